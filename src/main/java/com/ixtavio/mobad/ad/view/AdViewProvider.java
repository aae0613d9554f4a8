/*
 * Contract for an ad that can hand out its own Android view.
 */
package com.ixtavio.mobad.ad.view;

import android.view.View;

import com.ixtavio.mobad.ad.BaseAd;

public interface AdViewProvider extends BaseAd {
    View getView();
}
