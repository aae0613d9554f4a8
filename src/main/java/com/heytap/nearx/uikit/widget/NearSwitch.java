/*
 * The loading flag ties three paths together: performClick turns a tap into startLoading when the
 * loading style is on, onTouchEvent swallows every touch while loading, and setChecked is the only
 * place where loading ends. Listeners hear true once per start and false once per end, because
 * both paths check the flag first. The sound and haptic flags are read only in startLoading.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * The kit's switch. In the loading style a tap does not flip it: it starts loading instead, and
 * loading ends when the checked state is set.
 */
public class NearSwitch extends Switch {

    /**
     * Told when the switch starts or stops loading.
     */
    public interface OnLoadingStateChangedListener {
        void onLoadingStateChanged(boolean loading);
    }

    private boolean loadingStyle;
    private boolean loading;
    private boolean shouldPlaySound;
    private boolean tactileFeedbackEnabled;
    private OnLoadingStateChangedListener onLoadingStateChangedListener;

    public NearSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The track color while checked.
     */
    public void setBarCheckedColor(int color) {
        // Keeps the current track tint's default colour for the unchecked state, or the fixed
        // fallback when no tint is set. The checked entry must come first, because a
        // ColorStateList uses the first matching state set, and the empty set matches any state.
        int unchecked = getTrackTintList() != null ? getTrackTintList().getDefaultColor() : 0x4d000000;
        setTrackTintList(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, unchecked}));
    }

    public void setLoadingStyle(boolean loadingStyle) {
        this.loadingStyle = loadingStyle;
    }

    public void setOnLoadingStateChangedListener(OnLoadingStateChangedListener listener) {
        onLoadingStateChangedListener = listener;
    }

    public void setShouldPlaySound(boolean shouldPlaySound) {
        this.shouldPlaySound = shouldPlaySound;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * Shows the switch as busy until its checked state is next set.
     */
    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        // Half opacity marks the busy state; setChecked restores full opacity.
        setAlpha(0.5f);
        if (shouldPlaySound) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (onLoadingStateChangedListener != null) {
            onLoadingStateChangedListener.onLoadingStateChanged(true);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Super runs first so the new state is in place before listeners hear that loading
        // stopped; setting the same value again still ends loading.
        super.setChecked(checked);
        if (loading) {
            loading = false;
            setAlpha(1f);
            if (onLoadingStateChangedListener != null) {
                onLoadingStateChangedListener.onLoadingStateChanged(false);
            }
        }
    }

    @Override
    public boolean performClick() {
        if (loadingStyle) {
            if (!loading) {
                startLoading();
            }
            // Returns true so the tap counts as handled even though the checked state is not
            // changed; a tap while already loading does nothing more.
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While loading, every touch is consumed without reaching Switch, so neither dragging the
        // thumb nor tapping can flip it.
        return loading || super.onTouchEvent(event);
    }
}
