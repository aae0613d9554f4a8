package com.ixtavio.mobad.base;

import com.ixtavio.mobad.ad.callback.AdListenerWrapper;
import com.ixtavio.mobad.ad.callback.AdStateCallback;

import java.util.concurrent.Callable;

/**
 * A reward video ad of an ad network: a load is one request to the network; {@link #showAd()}
 * plays the loaded video while the host is visible, and the video tells its show, click, reward,
 * completion and close.
 */
public abstract class BaseRewardVideoAd extends BaseAd implements AdStateCallback {

    private volatile AdListenerWrapper listener;
    private volatile boolean hostVisible = true;
    private volatile boolean showing;

    /**
     * @param bidFloor the bid floor given by the creator; the network's ads tell their own price
     */
    public BaseRewardVideoAd(int bidFloor, AdListenerWrapper listener) {
        super(listener);
        this.listener = listener;
    }

    public abstract int getAdType();

    public abstract int getPrice();

    public abstract void sendWin();

    public abstract void sendLoss(int reason);

    /**
     * @param isStartInstalledAPP whether a click on an installed app's ad opens the app
     * @return false when the video could not be played
     */
    protected abstract boolean show(boolean isStartInstalledAPP);

    /**
     * Plays the loaded video; without one, or behind a hidden host, the failure is told.
     */
    public void showAd() {
        if (!isReady()) {
            notifyShowError(-1, "ad not loaded");
        } else if (!hostVisible) {
            notifyShowError(-1, "host not visible");
        } else if (show(false)) {
            showing = true;
        } else {
            notifyShowError(-1, "ad not shown");
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        hostVisible = isVisible;
    }

    protected void notifyLoaded(Callable<Boolean> apply) {
        onRequestSuccess(apply);
    }

    protected void notifyExposed() {
        notifyAdExpose();
    }

    protected void notifyClick(long token) {
        AdListenerWrapper current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onAdClick(token);
        }
    }

    protected void notifyReward(Object[] data) {
        AdListenerWrapper current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onReward(data);
        }
    }

    protected void notifyVideoComplete() {
        AdListenerWrapper current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onVideoComplete();
        }
    }

    /**
     * The user closed the playing video: the listener hears the close once.
     *
     * @param playedMillis how long the video played, 0 when the network does not tell
     */
    protected void notifyClose(long playedMillis) {
        if (showing) {
            notifyClosed();
        }
    }

    /**
     * The video's page is gone: a later close is not told again.
     */
    @Override
    protected void notifyClosed() {
        if (showing) {
            showing = false;
            super.notifyClosed();
        }
    }

    /**
     * No event is told after this.
     */
    public void release() {
        listener = null;
        destroy();
    }
}
