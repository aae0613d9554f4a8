package com.heytap.msp.mobad.api.params;

import android.view.View;

/**
 * A native template ad: render() draws it into getAdView().
 */
public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
