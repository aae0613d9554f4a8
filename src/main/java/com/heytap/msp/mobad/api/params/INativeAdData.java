package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

/**
 * One native ad; the app draws it and reports its show and click.
 */
public interface INativeAdData {
    String getTitle();

    List<INativeAdFile> getIconFiles();

    boolean isAdValid();

    void onAdShow(View view);

    void onAdClick(View view);
}
