package com.nearme.instant.game.arcore.common.helpers;

import app.instant.GameConstants;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/**
 * Helper to track display rotations and viewport changes so that the session display geometry
 * can be kept up to date.
 */
public final class DisplayRotationHelper implements DisplayManager.DisplayListener {
  private boolean displayChanged;
  private int viewportWidth;
  private int viewportHeight;
  private final Display display;
  private final DisplayManager displayManager;

  public DisplayRotationHelper(Context context) {
    displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }

  /** Registers the display listener, falling back to the given handler if that fails. */
  public void registerListener(Handler handler) {
    // A null handler delivers callbacks on the calling thread's Looper. If that registration
    // throws, the given handler is used instead.
    try {
      displayManager.registerDisplayListener(this, null /* handler */);
    } catch (Throwable e) {
      Log.w(GameConstants.TAG, " display manager register e  = " + e.toString());
      displayManager.registerDisplayListener(this, handler);
    }
  }

  /** Unregisters the display listener. */
  public void unregisterListener() {
    displayManager.unregisterDisplayListener(this);
  }

  /**
   * Records a change in surface dimensions. This will be later used by {@link
   * #updateSession(Session)}.
   *
   * @param width the updated width of the surface.
   * @param height the updated height of the surface.
   */
  public void updateViewport(int width, int height) {
    viewportWidth = width;
    viewportHeight = height;
    displayChanged = true;
  }

  /**
   * Updates the session display geometry if a change was posted either by {@link
   * #updateViewport(int, int)} call or by {@link #onDisplayChanged(int)} system callback. This
   * function will also clear the 'pending update' (displayChanged) flag.
   *
   * @param session the {@link Session} object to update if display geometry changed.
   */
  public void updateSession(Session session) {
    // Geometry is pushed only when a change is pending, so calling this every frame costs nothing
    // otherwise. Rotation is read here, at update time, not when the change was posted.
    if (displayChanged) {
      session.setDisplayGeometry(display.getRotation(), viewportWidth, viewportHeight);
      displayChanged = false;
    }
  }

  @Override
  public void onDisplayAdded(int displayId) {}

  @Override
  public void onDisplayRemoved(int displayId) {}

  @Override
  public void onDisplayChanged(int displayId) {
    // Reacts to a change on any display id, not only the default display. The next updateSession
    // applies it.
    displayChanged = true;
  }
}
