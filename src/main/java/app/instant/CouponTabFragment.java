/*
 * Shows the coupon tickets of a CouponTabModel in a divided RecyclerView, or an empty layout with
 * a bind button when there are none. Scrolling becomes an estimated offset that tells
 * scrollListener whether the go-to-top button should show, and reportVisible replays that state
 * when the tab appears. On the first visible report, every ticket is flagged shared and the
 * stackable or available ones are written as exposures to the CouponStore for the current user and
 * game on a background thread. The bind button starts an activity for a fixed coupon URI,
 * sometimes after an option dialog whose choice is kept in shared preferences.
 */
package app.instant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.model.CouponStore;
import com.nearme.play.sdk.model.CouponTicket;
import com.nearme.play.sdk.model.ExposureTicket;
import com.nearme.play.sdk.utils.PackageUtil;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponTabFragment extends BaseTabFragment<CouponTabModel> {
    private final String TAG = "TabCouponFragment";

    private RecyclerView recyclerView;
    private FloatingCouponAdapter adapter;
    /**
     * Pixel threshold read from go_top_threshold and truncated to an int in onViewCreated.
     */
    private int scrollThreshold;
    // true: show the button
    private boolean atTop = false;


    public CouponTabFragment() {
        // Leaves model null; onViewCreated, getTitle, reportVisible and the scroll listener all
        // check for that.
        super(null);
    }

    public CouponTabFragment(CouponTabModel model) {
        super(model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        return inflater.inflate(
                SdkResourceIds.LayoutRes.fragment_tab_coupon, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        recyclerView = view.findViewById(SdkResourceIds.ViewIdRes.tab_recycler_view);
        List<CouponTicket> ticketList = null;
        if (model != null) {
            ticketList = model.getItems();
        }
        adapter = new FloatingCouponAdapter(ticketList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(),
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(view.getContext().getDrawable(SdkResourceIds.DrawableRes.coupon_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        scrollThreshold = Float.valueOf(getResources()
                .getDimension(SdkResourceIds.DimenRes.go_top_threshold)).intValue();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int visiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                        View visibleChild = linearLayoutManager.findViewByPosition(visiblePosition);
                        if (visibleChild != null) {
                            // Estimated offset: rows above the first visible one times its height,
                            // plus how far it has scrolled up. For example, position 2, height 150
                            // and top -30 give 330, which sets atTop when the threshold is 330 or
                            // less. Every row is assumed to share that child's height.
                            int dis = visiblePosition * visibleChild.getHeight() - visibleChild.getTop();
                            atTop = dis >= scrollThreshold;
                            // Sent on every scroll event, tagged with the tab position, or 0 when
                            // there is no model.
                            scrollListener.onButtonNeedShow(model != null ? model.getPosition() : 0, atTop);
                        }
                    }
                }
            }

            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });

        // Only an empty or null list calls showEmpty here; otherwise the views keep their inflated
        // visibility.
        if (ticketList == null || ticketList.size() == 0) {
            showEmpty(true);
        }
    }

    public String getTitle() {
        if (model != null) {
            return model.getLabel();
        }
        return "可币券";
    }

    @Override
    protected void showEmpty(final boolean empty) {
        // If this is called before onViewCreated, there are no views to toggle, so the call is
        // ignored with a warning.
        if (rootView == null) {
            QGLog.logWarn(TAG, "showEmpty; view has not created");
            return;
        }
        final RelativeLayout layout = rootView.findViewById(SdkResourceIds.ViewIdRes.empty_layout);
        final TextView bindButton = rootView.findViewById(SdkResourceIds.ViewIdRes.bind_button);
        final TextView emptyTextView = rootView.findViewById(SdkResourceIds.ViewIdRes.coupon_tip_text);
        RecyclerView recyclerView = this.recyclerView;
        if (emptyTextView != null) {
            // When empty, the tip text and the list are hidden and the empty layout is shown in
            // their place; empty false reverses all three.
            emptyTextView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (layout != null) {
            layout.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (bindButton != null) {
                if (empty) {
                    // The guard keeps repeated empty calls from replacing the listener; a
                    // non-empty call removes it, so the next empty call installs a fresh one.
                    if (!bindButton.hasOnClickListeners()) {
                        bindButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // A stored value of 1 means the dialog box was checked on an
                                // earlier click, so the dialog is skipped and the jump happens at
                                // once.
                                int b = SharedPreferencesUtil.getInt2(activity, "gsp_fv_cg", "fv_k_bdr", 0);
                                if (b != 1) {
                                    OptionDialog optionDialog = new OptionDialog(activity);
                                    optionDialog.setChecked(false);
                                    optionDialog.setListener(new OptionDialog.OptionListener() {
                                        @Override public void onOptionClick(OptionDialog dialog, int which,
                                                                               boolean isChecked) {
                                            dialog.dismiss();
                                            // The checkbox state is saved whichever option was
                                            // chosen, so a checked box skips the dialog on later
                                            // clicks.
                                            SharedPreferencesUtil.commitInt(activity,
                                                    "gsp_fv_cg", "fv_k_bdr", isChecked ? 1 : 0);
                                            // Only option 1 opens the coupons; any other option
                                            // just closes the dialog.
                                            if (which == 1) {
                                                jumpToCoupons(activity);
                                            }
                                        }
                                    });
                                    optionDialog.show();
                                } else {
                                    jumpToCoupons(activity);
                                }
                            }
                        });
                    }
                } else {
                    bindButton.setOnClickListener(null);
                }
            }
        }
    }

    private void jumpToCoupons(FragmentActivity activity) {
        // When PackageUtil.isPlayInstalled is false, only a short toast is shown and nothing is
        // launched.
        if (!PackageUtil.isPlayInstalled(activity)) {
            Toast mToast = Toast.makeText(activity, activity.getString(SdkResourceIds.StringRes.play_not_installed), Toast.LENGTH_SHORT);
            View view = mToast.getView();
            // Toast.getView can return null, so the custom background is only applied when a view
            // exists.
            if (view != null) {
                view.setBackgroundResource(SdkResourceIds.DrawableRes.toast_background);
                mToast.setView(view);
            }
            mToast.show();
        } else {
            QGLog.logDebug(TAG, "jumpToHallCoupon; jump to coupons");
            Intent intent = new Intent();
            intent.setData(Uri.parse("oaps://qg/ke/coin/ticket"));
            // Checking resolveActivity first avoids the ActivityNotFoundException that
            // startActivity throws when nothing handles the URI; in that case a failure toast is
            // shown instead.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                ToastUtil2.show(activity.getString(SdkResourceIds.StringRes.open_coupons_failed));
            }
        }
    }

    @Override
    public void scrollToTop(int gotoTopMode) {
        // Only mode 1 scrolls, smoothly, to the first row; other modes do nothing.
        if (gotoTopMode == 1) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void reportVisible() {
        // tuning button showing
        if (scrollListener != null) {
            // Replays the last atTop value so the button state matches this tab as soon as it
            // becomes visible.
            scrollListener.onButtonNeedShow(model == null ? 0 : model.getPosition(), atTop);
        }
        // 上报小红点消失
        if (model != null) {
            List<CouponTicket> ticketList = model.getItems();
            if (ticketList != null && ticketList.size() > 0) {
                // The first ticket's shared flag stands for the whole list, so the exposure write
                // is queued only while that ticket is still unshared.
                CouponTicket ticket = ticketList.get(0);
                // 上报小红点消失
                if (ticket instanceof CouponTicket) {
                    if (!ticket.shared) {
                        markTicketsRead(ticketList);
                        // The flag is also set here on the calling thread, because markTicketsRead
                        // sets it later on a background thread, and a second call in between would
                        // otherwise queue another write.
                        ticket.shared = true;
                    }
                }
            }
        }
    }

    private void markTicketsRead(final List<CouponTicket> tickets) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override public void run() {
                List<ExposureTicket> exposureTickets = new ArrayList<>();
                for (CouponTicket ticket : tickets) {
                    // mark shown
                    ticket.shared = true;
                    // Only stackable or available tickets become exposures; the rest are just
                    // flagged shared.
                    if (ticket.stackable || ticket.available) {
                        // mark total red points to grey
                        ExposureTicket exposureTicket = new ExposureTicket();
                        exposureTicket.setId(ticket.id);
                        exposureTicket.setDeadTime(ticket.expireTime);
                        // Stackable takes precedence: a ticket that is both stackable and
                        // available gets exposure type 2, and an available-only ticket gets type
                        // 1.
                        if (ticket.stackable) {
                            exposureTicket.setExposureType(2);
                        } else if (ticket.available) {
                            exposureTicket.setExposureType(1);
                        }
                        exposureTickets.add(exposureTicket);
                    }
                }
                // The store is chosen by current user id and game id, so exposures are kept per
                // user and per game.
                CouponStore couponStore = CouponStore.getInstance(
                        AccountStats.getInstance().getUserId(),
                        InstantGameSdk.getGameInfo().getGameId());
                couponStore.addExposure(exposureTickets);
                // New exposures are added first, then expired entries are pruned from the store.
                couponStore.removeExpiredExposure();
            }
        });
    }

    @Override
    public void refresh() {
        // clear
        if (adapter != null) {
            // Only empties the adapter; the model's items are not reloaded here.
            adapter.clear();
        }
    }
}
