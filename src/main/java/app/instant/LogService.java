package app.instant;

/**
 * Forwards game callbacks to the ILogService from ServiceLocator. Each call does nothing when none
 * is set.
 */
public class LogService implements GameCallback {

    @Override
    public void onStart() {
        // The cast requires a LogServiceImpl; any other ILogService here throws ClassCastException
        // on start.
        LogServiceImpl service = (LogServiceImpl) ServiceLocator.getLogService();
        if (service != null) {
            service.release();
        }
    }

    @Override
    public void onSizeChanged(int status, int code) {
        ILogService service = ServiceLocator.getLogService();
        if (service != null) {
            service.onStatus(status);
            service.onCode(code);
        }
    }

    @Override
    public void onMessage(String msg) {
        ILogService service = ServiceLocator.getLogService();
        if (service != null) {
            service.onMessage(msg);
        }
    }

    @Override
    public void onStateChanged(boolean success) {
        ILogService service = ServiceLocator.getLogService();
        if (service != null) {
            service.onFlag(success);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        ILogService service = ServiceLocator.getLogService();
        if (service != null) {
            service.onToggle(visibility);
        }
    }
}
