/*
 * Screen-geometry helpers for ad views: overlap of two rectangles, whether a point lies in a
 * view's on-screen bounds, and a shaped-screen check delegated to PkgMgrTool. Failures are logged
 * and become null or false rather than exceptions.
 */
package com.ixtavio.mobad.qa;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.pkg.PkgMgrTool;

public class ViewUtils {

  /**
   * 获取当前View所在屏幕上的位置RECT
   * 
   * @return 当前View所在屏幕上的位置RECT
   */
  private static RectF getViewScreenRect(View view) {
    View v = view;
    RectF rtScreen = null;
    try {
      int[] loc = getLocationOnScreen(v);
      // A null view makes getWidth throw, and the result is then null.
      rtScreen = new RectF(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
    } catch (Exception ex) {
      LogTool.w("Utils", "", ex);
    }
    LogTool.d("Utils", "getViewScreenLocation=" + (rtScreen != null ? rtScreen.toString() : "null"));
    return rtScreen;
  }

  /**
   * 当前窗口是否是异形屏幕
   */
  public static boolean isShapedScreen(Context ctx, View view) {
    return PkgMgrTool.isShapedScreen(ctx, view);
  }

  /**
   * 两个RECT区域是否有重叠
   */
  public static boolean isRectOverlap(RectF rt1, RectF rt2) {
    // Null input gives false. The comparisons are strict, so edge-touching rectangles do not
    // overlap; for example, left and right of 0 to 10 versus 10 to 20 gives false.
    return !(rt1 == null || rt2 == null) && rt1.left < rt2.right && rt2.left < rt1.right
            && rt1.top < rt2.bottom && rt2.top < rt1.bottom;
  }

  /**
   * 判断某个坐标点是否在某个view范围内
   */
  public static boolean isCoordinateInView(View v, float x, float y) {

    boolean bIn = false;

    try {
      RectF rect = getViewScreenRect(v);
      if (rect != null) {
        // x and y must be screen coordinates. RectF.contains treats the left and top edges as
        // inside and the right and bottom edges as outside.
        bIn = rect.contains(x, y);
      }
    } catch (Exception e) {
      LogTool.w("Utils", "", e);
    }

    LogTool.d("Utils", "quick isCoodinateInView x=" + x + ",y=" + y + ",result=" + bIn);
    return bIn;
  }

  private static int[] getLocationOnScreen(View v) {
    // If the lookup throws, these -1 values are returned and used as the view's origin.
    int location[] = {-1, -1};

    try {
      v.getLocationOnScreen(location);
    } catch (Exception e) {
      LogTool.w("Utils", "", e);
    }

    LogTool.d("Utils", "getLocationOnScreen x=" + location[0] + ",y=" + location[1]);
    return location;
  }

}
