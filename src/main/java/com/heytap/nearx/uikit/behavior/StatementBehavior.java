/*
 * Fades in a toolbar inside a coordinated app bar and widens it as content scrolls up past the
 * bar. The first onStartNestedScroll caches the bar's on-screen top and the thresholds measured
 * from it, then attaches a scroll-change listener on API 23 and later. Each scroll event then runs
 * updateToolbar, which maps the content's screen Y to the toolbar's alpha and width. The cached
 * fields are shared state, so updates rely on that first start.
 */
package com.heytap.nearx.uikit.behavior;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class StatementBehavior extends CoordinatorLayout.Behavior {
   private View scrollTarget, visibleChild, toolbarView;
   private float alphaRatio, marginRatio;
   private int collapseDistance, collapseHeight, collapseStart,
            fadeDistance, fadeEnd, scrollOffset, locationY,
            offset, sidePadding, appBarTop;
   private int[] location = new int[2];
   private Resources resources;
   private ViewGroup.LayoutParams layoutParams;
   public int childWidth;

   public StatementBehavior() {}

   public StatementBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
      applyAttributes(context);
   }

   private void applyAttributes(Context context) {
      resources = context.getResources();
      // Twice the default margin, which is the total width removed at ratio 0.
      sidePadding = resources.getDimensionPixelOffset(ResourceIds.dimen.support_toolbar_margin_default) * 2;
      fadeDistance = resources.getDimensionPixelOffset(ResourceIds.dimen.uikit_appbar_fade_distance);
      collapseDistance = resources.getDimensionPixelOffset(ResourceIds.dimen.uikit_appbar_collapse_distance);
   }

   @Override
   public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
      // Setup repeats while the bar's screen Y is not positive, so a bar at the very top of the
      // screen re-runs it on every start. Example: top 300 and fade distance 100 give fadeEnd 200.
      if (appBarTop <= 0) {
         child.getLocationOnScreen(location);
         appBarTop = location[1];
         scrollTarget = target;
         toolbarView = child.findViewById(ResourceIds.id.action_header_toolbar);
         childWidth = toolbarView.getWidth();
         layoutParams = toolbarView.getLayoutParams();
         fadeEnd = appBarTop - fadeDistance;
         collapseHeight = appBarTop - resources.getDimensionPixelOffset(ResourceIds.dimen.uikit_appbar_collapse_offset);
         collapseStart = collapseHeight - collapseDistance;
      }

      // Below API 23 no listener is attached, so the toolbar does not change there. The false
      // return means the coordinator sends no further nested-scroll calls here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
               updateToolbar();
            }
         });
      }
      return false;
   }

   private void updateToolbar() {
      visibleChild = null;
      // Positions come from the first VISIBLE child, or from the target itself when there is none.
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
      // Clamps to 0..fadeDistance. With appBarTop 300, Y 250 gives offset 50 and alpha 0.5.
      offset = (locationY < fadeEnd) ? fadeDistance : (locationY > appBarTop) ? 0 : appBarTop -
              locationY;
      scrollOffset = offset;
      if (!(alphaRatio > 1.0F)) {
         alphaRatio = Math.abs(scrollOffset) / (float) fadeDistance;
         toolbarView.setAlpha(alphaRatio);
      }
      offset =  (locationY < collapseStart) ? collapseDistance : (locationY > collapseHeight) ? 0 : collapseHeight - locationY;
      // Width example: childWidth 1000, sidePadding 64 and ratio 0.25 give 1000 - 48 = 952. Ratio
      // 1 restores the width captured at setup.
      marginRatio = Math.abs(scrollOffset = offset) / (float) collapseDistance;
      // Widen the toolbar towards its full width as the content scrolls up
      layoutParams.width = (int) (childWidth - (sidePadding * (1 - marginRatio)));
      toolbarView.setLayoutParams(layoutParams);
   }
}
