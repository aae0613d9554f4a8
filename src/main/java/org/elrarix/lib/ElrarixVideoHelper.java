package org.elrarix.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import java.util.function.Consumer;

/**
 * The videos a game plays over its surface, each an ElrarixVideoWrapper in the engine's layout
 * under the index createVideoWidget gives the engine. The engine calls the static methods from its
 * GL thread; each call runs on the main thread, in the order made. The layout is the activity's
 * current one: an activity that runs another game keeps its helper and makes a new layout.
 */
public class ElrarixVideoHelper {

    private static boolean sPaused;
    private static ElrarixVideoHelper sHelper;
    private static int sNextIndex;

    private final ElrarixActivity mActivity;
    private final SparseArray<ElrarixVideoWrapper> mVideos = new SparseArray<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ElrarixVideoHelper(ElrarixActivity activity, RelativeLayout layout) {
        mActivity = activity;
        sHelper = this;
    }

    public static int createVideoWidget() {
        final int index = sNextIndex++;
        sHelper.mHandler.post(() -> sHelper.mVideos.put(index, new ElrarixVideoWrapper(sHelper.mActivity, sHelper.mActivity.mFrameLayout, index)));
        return index;
    }

    public static void removeVideoWidget(final int index) {
        onVideo(index, wrapper -> {
            wrapper.removeFromparent();
            sHelper.mVideos.remove(index);
        });
    }

    public static void setVideoUrl(int index, final String url) {
        onVideo(index, wrapper -> wrapper.getVideoView().setVideoPath(url));
    }

    public static void setVideoRect(int index, final int left, final int top, final int width, final int height) {
        onVideo(index, wrapper -> wrapper.setVisibleRect(left, top, width, height));
    }

    public static void startVideo(int index) {
        onVideo(index, wrapper -> {
            wrapper.start();
            wrapper.onPlaying();
        });
    }

    public static void pauseVideo(int index) {
        onVideo(index, wrapper -> {
            wrapper.getVideoView().pause();
            wrapper.onPaused();
        });
    }

    /**
     * msec is in milliseconds.
     */
    public static void seekVideoTo(int index, final int msec) {
        onVideo(index, wrapper -> wrapper.seekTo(msec));
    }

    public static void setVideoVisible(int index, final boolean visible) {
        onVideo(index, wrapper -> wrapper.setVisible(visible));
    }

    /**
     * An index the engine has removed, or never made, is ignored.
     */
    private static void onVideo(final int index, final Consumer<ElrarixVideoWrapper> call) {
        sHelper.mHandler.post(() -> {
            ElrarixVideoWrapper wrapper = sHelper.mVideos.get(index);
            if (wrapper != null) {
                call.accept(wrapper);
            }
        });
    }

    public static void onResume() {
        sPaused = false;
    }

    public static void onPause() {
        sPaused = true;
    }
}
