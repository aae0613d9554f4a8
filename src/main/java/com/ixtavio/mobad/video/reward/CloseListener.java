package com.ixtavio.mobad.video.reward;

/**
 * Told when the shown reward video ad is closed.
 */
public interface CloseListener {
    void onClose();
}
