/*
 * A GLES 2 surface that forwards touch input to an ElrarixRenderer. onTouchEvent copies each
 * pointer's id and position out of the MotionEvent on the UI thread. It then queues one renderer
 * call onto the GL thread, so touches reach the renderer in order and only as copied values.
 * Before setElrarixRenderer is called, touches are declined.
 */
package org.elrarix.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The surface the engine renders on. Touches are handed to the renderer on the GL thread.
 */
public class ElrarixGLSurfaceView extends GLSurfaceView {

    private ElrarixRenderer mRenderer;

    public ElrarixGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
    }

    public void setElrarixRenderer(ElrarixRenderer renderer) {
        mRenderer = renderer;
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null) {
            return false;
        }
        // Values are copied now because the queued lambdas run later on the GL thread, after this
        // event has been handled.
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        // Down and up concern only the pointer at the action index, e.g. a second finger landing
        // gives index 1, while move and cancel pass every pointer.
        final int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                queueEvent(() -> mRenderer.handleActionDown(ids[index], xs[index], ys[index]));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                queueEvent(() -> mRenderer.handleActionUp(ids[index], xs[index], ys[index]));
                break;
            case MotionEvent.ACTION_MOVE:
                queueEvent(() -> mRenderer.handleActionMove(ids, xs, ys));
                break;
            case MotionEvent.ACTION_CANCEL:
                queueEvent(() -> mRenderer.handleActionCancel(ids, xs, ys));
                break;
            default:
                break;
        }
        return true;
    }
}
