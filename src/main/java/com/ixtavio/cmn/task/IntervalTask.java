package com.ixtavio.cmn.task;

import com.ixtavio.cmn.an.location.ActionDriver;

/**
 * An ActionDriver whose action is an IntervalTask.Action: start() runs it unless the last run
 * started less than startInterval ms ago (and has not reported back), or succeeded less than
 * endInterval ms ago.
 */
public class IntervalTask extends ActionDriver {

    public interface Action {
        void run(Callback callback);
    }

    public interface Callback extends ActionDriver.Callback {
    }

    public IntervalTask(final Action action, int startInterval, int endInterval) {
        super(driverCallback -> action.run(new Callback() {
            @Override
            public void onSuccess() {
                driverCallback.onSuccess();
            }

            @Override
            public void onFail() {
                driverCallback.onFail();
            }
        }), startInterval, endInterval);
    }
}
