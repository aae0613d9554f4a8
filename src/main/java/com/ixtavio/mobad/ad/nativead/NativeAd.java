package com.ixtavio.mobad.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One loaded native ad that the host draws: its texts and materials, the views it binds to, and
 * its price in the bidding.
 */
public interface NativeAd {

    String getTitle();

    String getDesc();

    String getButtonText();

    String getSource();

    List<MaterialImage> getIcons();

    List<MaterialImage> getImages();

    MaterialImage getTemplate();

    int getCreativeType();

    int getVideoDuration();

    AdInfo getAdInfo();

    boolean isAvailable();

    void setAdListener(NativeAdListener adListener);

    /**
     * Plays the ad's video in the given layout.
     */
    void bindMediaView(Context context, FrameLayout frameLayout, NativeMediaListener mediaListener);

    /**
     * Makes the views of the ad clickable; the layout must be the network's ad container.
     */
    void bindAdToView(Context context, FrameLayout frameLayout, List<View> clickViews);

    /**
     * Binds the compliance notice (the offered app's name, developer and privacy policy) to the
     * views that show it.
     */
    void bindComplianceView(Context context, List<View> complianceClickViewList, ComplianceListener complianceClickCallback,
                            List<View> complianceExposureViewList, ComplianceListener complianceExposureCallback);

    int getEcpm();

    void sendWinNotice();

    void sendLoss(int eCpm);

    void destroy();

    /**
     * Hears the compliance notice: a click on it, and a view of it shown.
     */
    interface ComplianceListener {

        void onClick();

        void onExposure(View view);
    }
}
