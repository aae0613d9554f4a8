/*
 * A process-wide singleton that gates game review events and delivers them to up to two listeners
 * on a background thread. enable() sets a static flag, fills the whitelist and game list when
 * enabling, drops them when disabling, and answers a pending ResultCallback. report() forwards
 * only types added earlier with addReviewType. Each accepted event is wrapped in a ReportEvent and
 * posted as message 10 to the "game-auto-review" HandlerThread, whose handleMessage calls
 * secondListener and then listener. Removing the last review type also drops both listeners, so
 * they must be set again after types are re-added.
 */
package app.instant;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import app.instant.ReportModel.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoReviewManager  implements Handler.Callback {
    public static AutoReviewManager instance;
    private static boolean enabled;
    public static String extraAutoReviewState = "EXTRA_AUTO_REVIEW_STATE";
    private final String tag = "autoReview";
    private EventListener3 listener;
    private EventListener3 secondListener;
    public Set<String> reviewTypes;
    private List<String> whitelist = null;
    private List<String> gameList;
    private long startTime;
    private Handler handler = null;
    private HandlerThread handlerThread = null;
    private final int maxSize = 10;
    private ResultCallback callback;
    private long lastTime = 0;
    private int delayOne = 1000,
            delayTwo = 5000,
            delayThree = 2000,
            delayFour = 3000;
    private boolean reviewActive = false;

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static AutoReviewManager getInstance() {
        if (instance == null) {
            instance = new AutoReviewManager();
        }
        return instance;
    }

    public void enable(boolean em) {
        AutoReviewManager.enabled = em;
        // startTime is taken from elapsedRealtime only on the first call; later enable calls keep
        // the first value.
        if (startTime <= 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        if (whitelist == null) {
            whitelist = new ArrayList<>();
            whitelist.add(EventType.screenType);
            whitelist.add(EventType.fpsType);
            whitelist.add(EventType.startType);
            whitelist.add(EventType.adType);
        }
        if (gameList == null) {
            gameList = new ArrayList<>();
            gameList.add(EventType.startType);
        }
        startHandler();
        // A callback stored by setCallback while disabled fires once with (0, "ok") on enabling
        // and is then cleared.
        if (enabled && callback != null) {
            callback.onResult(0, "ok");
            callback = null;
        }
        // Disabling empties and nulls both lists, so isWhitelisted and isInGameList return false
        // until the next enable(true) rebuilds them.
        if (!enabled) {
            whitelist.clear();
            whitelist = null;
            gameList.clear();
            gameList = null;
            callback = null;
        }
    }

    public void setCallback(ResultCallback resultCallback) {
        // While enabled, a non-null callback is answered at once and not stored. Otherwise it
        // waits for enable(true), and passing null clears any waiting callback.
        if (enabled && resultCallback != null) {
            resultCallback.onResult(0, "ok");
        } else {
            callback = resultCallback;
        }
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public boolean isWhitelisted(String type) {
        return whitelist == null ? false : whitelist.contains(type);
    }

    /**
     * Matches against gameList, which enable fills with only the start type.
     */
    public boolean isInGameList(String pkg) {
        return gameList == null ? false : gameList.contains(pkg);
    }

    public void setListener(EventListener3 listener) {
        this.listener = listener;
    }

    public void setSecondListener(EventListener3 secondListener) {
        this.secondListener = secondListener;
    }

    public EventListener3 getListener() {
        return listener;
    }

    public EventListener3 getSecondListener() {
        return secondListener;
    }

    public void addReviewType(String type) {
        if (reviewTypes == null) {
            reviewTypes = new HashSet<>();
        }
        // "all" replaces the set with fps, screen and ad; the start type is not included.
        if ("all".equals(type)) {
            reviewTypes.clear();
            reviewTypes.add(EventType.fpsType);
            reviewTypes.add(EventType.screenType);
            reviewTypes.add(EventType.adType);
        } else {
            reviewTypes.add(type);
        }
    }


    public void removeReviewType(String type) {
        if (reviewTypes == null) {
            reviewTypes = new HashSet<>();
        }
        if ("all".equals(type)) {
            reviewTypes.clear();
        } else {
            reviewTypes.remove(type);
        }
        // With no types left, both listeners are dropped as well.
        if (reviewTypes.size() == 0) {
            listener = null;
            secondListener = null;
        }
    }

    /**
     * Hands an event of a type the game has added for review to the listeners, on the review
     * thread; the values become the event's data.
     */
    public void report(String type, Bundle values) {
        if (reviewTypes != null && reviewTypes.contains(type)) {
            startHandler();
            Map<String, Object> data = new HashMap<>();
            // values must be non-null. Its entries are copied into a new map on the caller's
            // thread before the message is posted.
            for (String key : values.keySet()) {
                data.put(key, values.get(key));
            }
            handler.obtainMessage(10, new ReportModel.ReportEvent(type, data)).sendToTarget();
        }
    }

    /**
     * Creates the review thread and its handler once.
     */
    private void startHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("game-auto-review");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper(), this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, but only code 10 is dispatched.
        if (msg.what == 10) {
            dispatchMessage(msg);
        }
        return true;
    }

    private void dispatchMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof ReportModel.ReportEvent) {
            ReportModel.ReportEvent model = (ReportModel.ReportEvent) obj;
            // Runs on the review thread, secondListener first and then listener. Both fields are
            // read at delivery time, so a listener cleared after posting is skipped.
            if (secondListener != null) {
                secondListener.onEvent(model);
            }
            if (listener != null) {
                listener.onEvent(model);
            }
        }
    }
}
