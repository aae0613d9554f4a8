/*
 * Base preference screen with a toolbar whose back button finishes the activity and whose title
 * comes from getToolbarTitle. onViewCreated sets up the toolbar and inserts a status-bar-height
 * spacer at the top of the app bar. After the first layout it sizes the list's first item to the
 * app bar height minus the header top padding. A layout without the toolbar id skips all of this
 * setup. The list itself is a NearRecyclerView inflated in onCreateRecyclerView.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.BasePreferenceFragment;
import app.instant.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;

public abstract class ToolbarPreferenceFragment extends BasePreferenceFragment {

    private RecyclerView recyclerView = null;
    private NearToolbar toolbar = null;

    /**
     * Called once per onViewCreated; the toolbar title is not refreshed afterwards.
     */
    public abstract String getToolbarTitle();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (NearToolbar) view.findViewById(ResourceIds.Id.nx_tool_bar);

        // Returning here also skips the status bar spacer and the first-item sizing.
        if (null == toolbar) {
            return;
        }
        toolbar.setNavigationIcon(ResourceIds.Drawables.f_back);
        toolbar.setNavigationContentDescription(ResourceIds.Strings.nx_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so the click then does
                // nothing.
                Activity activity = getActivity();
                if (null != activity) {
                    activity.finish();
                }
            }
        });
        toolbar.setTitle(getToolbarTitle());

        final AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(ResourceIds.Id.app_bar);
        if (appBarLayout != null) {
            // Inserted at index 0 so the spacer is the app bar's first child.
            View statusBar = createStatusBarView();
            appBarLayout.addView(statusBar, 0, statusBar.getLayoutParams());
        }

        recyclerView = getListView();
        if (null != recyclerView) {
            ViewCompat.setNestedScrollingEnabled(recyclerView, true);
            // Sizes the first list item to the app bar height minus the header top padding, once laid out
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view = recyclerView.getChildAt(0);
                    // With no app bar, the listener only removes itself. While the list has no
                    // children, it stays registered and retries on the next layout.
                    if (view != null && appBarLayout == null) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else if (view != null) {
                        // For an app bar measuring 300 px and a 24 px header padding, the first
                        // item becomes 276 px tall.
                        int height = appBarLayout.getMeasuredHeight();
                        height -= getResources().getDimensionPixelSize(ResourceIds.Dimens.nx_preference_title_padding_top_header);

                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        lp.height = height;
                        view.setLayoutParams(lp);
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        NearRecyclerView recyclerView = (NearRecyclerView) inflater.inflate
                (ResourceIds.Layout.preference_nx_recyclerview, parent, false);
        // This setting is specific to NearRecyclerView; the layout must inflate a NearRecyclerView
        // or the cast above fails.
        recyclerView.setEnablePointerDownAction(false);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        return recyclerView;
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform status_bar_height dimension; getIdentifier returns 0 when it is
        // missing, which gives a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private View createStatusBarView() {
        ImageView statusBarView = new ImageView(getActivity());
        statusBarView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Full width and status-bar height; no image is set.
        statusBarView.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, getStatusBarHeight(statusBarView.getContext())));
        return statusBarView;
    }
}
