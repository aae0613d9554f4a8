package app.instant;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.nearme.instant.game.JNI;

/**
 * Tells the engine that its audio is interrupted while a phone call rings or is taken, and that
 * the interruption ended when the call is over. Nothing is reported while the game is paused.
 */
public class PhoneStateMonitor extends PhoneStateListener {
    private boolean paused;
    private boolean interrupted;

    public PhoneStateMonitor(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            // without the phone state permission calls are not followed
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (paused) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (interrupted) {
                interrupted = false;
                JNI.onAudioInterruptedEnd();
            }
        } else if (!interrupted) {
            interrupted = true;
            JNI.onAudioInterrupted();
        }
    }

    /**
     * Stops following the call state of the activity it was made for.
     */
    public void release(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }
}
