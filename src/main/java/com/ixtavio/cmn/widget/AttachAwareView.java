/*
 * Tracks whether this view is attached to a window and reports each attach or detach to one
 * listener. A listener set while the view is already attached gets onAttached at once, so a late
 * listener still learns the current state.
 */
package com.ixtavio.cmn.widget;

import android.content.Context;
import android.view.View;

/**
 * 自定义view用于感知当前view是否attach到window上
 */
public class AttachAwareView extends View {

  /**
   * Changed only by the two window lifecycle overrides.
   */
  private boolean attached = false;
  private AttachListener attachListener;

  public AttachAwareView(Context context) {
    super(context);
  }

  /**
   * Replaces any earlier listener; passing null stops all callbacks.
   */
  public void setAttachListener(AttachListener attachListener) {
    this.attachListener = attachListener;
    if (attached && attachListener != null) {
      attachListener.onAttached();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    if (attachListener != null) {
      attachListener.onAttached();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Cleared so a listener set after detaching gets no onAttached.
    attached = false;
    if (attachListener != null) {
      attachListener.onDetached();
    }
  }

  public interface AttachListener {
    /**
     * called when view detached from window.
     */
    void onDetached();

    /**
     * called when view attached to window.
     */
    void onAttached();
  }
}
