package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.template.AdRenderError;
import com.ixtavio.mobad.ad.template.AdViewHolder;

import java.util.List;

/**
 * 原生模板广告回调: the loaded template views, and how each renders; a view's click, show and close
 * come as {@link com.ixtavio.mobad.ad.game.AdEventCallback} events.
 */
public interface AdListener extends NativeAdBase {

    void onAdSuccess(List<AdViewHolder> adViews);

    void onRenderSuccess(AdViewHolder adView);

    void onRenderFailed(AdRenderError error, AdViewHolder adView);
}
