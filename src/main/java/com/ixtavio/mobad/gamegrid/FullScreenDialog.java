/*
 * Dialog that lets WindowHelper prepare its window before each show; once created, it can be
 * cancelled but not by a touch outside it.
 */
package com.ixtavio.mobad.gamegrid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixtavio.cmn.window.WindowHelper;

/**
 * @Desc 全屏Dialog<br>
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * dialog配置
     */
    private void configureDialog() {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureDialog();
    }

    @Override
    public void show() {
        // Uses the application context, so the window setup does not depend on the activity the
        // dialog was built with.
        WindowHelper.prepare(getContext().getApplicationContext(), getWindow());
        super.show();
    }


}
