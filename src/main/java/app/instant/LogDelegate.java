/*
 * Log printer that first offers each message to the log service and writes it through
 * android.util.Log only when the service's method for that level returns false; messages the
 * service takes return 0. Verbose, debug and info return 0 without logging while Logger2 is
 * disabled, but warn and error are always passed on.
 */
package app.instant;

import android.util.Log;

public class LogDelegate implements Logger2.LogPrinter {
    public LogDelegate() {
    }

    @Override
    public int verbose(String tag, String msg) {
        if(!Logger2.isEnabled()) {
            return 0;
        } else {
            // Verbose goes through onPairD, plain debug through onPair, info through onPairC, warn
            // through onPairE and error through onPairB.
            return ServiceLocator.getLogService().onPairD(tag, msg)?0:Log.v(tag, msg);
        }
    }

    @Override
    public int debug(String tag, String msg) {
        if(!Logger2.isEnabled()) {
            return 0;
        } else {
            return ServiceLocator.getLogService().onPair(tag, msg)?0:Log.d(tag, msg);
        }
    }

    @Override
    public int debug(String tag, String msg, Throwable tr) {
        if(!Logger2.isEnabled()) {
            return 0;
        } else {
            if(tr != null) {
                // The throwable is folded into the message as ##Throwable## followed by its full
                // stack trace, so the service receives a single string.
                msg = msg + "##Throwable##" + this.getStackTrace(tr);
            }

            return ServiceLocator.getLogService().onPair(tag, msg)?0:Log.d(tag, msg);
        }
    }

    @Override
    public int info(String tag, String msg) {
        if(!Logger2.isEnabled()) {
            return 0;
        } else {
            return ServiceLocator.getLogService().onPairC(tag, msg)?0:Log.i(tag, msg);
        }
    }

    @Override
    public int warn(String tag, String msg) {
        return ServiceLocator.getLogService().onPairE(tag, msg)?0:Log.w(tag, msg);
    }

    @Override
    public int warn(String tag, String msg, Throwable tr) {
        if(tr != null) {
            msg = msg + "##Throwable##" + this.getStackTrace(tr);
        }

        return ServiceLocator.getLogService().onPairE(tag, msg)?0:Log.w(tag, msg);
    }

    @Override
    public int error(String tag, String msg) {
        return ServiceLocator.getLogService().onPairB(tag, msg)?0:Log.e(tag, msg);
    }

    @Override
    public int error(String tag, String msg, Throwable tr) {
        if(tr != null) {
            msg = msg + "##Throwable##" + this.getStackTrace(tr);
        }

        return ServiceLocator.getLogService().onPairB(tag, msg)?0:Log.e(tag, msg);
    }

    public String getStackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
