/*
 * Throttles an asynchronous action: start() runs it only when enough time has passed since the
 * previous start and since the last successful finish, and each run gets its own callback that
 * ends the run. The volatile timestamps are checked once without the lock for a quick exit, then
 * again under mDriverLock before any state changes. Only the callback of the current run can clear
 * the state, so a late callback from an older run is ignored.
 */
package com.ixtavio.cmn.an.location;

import android.os.SystemClock;

/**
 * Drive a async action, control running interval.
 *
 */
public class ActionDriver {

    /**
     * The async action driven by this driver.
     */
    public interface IAction {
        void execute(Callback callback);
    }

    /**
     * Caller must invoke the callback when finish running.
     */
    public interface Callback {
        void onSuccess();
        void onFail();
    }

    private IAction mAction;

    /**
     * Set when a run starts and reset to -1 when it ends; values of zero or below mean no start is
     * being timed.
     */
    private volatile long mStartTime = -1;

    /**
     * Recorded only on success, so a failed run does not make the next start wait for the end
     * interval.
     */
    private volatile long mLastFinishTime = -1;

    private Object mDriverLock = new Object();

    //控制start间隔：两次start间隔
    private int mStartTimeout;

    //控制end间隔：当前start距上次结束时间
    private int mEndTimeout;

    private Callback mCallback;

    /**
     * Create a IAction driver.
     * @param action IAction.
     * @param startTimeout Start interval of two action.
     * @param endTimeout Timeout since last finish.
     */
    public ActionDriver(IAction action, int startTimeout, int endTimeout) {
        mAction = action;
        mStartTimeout = startTimeout;
        mEndTimeout = endTimeout;
    }

    public ActionDriver(IAction action) {
        // With Integer.MAX_VALUE as the start interval, a new start is refused while a run is
        // still open, until its callback ends it.
        this(action, Integer.MAX_VALUE, 0);
    }

    public ActionDriver(IAction action, int startTimeout) {
        this(action, startTimeout, 0);
    }

    public void start() {
        // For example, with a start interval of 5000 ms, a start at 10000 and now at 12000, 5000 >
        // 2000, so this call is dropped.
        if (mStartTime > 0 && mStartTimeout > SystemClock.elapsedRealtime() - mStartTime) {
            // Too frequently.
            return;
        }
        if (mLastFinishTime > 0 && mEndTimeout > SystemClock.elapsedRealtime() - mLastFinishTime) {
            return;
        }

        Callback callback;
        synchronized (mDriverLock) {
            if (mStartTime > 0 && mStartTimeout > SystemClock.elapsedRealtime() - mStartTime) {
                // Too frequently.
                return;
            }
            if (mLastFinishTime > 0 && mEndTimeout > SystemClock.elapsedRealtime() - mLastFinishTime) {
                return;
            }
            mStartTime = SystemClock.elapsedRealtime();
            // Clears the previous finish so the end interval no longer applies while this run is
            // open.
            mLastFinishTime = -1;
            // Make new running slot
            callback = mCallback = new Callback() {
                @Override
                public void onSuccess() {
                    endActionIfRunning(this, true);
                }
                @Override
                public void onFail() {
                    endActionIfRunning(this, false);
                }
            };
        }
        // Called outside the lock so a slow or blocking action does not hold up other callers of
        // start or the callbacks.
        mAction.execute(callback);
    }

    // 检查call的action是否正在执行，是则结束
    private void endActionIfRunning(Callback callback, boolean success) {
        // Quick check without the lock, repeated under the lock because another thread may start a
        // new run in between.
        if (callback != mCallback) {
            return;
        }
        synchronized (mDriverLock) {
            if (mCallback != callback) {
                return;
            }
            mStartTime = -1;
            if (success) {
                mLastFinishTime = SystemClock.elapsedRealtime();
            }
            mCallback = null;
        }
    }
}
