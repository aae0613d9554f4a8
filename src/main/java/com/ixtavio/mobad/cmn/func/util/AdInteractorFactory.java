package com.ixtavio.mobad.cmn.func.util;

import android.app.Activity;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ixtavio.mobad.cmn.func.ActionHandler;

/**
 * Gives what the game ads need to act on clicks.
 */
public final class AdInteractorFactory {

    private AdInteractorFactory() {
    }

    public static ActionHandler.AdActionBinder createActionBinder(Activity activity) {
        return new ActionHandler.AdActionBinder(activity);
    }

    /**
     * Game ads can act only when the app gave an instant interactor at init.
     */
    public static boolean isAvailable() {
        return MobAdManager.getInstance().getInstantInteractor() != null;
    }
}
