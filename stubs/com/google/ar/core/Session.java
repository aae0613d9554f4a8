package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import java.util.Collection;
import java.util.Collections;

/**
 * Stand-in for ARCore's Session. AR is not part of this build (ArCoreApk reports every device
 * not capable), so making a session fails and no session ever exists.
 */
public class Session {

    public Session(Context context) throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void close() {
    }

    /** There is no camera image to fit to the display. */
    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
    }

    public void setCameraTextureName(int textureId) {
    }

    public Frame update() {
        throw new IllegalStateException("no AR session");
    }

    public <T> Collection<T> getAllTrackables(Class<T> type) {
        return Collections.emptyList();
    }
}
