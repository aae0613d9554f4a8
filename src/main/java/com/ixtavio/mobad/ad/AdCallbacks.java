package com.ixtavio.mobad.ad;

/**
 * Callbacks through which an ad tells its state to the one who created it.
 */
public interface AdCallbacks {

    /**
     * Load, show, click and close of one ad; the click carries a token, the show the name of the
     * ad's media.
     */
    interface AdStateListener {
        void onAdReady();

        void onAdFailed(int errorCode, String errMsg);

        void onAdClick(long token);

        void onAdShow(String adMediaName);

        void onAdClose();
    }
}
