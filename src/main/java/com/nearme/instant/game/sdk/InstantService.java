/*
 * Base for services whose functions native code calls and which send named notices back to native.
 * Function calls go through one single-thread executor shared by all services, in submission
 * order, and optionally hop from there to the UI thread. Results return through
 * NativeFuncCallback. Notices are always posted to the GL thread. While a service's surface is
 * paused, noticeWhenFocus holds notices back and onSurfaceResume sends them in order. Every
 * instance added through registerLifecycleCallback receives the pause and resume broadcasts.
 */
package com.nearme.instant.game.sdk;

import app.instant.ComponentRegistry;
import app.instant.GameInstant;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;

// Service called from native code; notices are held back while the surface is paused
public abstract class InstantService {

    private static final String TAG = "InstantService";
    private long nativePtr;
    /**
     * Starts true, so notices go out directly until the first pause.
     */
    private boolean mSurfaceResume = true;
    /**
     * Guarded by the synchronized methods executePendingNotice and noticeWhenFocus.
     */
    private LinkedList<NoticeEntry> mPendingNotice = new LinkedList<>();
    /**
     * Lazily created by getGLCmdThread with double-checked locking, which relies on volatile.
     * staticDispose clears it, so the next call creates a fresh executor.
     */
    private static volatile 	ExecutorService mGLCmdThread;
    /**
     * registerLifecycleCallback adds no duplicates. The notify loops skip null entries.
     */
    private static ArrayList<InstantService> sInstantService=new ArrayList<>();

    public static void notifySurfaceResume(){
        // An exception from one instance is printed and the loop continues with the rest.
        for(InstantService inst :sInstantService){
            if(inst == null)continue;
            try {
                inst.onSurfaceResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void notifySurfacePause(){
        for(InstantService inst :sInstantService){
            if(inst == null)continue;
            try {
                inst.onSurfacePause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected static void registerLifecycleCallback(InstantService snsInstantService){
        if(!sInstantService.contains(snsInstantService)){
            sInstantService.add(snsInstantService);
        }
    }

    protected void onSurfaceResume(){
        mSurfaceResume =true;
        executePendingNotice();
    }

    /**
     * Copies and clears the queue under the lock, so notices added afterwards start a fresh queue.
     * The copy is sent in insertion order on the GL thread. If no activity is available, the copy
     * is only logged and lost, since the queue is already cleared.
     */
    private synchronized void executePendingNotice() {
        if (!mPendingNotice.isEmpty()){
            Log.d(TAG,"pending notice size=" + mPendingNotice.size());
            final ArrayList<NoticeEntry> notices = new ArrayList<NoticeEntry>(mPendingNotice.size());
            notices.addAll(mPendingNotice);
            mPendingNotice.clear();
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    for (NoticeEntry notice : notices) {
                        nativeNotice(nativePtr,notice.key,notice.value);
                    }
                }
            });
        }
    }
    protected void onSurfacePause(){
        mSurfaceResume =false;
    }

    protected boolean getSurfacePaused(){
        return !mSurfaceResume;
    }
    protected boolean getSurfaceResumed(){
        return mSurfaceResume;
    }

    protected void __callVoidFuncOnThread(final String funcName, final String param, final
    NativeFuncCallback callback) {
        // Runs on the shared command executor, after calls submitted earlier. If submission
        // throws, the callback gets code 9002.
        runOnThread(new Runnable() {
            @Override
            public void run() {
                onCallFunc(funcName,param,callback);
            }
        },callback);
    }

    protected void __callVoidFuncOnUiThread(final String funcName, final String param, final
    NativeFuncCallback callback) {
        // Two hops: it first waits its turn on the command executor, then posts to the UI thread.
        // If no activity exists at that point, the callback fails with code 9001.
        runOnThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCallFuncOnUiThread(funcName,param,callback);
                    }
                },callback);
            }
        },callback);
    }


    /**
     * Subclasses dispatch on funcName and report through callback.
     */
    protected abstract void onCallFunc(String funcName, String param, NativeFuncCallback callback);
    protected abstract void onCallFuncOnUiThread(String funcName, String param, NativeFuncCallback callback);
    public void onExit(){}

    protected void setNativePtr(long ptr){
        nativePtr = ptr;
    }

    protected void notice(final String property,final String msg){
        Log.d(TAG,"notice property=" + property + ", msg=" + msg);
        // nativePtr is read when the runnable runs on the GL thread, not when it is posted.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeNotice(nativePtr,property,msg);
            }
        });
    }


    /**
     * Hook with a false default. Returning true sends the notice even while paused. It goes
     * through the pending queue, so notices held earlier are sent first.
     */
    protected boolean needNoticeImmediately(String property,String msg){return false;}

    /**
     * There are three cases. An urgent notice flushes the queue with itself appended. A resumed
     * surface sends at once. A paused surface queues the notice until onSurfaceResume.
     */
    protected synchronized void noticeWhenFocus(final String property,final String msg) {
        if (needNoticeImmediately(property,msg)) {
            Log.d(TAG,"noticeWhenFocus needNoticeImmediately, property=" + property);
            mPendingNotice.add(new NoticeEntry(property,msg));
            executePendingNotice();
        } else if (mSurfaceResume) {
            Log.d(TAG,"noticeWhenFocus mSurfaceResume, property=" + property);
            notice(property,msg);
        } else {
            Log.d(TAG,"noticeWhenFocus pending, property=" + property);
            mPendingNotice.add(new NoticeEntry(property,msg));
        }
    }


    private void runOnUiThread(Runnable action, NativeFuncCallback callback) {
        ElrarixActivity glActivity = ElrarixHelper.getElrarixActivity();
        if (glActivity != null) {
            glActivity.runOnUiThread(action);
        } else {
            if(callback != null) {
                callback.onFail(ErrorJson.formatException("uithread fail activty is null") ,9001);
            }
        }
    }

    private void runOnGLThread(Runnable runnable) {
        ElrarixActivity glActivity = ElrarixHelper.getElrarixActivity();
        if (glActivity != null) {
            glActivity.runOnGLThread(runnable);
        } else {
            Log.e(TAG, "error:glActivity is null");
        }
    }

    /**
     * The second null check inside the lock stops two threads from each creating an executor.
     */
    static ExecutorService getGLCmdThread(){
        if(mGLCmdThread == null){
            synchronized (InstantService.class){
                if(mGLCmdThread == null) {
                    mGLCmdThread = Executors.newSingleThreadExecutor();
                }
            }
        }
        return mGLCmdThread;
    }

    private void runOnThread(Runnable runnable, NativeFuncCallback
            callback) {
        ExecutorService cmdService = InstantService.getGLCmdThread();
        try {
            // execute can throw, for example for an executor that has already been shut down. The
            // failure is reported to the callback with code 9002.
            cmdService.execute(runnable);
        } catch (Exception e) {
            Log.e(TAG, "error:runOnThread exception");
            if (callback != null) {
                callback.onFail(ErrorJson.formatException("thread run exception") ,9002);
            }
            e.printStackTrace();
        }
    }

    public void runOnCmdThread(Runnable runnable) {
        ExecutorService cmdService = InstantService.getGLCmdThread();
        try {
            // Same path as runOnThread but without a callback, so a failure is only logged.
            cmdService.execute(runnable);
        }
        catch (Exception e){
            Log.e(TAG,"error:runOnCmdThread exception");
            e.printStackTrace();
        }
    }

    /**
     * Clears the field before shutting down, so callers during the wait get a new executor. Then
     * it waits up to 60 seconds for queued tasks. An interrupt only prints and abandons the wait.
     */
    static void staticDispose(){
        synchronized (InstantService.class) {
            if (mGLCmdThread != null && !mGLCmdThread.isShutdown()) {
                try {
                    ExecutorService service = mGLCmdThread;
                    mGLCmdThread = null;
                    service.shutdown();
                    service.awaitTermination(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected native void nativeNotice(long nativePtr,String property,String msg);

    private static class NoticeEntry {
        public String key;
        public String value;
        public NoticeEntry(String key,String value){
            this.key = key;
            this.value = value;
        }
    }

    public GameInstant getInstantRuntimeProvider(){
        GameInstant pro;
        try {
             // Any Throwable, including a failed cast, yields null.
             pro = (GameInstant) ComponentRegistry.getInstance().get("game_instant");
        } catch (Throwable e) {
            pro = null;
            Log.e(TAG,"error in getInstantRuntimeProvider",e);
        }
        return pro;
    }
}
