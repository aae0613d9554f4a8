/*
 * Counts hits per (category, name) pair. start() creates a dedicated HandlerThread from a
 * background task. record() then posts each hit as message 291 to it, and handleMessage increments
 * the counter on that thread. toJsonString() renders the counts as {category: {name: count}}.
 * Until start's task has set enabled, record and toJsonString do nothing, and toJsonString returns
 * an empty string.
 */
package app.instant;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 小游戏内部调用方法命中情况的统计
 */
public class MethodStatistics implements Handler.Callback{

    private static volatile MethodStatistics instance;

    /**
     * Set once by start's background task and never cleared; record and toJsonString check it
     * first.
     */
    private boolean enabled = false;
    /**
     * Category to (name to counter), written by doRecord when handleMessage processes a record
     * message.
     */
    private HashMap<String, HashMap<String, MethodCounter>> statMap = new HashMap<>();
    private HandlerThread statThread = null;
    private Handler statHandler = null;

    private MethodStatistics() {

    }

    public static MethodStatistics getInstance() {
        if (instance == null) {
            synchronized (MethodStatistics.class) {
                if (instance == null) {
                    instance = new MethodStatistics();
                }
            }
        }
        return instance;
    }

    /**
     * 启动
     */
    public void start() {
        // Checked again inside the task before the thread is created, so the thread and handler
        // are built only when the flag is still off at that point.
        if (!enabled) {
            CommonUtil.postBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    if (!enabled) {
                        enabled = true;
                        statThread = new HandlerThread("MethodStatistics");
                        statThread.start();
                        statHandler = new Handler(statThread.getLooper(), MethodStatistics.this);
                    }
                }
            });
        }
    }

    public void record(String category, String name) {
        if (enabled) {
            String[] params = new String[2];
            params[0] = category;
            params[1] = name;
            // 291 is the only message code handleMessage acts on; the pair travels as a
            // two-element array in msg.obj.
            Message msg = statHandler.obtainMessage(291, params);
            msg.sendToTarget();
        }
    }

    /**
     * 返回该小游戏所有Method的调用情况
     */
    public String toJsonString() {
        if (enabled && !statMap.isEmpty()) {
            try {
                // E.g. three record("net","get") calls and one record("net","post") give
                // {"net":{"get":3,"post":1}}.
                JSONObject jo = new JSONObject();
                Set<String> categories = statMap.keySet();
                for (String category:categories) {
                    HashMap<String, MethodCounter> categoryStat = statMap.get(category);
                    if (categoryStat == null) {
                        continue;
                    }
                    JSONObject categoryJson = new JSONObject();
                    Set<String> names = categoryStat.keySet();
                    for (String name:names) {
                        MethodCounter counter = categoryStat.get(name);
                        if (counter == null) {
                            continue;
                        }
                        // counter.name equals the map key, because doRecord creates each counter
                        // with the name it is stored under.
                        categoryJson.put(counter.name, counter.count);
                    }
                    jo.put(category, categoryJson);
                }
                return jo.toString();
            } catch (Exception e) {
                Logger2.logError("MethodStatisticsHelper",""+e.getMessage());
                e.printStackTrace();
            }
        }
        // Also returned when building the JSON throws, after the error is logged.
        return "";
    }

    private void doRecord(String category, String name) {
        HashMap<String, MethodCounter> categoryStat = statMap.get(category);
        if (categoryStat == null) {
            categoryStat = new HashMap<>();
            statMap.put(category, categoryStat);
        }
        MethodCounter counter = categoryStat.get(name);
        // A counter is created on the first hit of a name and then incremented, so a new pair
        // starts at 1.
        if (counter == null) {
            counter = new MethodCounter(category, name);
            categoryStat.put(name, counter);
        }
        counter.increment();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 291:
                String[] params = (String[]) msg.obj;
                doRecord(params[0], params[1]);
                break;
        }
        // Returns true for every message, marking it handled even when its code is not 291.
        return true;
    }

    /**
     * Holds one pair's running count; only doRecord's increment changes count.
     */
    public static class MethodCounter {
        public String category;
        public String name;
        public int count = 0;

        public MethodCounter(String category, String name) {
            this.category = category;
            this.name = name;
        }

        public void increment() {
            count++;
        }
    }
}
