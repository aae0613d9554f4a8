/*
 * Supplies the theme account layout to HeyTapAccountInfoView through inflateView, inflating its
 * children into this view.
 */
package com.heytap.vip.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.vip.sdk.R;

public class ThemeAccountInfoView extends HeyTapAccountInfoView{

    public ThemeAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateView(Context context) {
        inflate(context, R.layout.theme_account_info_view, this);
    }
}
