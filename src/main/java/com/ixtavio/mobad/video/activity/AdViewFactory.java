package com.ixtavio.mobad.video.activity;

import android.app.Activity;

import com.ixtavio.mobad.activity.webview.WebPageController;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.template.AdTemplate;
import com.ixtavio.mobad.ui.click.ClickHelper;

/**
 * 创建广告视图的factory
 */

public interface AdViewFactory {

    /**
     * 创建广告视图
     */
    AdTemplate createAdView(Activity activity, AdItemData itemData,
            WebPageController webCreator, ClickHelper.OnViewClickListener clickListener);
}
