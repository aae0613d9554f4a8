/*
 * Binds CouponTicket objects to rows inflated from item_tab_coupon, copying five text fields of
 * each ticket into views that CouponViewHolder looks up once per row. The adapter holds the
 * caller's list itself, not a copy, so clear empties that list too and getItemCount follows its
 * size. Changes made to the list elsewhere show only after a notify call on this adapter.
 */
package app.instant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.play.sdk.R;
import com.nearme.play.sdk.model.CouponTicket;

import java.util.List;

/**
 * The coupons of the floating panel's coupon tab, one row each: amount and unit, discount text,
 * rule and expiry tag. A null list shows no rows.
 */
public class FloatingCouponAdapter extends RecyclerView.Adapter<FloatingCouponAdapter.CouponViewHolder> {
    private List<CouponTicket> items;

    public FloatingCouponAdapter(List<CouponTicket> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        // No null check needed: RecyclerView binds only positions below getItemCount, which is 0
        // for a null list.
        CouponTicket ticket = items.get(position);
        holder.value.setText(ticket.amountText);
        holder.unit.setText(ticket.unit);
        holder.title.setText(ticket.discountText);
        holder.rule.setText(ticket.ruleText);
        holder.deadDate.setText(ticket.tag);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Drops every row; the list given to the constructor is emptied.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            // Redraws all rows at once; with a null list nothing happens.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the five TextViews found when the row is made, so binding doesn't search the row
     * again.
     */
    static class CouponViewHolder extends RecyclerView.ViewHolder {
        final TextView value;
        final TextView unit;
        final TextView title;
        final TextView rule;
        final TextView deadDate;

        CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.coupon_value);
            unit = itemView.findViewById(R.id.coupon_unit);
            title = itemView.findViewById(R.id.coupon_title);
            // The rule text goes into the coupon_condition_one view.
            rule = itemView.findViewById(R.id.coupon_condition_one);
            deadDate = itemView.findViewById(R.id.coupon_dead_date);
        }
    }
}
