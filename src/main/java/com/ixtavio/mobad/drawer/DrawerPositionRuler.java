/*
 * Computes pixel positions along the container's vertical axis for a side drawer and its collapse
 * button, using a drawer height, button offset and widths fixed in dp at construction. Callers ask
 * for a centred default or validate a requested top. Any top that would push the drawer past
 * either edge falls back to the centred one, and the button top always follows the drawer top by
 * the same offset.
 */
package com.ixtavio.mobad.drawer;

import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;

public class DrawerPositionRuler {

    //抽屉的高
    private final int drawerHeight;
    //抽屉的宽
    private final int drawerWidth;

    private final int buttonWidth;
    //屏幕的高或宽,根据横竖屏确定是高还是宽
    private int screenSize;
    //收起按钮相对抽屉顶部的偏移
    private final int buttonOffset;
    //是否是竖屏
    private boolean portrait;
    //抽屉居中时距离屏幕边的高
    private final int centeredTop;
    //抽屉的高
    private int drawerSize;

    private Context appContext;

    public class TopParams {
        public final int drawerTop;
        public final int drawerButtonTop;

        public TopParams(int drawerTop, int drawerButtonTop) {
            this.drawerTop = drawerTop;
            this.drawerButtonTop = drawerButtonTop;
        }

        @Override
        public String toString() {
            return "TopParams{" +
                    "drawerTopInDp=" + drawerTop +
                    ", drawerButtonTopInDp=" + drawerButtonTop +
                    '}';
        }
    }

    /**
     * A latestContainerHeight of 0, as a view reports before layout, switches to the full screen
     * height in portrait or the width in landscape.
     */
    public DrawerPositionRuler(Context context, int latestContainerHeight) {
        appContext = context.getApplicationContext();
        portrait = WinMgrTool.isPortrait(appContext);
        drawerHeight = WinMgrTool.dip2px(context, 243f);
        screenSize = latestContainerHeight;

        if (screenSize == 0) {
            if (portrait) {
                screenSize = WinMgrTool.getScreenHeight(appContext);
            } else {
                screenSize = WinMgrTool.getScreenWidth(appContext);
            }
        }

        drawerSize = WinMgrTool.dip2px(appContext, 243f);
        // For example, a 2000 px screen and a 729 px drawer give (2000 - 729) / 2 = 635.
        centeredTop = (screenSize - drawerSize) / 2;
        buttonOffset = WinMgrTool.dip2px(appContext, 87f);
        drawerWidth = WinMgrTool.dip2px(appContext, 165f);
        buttonWidth = WinMgrTool.dip2px(appContext, 27f);
    }

    private boolean isTopLegal(int top) {
        // The whole drawer must fit, so with those numbers tops from 0 through 1271 pass.
        if (top < 0 || top > screenSize - drawerHeight) {
            return false;
        }
        LogTool.d("DrawerPositionRuler", "top is legal");
        return true;
    }

    public TopParams getDefaultTop() {
        return new TopParams(centeredTop, centeredTop + buttonOffset);
    }

    public TopParams getTopForViewType(int dest) {
        LogTool.d("DrawerPositionRuler", "getTopByViewType top = " + dest);
        // Integer.MAX_VALUE asks for the default. An out-of-range top such as 1300 also ends on
        // the centred position, through the last return.
        if (dest == Integer.MAX_VALUE) {
            return getDefaultTop();
        }
        if (isTopLegal(dest)) {
            return new TopParams(dest, dest + buttonOffset);
        }
        return new TopParams(centeredTop, centeredTop + buttonOffset);
    }

    public int getDrawerWidth() {
        return drawerWidth;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }
}
