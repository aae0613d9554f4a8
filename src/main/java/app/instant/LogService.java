package app.instant;

/**
 * Forwards game callbacks to the InstantCallback2 from ServiceLocator. Each call does nothing when none
 * is set.
 */
public class LogService implements GameCallback {

    @Override
    public void onStart() {
        // The cast requires a LogFacade; any other InstantCallback2 here throws ClassCastException
        // on start.
        LogFacade service = (LogFacade) ServiceLocator.getLogService();
        if (service != null) {
            service.release();
        }
    }

    @Override
    public void onSizeChanged(int status, int code) {
        InstantCallback2 service = ServiceLocator.getLogService();
        if (service != null) {
            service.onStatus(status);
            service.onCode(code);
        }
    }

    @Override
    public void onMessage(String msg) {
        InstantCallback2 service = ServiceLocator.getLogService();
        if (service != null) {
            service.onMessage(msg);
        }
    }

    @Override
    public void onStateChanged(boolean success) {
        InstantCallback2 service = ServiceLocator.getLogService();
        if (service != null) {
            service.onFlag(success);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        InstantCallback2 service = ServiceLocator.getLogService();
        if (service != null) {
            service.onToggle(visibility);
        }
    }
}
