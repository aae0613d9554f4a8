package com.ixtavio.mobad.template;

import android.view.View;

/**
 * 广告模板: the view an ad is rendered into.
 */
public interface AdTemplate {

    View getView();
}
