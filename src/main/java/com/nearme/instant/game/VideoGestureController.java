/*
 * Turns touch gestures on a video view into tap, volume, brightness and seek actions. The first
 * scroll after each down event fixes the gesture's mode from its direction and start position.
 * Every later scroll in that gesture applies the total movement since the down event to a starting
 * value captured once. Volume and brightness are applied directly to the system music stream and
 * the window, while seek only computes a position and hands it to the seek listener.
 */
package com.nearme.instant.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixVideoView;

public class VideoGestureController {
    private Context appContext;
    private GestureDetector gestureDetector;
    private GestureState gestureState;
    /**
     * These negative values mark each starting value as not yet captured; onScroll resets one when
     * it picks a mode, and the matching adjust method fills it on first use.
     */
    private int initialVolume = -1;
    private float initialBrightness = -2.0f;
    private float initialPosition = -1.0f;
    private Runnable tapListener;
    private FinishCallback<Integer> seekListener;
    private ElrarixVideoView videoView;
    private FinishCallback<Float> volumeListener;
    private FinishCallback<Float> brightnessListener;

    public VideoGestureController(Context context, ElrarixVideoView videoView) {
        this.appContext = context;
        this.gestureState = new GestureState();
        this.videoView = videoView;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Resets the mode so that each new touch chooses again.
                gestureState.setState(0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.run();
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent up, float xDiff, float yDiff) {
                if (down == null || up == null) {
                    return true;
                }

                // 0：未定，1：音量（右半屏），2：亮度（左半屏），3：进度（横向滑动）
                if (gestureState.getState() == 0) {
                    // A mostly horizontal first movement selects seeking; otherwise the touch's
                    // start x picks volume on the right half of the view or brightness on the
                    // left.
                    if (Math.abs(xDiff) > Math.abs(yDiff)) {
                        initialPosition = -1.0f;
                        gestureState.setState(3);
                    } else {
                        float width = (float) videoView.getWidth();
                        if (down.getX() > width / 2f) {
                            initialVolume = -1;
                            gestureState.setState(1);
                        } else {
                            initialBrightness = -2.0f;
                            gestureState.setState(2);
                        }
                    }
                }

                switch (gestureState.getState()) {
                    case 1:
                        // Deltas are measured from the down event, not from the previous scroll,
                        // which is why each adjust method works from a value captured once per
                        // gesture.
                        adjustVolume(up.getY() - down.getY());
                        break;
                    case 2:
                        adjustBrightness(up.getY() - down.getY());
                        break;
                    case 3:
                        adjustSeek(up.getX() - down.getX());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public void setOnTapListener(Runnable listener) {
        this.tapListener = listener;
    }

    public void setSeekListener(FinishCallback<Integer> listener) {
        this.seekListener = listener;
    }

    public void setVolumeListener(FinishCallback<Float> listener) {
        this.volumeListener = listener;
    }

    public void setBrightnessListener(FinishCallback<Float> listener) {
        this.brightnessListener = listener;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    private void adjustVolume(float delta) {
        float v = delta * 1.2f;
        AudioManager audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
        int maxMusicVolume = audioManager.getStreamMaxVolume(3);
        if (maxMusicVolume == 0) {
            return;
        }

        if (initialVolume < 0) {
            initialVolume = audioManager.getStreamVolume(3);
        }

        // The view height is first integer-divided into pixels per volume step. Example: height
        // 1500 with a maximum of 15 gives 100 pixels per step; moving up 250 pixels gives -250,
        // scaled to -300, so value is -3 and the volume rises by 3 from its start, then is clamped
        // to 0..max.
        float value = v / (float) (this.videoView.getMeasuredHeight() / maxMusicVolume);
        int newVolume = (int) (initialVolume - value);
        if (newVolume < 0) {
            newVolume = 0;
        } else if (newVolume > maxMusicVolume) {
            newVolume = maxMusicVolume;
        }
        try {
            audioManager.setStreamVolume(3, newVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.volumeListener == null) {
            return;
        } else {
            // Reports the new level as a fraction of the maximum, e.g. 9 of 15 gives 0.6.
            this.volumeListener.onFinish(newVolume / (float) maxMusicVolume);
        }
    }

    private void adjustBrightness(float delta) {
        float adjust = delta * 1.2F;
        Activity activity = (Activity)ElrarixActivity.getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        float brightness = this.initialBrightness;
        // -2 means not captured yet; a negative window brightness means the window follows the
        // system, so the system setting on its 0..255 scale is read and divided by 255.
        if ((double)brightness < -1.0D) {
            brightness = attributes.screenBrightness;
            if (brightness < 0.0F) {
                brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) / 255.0F;
            }
            this.initialBrightness = brightness;
        }

        // Example: height 1000 and an upward move of 500 give -600 / 1000 = -0.6, so brightness
        // rises by 0.6 from its start and is clamped to 0..1.
        delta = adjust / (float)this.videoView.getMeasuredHeight();
        brightness -= delta;
        if (brightness < 0.0F) {
            brightness = 0.0F;
        } else if (brightness > 1.0F) {
            brightness = 1.0F;
        }

        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
        if (this.brightnessListener == null) {
        } else {
            this.brightnessListener.onFinish(brightness);
        }
    }

    private void adjustSeek(float delta) {
        float adjust = delta * 1.2f;
        // With no seek listener nothing is computed, not even the starting position.
        if (this.seekListener == null) {
        } else {
            if (this.initialPosition < 0.0f) {
                this.initialPosition = (float) this.videoView.getCurrentPosition();
            }

            // A swipe across the full view width moves 1.2 durations. Example: width 1000,
            // duration 60000 and a 250-pixel swipe right give 300 / 1000 = 0.3, so 18000 is added
            // to the start position, then clamped to 0..duration.
            float value = adjust / ((float) this.videoView.getMeasuredWidth());
            int position = (int) (this.initialPosition + value * this.videoView.getDuration());
            if (position < 0) {
                position = 0;
            } else if (position > this.videoView.getDuration()) {
                position = this.videoView.getDuration();
            }
            this.seekListener.onFinish(position);
        }
    }

    /**
     * Mutable holder for the mode codes listed in onScroll; it is shared by the listener callbacks
     * and reset on each down event.
     */
    static class GestureState {
        private int state;

        public GestureState() {
            setState(0);
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
