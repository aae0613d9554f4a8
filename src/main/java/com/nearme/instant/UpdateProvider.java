package com.nearme.instant;

import android.content.Context;
import android.content.Intent;

/**
 * Registered as "update_provider": says whether the platform must be updated first and starts
 * that update for a launch intent (null when the platform can't run the game at all).
 */
public interface UpdateProvider {

    void launch(Context context, Intent intent);

    boolean isSupported(Context context);
}
