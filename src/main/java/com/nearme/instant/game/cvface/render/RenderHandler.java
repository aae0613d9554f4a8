/*
 * Runs render work for a CvFaceRenderer on a given looper. Runnables queued with enqueue are
 * drained at the start of every incoming message. The message is then dispatched by its code to
 * one of the renderer's methods. The renderer is held weakly, so once it is collected, messages
 * are dropped and queued tasks stay unrun. Tasks run only when a message arrives, because enqueue
 * sends none.
 */
package com.nearme.instant.game.cvface.render;

import app.instant.GlFilter;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RenderHandler extends Handler {

    /**
     * Guarded by this handler's monitor; filled by enqueue and drained on the looper thread.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Weak, so a pending message does not keep the renderer alive.
     */
    private final WeakReference<CvFaceRenderer> owner;

    public RenderHandler(Looper looper, CvFaceRenderer owner) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        CvFaceRenderer renderer = this.owner.get();
        if (renderer == null) {
            return;
        }
        // Queued tasks run before the message's own work, so anything queued earlier is in place
        // when the renderer is called.
        this.runPendingTasks();
        renderer = this.owner.get();
        // Codes 1 to 5 go to onSurfaceCreated, onSurfaceChanged with arg1 and arg2, onDrawFrame,
        // onSurfaceDestroyed and changeFilter; any other code does nothing.
        switch (msg.what) {
            case 5: {
                renderer.changeFilter((GlFilter)msg.obj);
                break;
            }
            case 4: {
                renderer.onSurfaceDestroyed();
                break;
            }
            case 3: {
                renderer.onDrawFrame();
                break;
            }
            case 2: {
                renderer.onSurfaceChanged(msg.arg1, msg.arg2);
                break;
            }
            case 1: {
                // Code 1 is ignored unless obj is a SurfaceTexture.
                if (!(msg.obj instanceof SurfaceTexture)) break;
                SurfaceTexture texture = (SurfaceTexture)msg.obj;
                renderer.onSurfaceCreated(texture);
            }
        }
    }

    void runPendingTasks() {
        // The lock stays held while tasks run, so an enqueue from another thread waits until the
        // drain ends. A task that enqueues on this thread re-enters the lock, and its new task
        // runs in the same drain.
        synchronized (this) {
            while (!this.pendingTasks.isEmpty()) {
                // Removing from the front keeps tasks in the order they were queued.
                Runnable runnable = this.pendingTasks.remove(0);
                if (runnable == null) continue;
                runnable.run();
            }
        }
    }

    public void enqueue(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("runnable must not be null");
        }
        synchronized (this) {
            this.pendingTasks.add(runnable);
            // Wakes any thread waiting on this handler's monitor; nothing in this class waits on
            // it.
            this.notifyAll();
        }
    }

}
