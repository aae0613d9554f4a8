/*
 * Lists the FloatingNotice items of a NewsTabTransformer model in a NewsAdapter, below the
 * adapter's spacer row. Scrolling feeds a distance estimate into scrollListener so the go-to-top
 * button can be shown. Item clicks go to the caller's ClickListener and are reported. The first
 * time reportVisible sees unshown items, it marks the whole list read in FloatingFrameNewsStore.
 * The model is null when the no-argument constructor is used; onViewCreated, getTitle and
 * reportVisible check for that.
 */
package app.instant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.nearme.play.sdk.SdkResourceIds;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends BaseTabFragment<NewsTabTransformer> {
    private final String TAG = "TabNewsFragment";

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private int scrollThreshold;
    // true: show the button
    private boolean atTop = false;
    /**
     * Raw ClickListener set through setClickListener; without one, item clicks are neither
     * forwarded nor reported.
     */
    private ClickListener clickListener;

    public NewsTabFragment() {
        super(null);
    }

    public NewsTabFragment(NewsTabTransformer model) {
        super(model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        return inflater.inflate(
                SdkResourceIds.LayoutRes.fragment_tab_news, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        recyclerView = view.findViewById(SdkResourceIds.ViewIdRes.tab_recycler_view);
        List<FloatingNotice> itemList = null;
        if (model != null) {
            itemList = model.getItems();
        }
        adapter = new NewsAdapter(itemList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FloatingNotice notice) {
                if (clickListener != null) {
                    clickListener.onClick(view, position, notice);
                    NewsTabTransformer newsTabTransformer = getModel();
                    Object obj = notice.getPayload();
                    // Only an Integer payload becomes the content id, so 42 gives "42"; any other
                    // payload reports an empty string.
                    String contentId = obj instanceof Integer ? "" + (Integer) obj : "";
                    // position is the notice index from NewsAdapter, not the adapter row.
                    FloatingReporter.reportFrameTabClick(view.getContext(), newsTabTransformer, position, contentId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // getDimension returns pixels as a float, which is truncated to an int here.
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
                            // plus how far it has slid up. For example, position 3, height 100 and
                            // top -40 give 340. Every row, including the spacer at position 0, is
                            // treated as having that child's height.
                            int dis = visiblePosition * visibleChild.getHeight() - visibleChild.getTop();
                            // Recomputed and pushed on every scroll event, tagged with the tab
                            // position, or 0 with no model.
                            atTop = dis >= scrollThreshold;
                            scrollListener.onButtonNeedShow(model != null ? model.getPosition() : 0, atTop);
                        }
                    }
                }
            }

            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });

        // Null or empty items switch to the empty layout straight away.
        if (itemList == null || itemList.size() == 0) {
            showEmpty(true);
        }
    }

    public String getTitle() {
        if (model != null) {
            return model.getLabel();
        }
        return "动态";
    }

    @Override
    protected void showEmpty(final boolean empty) {
        if (rootView == null) {
            QGLog.logWarn(TAG, "showEmpty; view has not created");
            return;
        }
        final RelativeLayout layout = rootView.findViewById(SdkResourceIds.ViewIdRes.empty_layout);
        RecyclerView recyclerView = this.recyclerView;
        // The list and the empty layout always get opposite visibility.
        if (recyclerView != null) {
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (layout != null) {
            layout.setVisibility(empty ? View.VISIBLE : View.GONE);
            LottieAnimationView lottieAnimationView = layout.findViewById(SdkResourceIds.ViewIdRes.empty_animation);
            if (lottieAnimationView != null && !lottieAnimationView.d()) {
                lottieAnimationView.a();
            }
        }
    }

    @Override
    public void scrollToTop(int gotoTopMode) {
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
            // Re-sends the last atTop value so the button matches this tab as soon as it becomes
            // visible.
            scrollListener.onButtonNeedShow(model == null ? 0 : model.getPosition(), atTop);
        }
        // 上报小红点消失
        if (model != null) {
            List<FloatingNotice> itemList = model.getItems();
            if (itemList != null && itemList.size() > 0) {
                // The first notice's shown flag stands for the whole list, so the list is marked
                // read only while that notice is unshown.
                FloatingNotice item = itemList.get(0);
                // 上报小红点消失
                if (item instanceof FloatingNotice) {
                    if (!item.isShown()) {
                        // The first notice's end time, as a string, chooses which
                        // FloatingFrameNewsStore instance receives the ids.
                        markRead(String.valueOf(item.getEndTime()), itemList);
                        item.setShown(true);
                    }
                }
            } else {
                // A model with no items also shows the empty layout here.
                showEmpty(true);
            }
        }
    }

    private void markRead(String attachment, List<FloatingNotice> notices) {
        List<String> ids = new ArrayList<>();
        // Runs on the calling thread. Each notice is flagged shown, and its create time becomes
        // its id, so create time 123 gives "123".
        for (FloatingNotice notice : notices) {
            notice.setShown(true);
            ids.add(String.valueOf(notice.getCreateTime()));
        }
        FloatingFrameNewsStore manager = FloatingFrameNewsStore.getInstance(attachment);
        manager.addToSecondSet(ids);
    }

    /**
     * 设置监听
     */
    public <O> void setClickListener(ClickListener<O> listener) {
        clickListener = listener;
    }

    @Override
    public void refresh() {

    }
}
