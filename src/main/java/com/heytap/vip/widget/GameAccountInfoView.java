/*
 * Supplies the game account layout to HeyTapAccountInfoView through inflateView; all other
 * behaviour is inherited unchanged.
 */
package com.heytap.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.heytap.vip.sdk.R;

public class GameAccountInfoView extends HeyTapAccountInfoView{

    public GameAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateView(Context context) {
        // The layout's children are attached to this view itself.
        LinearLayout.inflate(context, R.layout.game_account_info_view, this);
    }
}
