/*
 * Supplies dialog list rows from the platform two-line layout, one per item, with an optional
 * label and an activated state taken from the checked positions.
 */
package app.instant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a dialog's plain item list: each item with its label (if any) below it. Rows whose
 * index is in checkedItems are shown activated. A list with neither title nor message above it
 * gets room at the top of its first row.
 */
public class ItemListAdapter extends BaseAdapter {
    private final Context context;
    private final boolean hasTitle;
    private final boolean hasMessage;
    private final CharSequence[] items;
    private final CharSequence[] labels;
    private final int[] checkedItems;

    public ItemListAdapter(Context context, boolean hasTitle, boolean hasMessage, CharSequence[] items,
                           CharSequence[] labels, int[] checkedItems) {
        this.context = context;
        this.hasTitle = hasTitle;
        this.hasMessage = hasMessage;
        this.items = items;
        this.labels = labels;
        this.checkedItems = checkedItems;
    }

    @Override
    public int getCount() {
        // A null item array gives an empty list.
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every field below is set on each call, so no state carries
        // over from a row's old position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(items[position]);
        TextView label = row.findViewById(android.R.id.text2);
        // labels may be shorter than items or null; rows without a label hide the second line.
        // With 3 items and 2 labels, the third row shows no label.
        CharSequence labelText = labels != null && position < labels.length ? labels[position] : null;
        label.setText(labelText);
        label.setVisibility(labelText == null ? View.GONE : View.VISIBLE);
        // Set both ways, so a recycled row that was activated is cleared.
        row.setActivated(isChecked(position));
        // Top padding is derived from bottom padding, which is never changed, so repeated binds
        // don't compound. With a bottom padding of 12, the first row gets 24 on top when there is
        // no title or message; the other rows get 12.
        int top = position == 0 && !hasTitle && !hasMessage ? row.getPaddingBottom() * 2 : row.getPaddingBottom();
        row.setPadding(row.getPaddingLeft(), top, row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }

    private boolean isChecked(int position) {
        if (checkedItems != null) {
            // A linear scan over the checked positions; duplicate entries do no harm.
            for (int checked : checkedItems) {
                if (checked == position) {
                    return true;
                }
            }
        }
        return false;
    }
}
