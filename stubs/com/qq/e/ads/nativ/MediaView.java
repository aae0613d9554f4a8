package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's MediaView: the container a native ad's video plays in. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
