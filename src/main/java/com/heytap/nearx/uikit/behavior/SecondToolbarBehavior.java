/*
 * Drives a toolbar inside an AppBarLayout from the position of scrolling content in a
 * CoordinatorLayout. When a vertical nested scroll starts, handleNestedScroll caches the bar's
 * measured size and the thresholds derived from it, then attaches a scroll listener to the scroll
 * target. It always returns false, so the coordinator sends no further nested-scroll calls to this
 * behavior. Each scroll event then runs updateToolbar, which maps the screen Y of the content to
 * the toolbar's alpha and side margins. The cached fields are the state shared by these two steps,
 * so updateToolbar relies on the setup having run first.
 */
package com.heytap.nearx.uikit.behavior;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SecondToolbarBehavior extends CoordinatorLayout.Behavior implements AbsListView.OnScrollListener {
   private View scrollTarget, visibleChild, toolbarView;
   private float alphaRatio, marginRatio;
   /**
    * Pixel values that are compared against the content's screen Y: fadeEnd..appBarHeight is the
    * fade range and collapseStart..collapseHeight is the margin range, while offset and
    * scrollOffset hold the last clamped distance.
    */
   private int collapseDistance, collapseHeight, collapseStart,
            fadeDistance, fadeEnd, scrollOffset, locationY,
            offset, maxMargin, appBarWidth, appBarHeight;
   private int[] location = new int[2];
   private Resources resources;
   private ViewGroup.LayoutParams toolbarParams;
   private boolean disabled;
   public int childWidth;

   public SecondToolbarBehavior() {}

   @Override
   public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
      // Casts child to AppBarLayout, so this behavior has to be attached to an AppBarLayout, or
      // the cast throws ClassCastException.
      return handleNestedScroll(parent, (AppBarLayout) child, directTargetChild, target, nestedScrollAxes, type);
   }

   public SecondToolbarBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
      applyAttributes(context);
   }

   /**
    * Only the XML constructor calls this, so an instance made with the no-arg constructor keeps
    * these values at zero and resources at null.
    */
   private void applyAttributes(Context context) {
      resources = context.getResources();
      maxMargin = resources.getDimensionPixelOffset(ResourceIds.dimen.support_toolbar_margin_default);
      fadeDistance = resources.getDimensionPixelOffset(ResourceIds.dimen.uikit_appbar_fade_distance);
      collapseDistance = resources.getDimensionPixelOffset(ResourceIds.dimen.uikit_appbar_collapse_distance);
      disabled = resources.getBoolean(ResourceIds.bool.uikit_appbar_header_disabled);
   }

   public boolean handleNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
      // The parent height minus the content height must also fit within the bar height.
      boolean canScrollVertical = (View.SCROLL_AXIS_VERTICAL & nestedScrollAxes) != 0
              && (parent.getHeight() - directTargetChild.getHeight()) <= child.getHeight();

      if (disabled) return false;
      if (!canScrollVertical) return false;

      // Setup repeats until the bar reports a positive measured height. Example: height 300 and
      // fade distance 100 give fadeEnd 200, and collapse offset 50 with collapse distance 100 give
      // collapseHeight 250 and collapseStart 150.
      if (appBarHeight <= 0) {
         appBarHeight = child.getMeasuredHeight();
         scrollTarget = target;
         toolbarView = child.findViewById(ResourceIds.id.action_header_toolbar);
         childWidth = toolbarView.getWidth();
         toolbarParams = toolbarView.getLayoutParams();
         appBarWidth = child.getMeasuredWidth();
         fadeEnd = appBarHeight - fadeDistance;
         collapseHeight = appBarHeight - resources.getDimensionPixelOffset(ResourceIds.dimen.uikit_appbar_collapse_offset);
         collapseStart = collapseHeight - collapseDistance;
      }

      // View.setOnScrollChangeListener exists from API 23 and works for any view. Older releases
      // only get callbacks from AbsListView targets, with this behavior as the listener. Each
      // start replaces the target's previous listener.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               updateToolbar();
            }
         });
      } else if (target instanceof AbsListView) {
         ((AbsListView) target).setOnScrollListener(this);
      }
      return false;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Below API 23 this is the update path for list targets, and changes of scroll state are
      // ignored.
      updateToolbar();
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {}

   private void updateToolbar() {
      visibleChild = null;
      // Positions are taken from the first VISIBLE child of the target. The target itself is used
      // when it is not a ViewGroup or has no visible child.
      if (scrollTarget instanceof ViewGroup) {
         ViewGroup scrollView = (ViewGroup) scrollTarget;
         if (scrollView.getChildCount() > 0) {
            for (int i = 0; i < scrollView.getChildCount(); i++) {
               if (scrollView.getChildAt(i).getVisibility() == View.VISIBLE) {
                  visibleChild = scrollView.getChildAt(i);
                  break;
               }
            }
         }
      }
      if (null == visibleChild) visibleChild = scrollTarget;
      visibleChild.getLocationOnScreen(location);

      locationY = location[1];
      // Fade the toolbar in while the content scrolls under the app bar
      offset = (locationY < fadeEnd) ? fadeDistance : (locationY > appBarHeight) ? 0 : appBarHeight - locationY;
      scrollOffset = offset;
      // Alpha is written only while the stored ratio is at most 1. For the Y 250 case the ratio is
      // 50 / 100, so the alpha is 0.5.
      if (!(alphaRatio > 1.0F)) {
         alphaRatio = Math.abs(scrollOffset) / (float) fadeDistance;
         toolbarView.setAlpha(alphaRatio);
      }

      // Shrink the side margins as the content scrolls further up
      offset = (locationY < collapseStart) ? collapseDistance : (locationY > collapseHeight) ? 0 : collapseHeight - locationY;
      // Uses the same clamping over the collapse range. With collapseHeight 250 and collapseStart
      // 150, Y 200 gives offset 50 and ratio 0.5, so a 32 px maxMargin becomes 16 px on each side,
      // and ratio 1 brings the margins to 0.
      marginRatio = Math.abs(scrollOffset = offset) / (float) collapseDistance;
      if (toolbarParams instanceof ViewGroup.MarginLayoutParams) {
         int margin = (int) (maxMargin * (1 - marginRatio));
         ((ViewGroup.MarginLayoutParams) toolbarParams).leftMargin = margin;
         ((ViewGroup.MarginLayoutParams) toolbarParams).rightMargin = margin;
      }
      // Setting the params again makes the view request a layout, so the new margins take effect.
      toolbarView.setLayoutParams(toolbarParams);
   }
}
