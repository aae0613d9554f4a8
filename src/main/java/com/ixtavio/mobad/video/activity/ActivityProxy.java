/*
 * Lets an activity hand showing, back and key handling, and teardown of an ad to another object.
 */
package com.ixtavio.mobad.video.activity;

import android.app.Activity;
import android.view.KeyEvent;

public interface ActivityProxy {

    /**
     * 展示广告
     */
    boolean show(Activity activity);

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 按键事件
     */
    boolean onKeyEvent(int keyCode, KeyEvent event);
}
