/*
 * Tracks the number of back-press listeners the game reports and forwards back presses to the
 * game's JavaScript as a JSON message run on the activity's GL thread. A lazily created,
 * process-wide singleton holds the count.
 */
package com.nearme.instant.quickgame.game;

import app.instant.Logger2;

import android.util.Log;

import com.nearme.instant.game.JNI;
import com.nearme.instant.quickgame.GameActivity;

import org.json.JSONObject;

public class KeyEventManager {
    private static final String TAG = "KeyEventManager";
    private static volatile KeyEventManager instance;

    /**
     * Replaced wholesale by setBackPressListenerCount; only a positive value counts as having
     * listeners, so zero or a negative value means none.
     */
    private int backPressListenerCount = 0;

    private KeyEventManager() {
    }

    public static KeyEventManager getInstance() {
        if (instance == null) {
            synchronized (KeyEventManager.class) {
                if (instance == null) {
                    instance = new KeyEventManager();
                }
            }
        }
        return instance;
    }

    public void setBackPressListenerCount(int count) {
        Log.d(TAG, "onBackPressListenerCountChanged " + count);
        backPressListenerCount = count;
    }

    public boolean hasBackPressListeners() {
        return backPressListenerCount > 0;
    }

    /**
     * Sends the back key event to the game's JavaScript.
     */
    public void onBackPressed(GameActivity activity) {
        Logger2.debug(TAG, "onBackPressed");
        try {
            // Builds {"type":"onBackPressed"}. A null activity sends nothing, and JSON errors are
            // printed and swallowed.
            final JSONObject json = new JSONObject();
            json.put("type", "onBackPressed");
            if (activity != null) {
                // The JNI transfer is posted to the GL thread instead of running on the caller's
                // thread.
                activity.runOnGLThread2(new Runnable() {
                    @Override
                    public void run() {
                        JNI.transferDataFormJavaToJavaScript(json.toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
