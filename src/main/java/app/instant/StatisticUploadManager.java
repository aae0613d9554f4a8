/*
 * Singleton entry point for recording statistics events. init stores the app id, context and
 * callback in a shared config, creates the check and upload workers over two shared queues, and
 * starts both on a ten-thread pool. recordEvent builds an event bean from its arguments and from
 * device facts and hands it to saveEvent. saveEvent runs a save task on the same pool and gives
 * that task the check queue. An event saved before init, or while the app id is null, is logged
 * and dropped.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 统计上传主类
 */

public class StatisticUploadManager {
    private StatConfig config = new StatConfig();
    private ExecutorService executor;
    private static volatile StatisticUploadManager instance;
    //检查队列
    private ConcurrentLinkedQueue<CheckMessage> checkQueue = new ConcurrentLinkedQueue<>();
    //上报队列
    private ConcurrentLinkedQueue<UploadBatch> uploadQueue = new ConcurrentLinkedQueue<>();

    private EventQueueWorker checkRunner;
    private EventUploadRunner uploadRunner;

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static StatisticUploadManager getInstance() {
        if (instance == null) {
            synchronized (StatisticUploadManager.class) {
                if (instance == null)
                    instance = new StatisticUploadManager();
            }
        }
        return instance;
    }

    /**
     * 初始化参数
     */
    public void init(Context context, String appId, InitCallback callback) {
        config.setAppId(appId);
        config.setContext(context);
        config.setInitCallback(callback);

        checkRunner = new EventQueueWorker(config, checkQueue, uploadQueue);
        uploadRunner = new EventUploadRunner(config, uploadQueue);

        // EventQueueWorker never returns, so it permanently occupies one of the ten pool threads.
        executor = Executors.newFixedThreadPool(10);
        executor.execute(checkRunner);
        executor.execute(uploadRunner);
    }

    public void setExtraParam(String key, String value) {
        // A null or empty key or value is ignored instead of being stored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            config.setExtraParam(key, value);
        }
    }

    /**
     * 上传事件统计
     */
    public void saveEvent(StatisticsEventBean bean) {
        // The log message mentions only appId, but a null bean also returns here.
        if (config.getAppId() == null || bean == null) {
            Log.e("StatisticUploadManager", "appId == null");
            return;
        }
        if (executor == null) {
            Log.e("StatisticUploadManager", "please init firstly");
            return;
        }
        executor.execute(new SaveEventTask(config.getContext(), bean, checkQueue));
    }

    public void setUploadAmount(int amount) {
        config.setUploadAmount(amount);
    }

    public void setUploadSize(int size) {
        config.setUploadSize(size);
    }

    public String getAppId() {
        return config.getAppId();
    }

    public void setUserId(String uid) {
        config.setUserId(uid);
    }

    public void setSsoId(String ssoid) {
        config.setSsoId(ssoid);
    }

    public void setDebug(boolean debug) {
        StatLog.debug = debug;
    }

    public void recordEvent(Context context, String sysid, String type, String chan, String schan, String eventId, String region, String label, Map<String, String> map) {
        StatisticsEventBean e = new StatisticsEventBean();
        e.setEventid(eventId);
        e.setSysid(sysid);
        // Device facts are read on the calling thread when the event is recorded. Both cver and
        // appver get the app's version name, and the region argument fills both region and
        // countryCode.
        e.setBssid(DeviceUtils2.getWifiBssid(context));
        e.setRegion(region);
        e.setCountryCode(region);
        e.setLabel(label);
        e.setCver(DeviceUtils2.getAppVersion(context));
        e.setCtype(type);
        e.setChan(chan);
        e.setSchan(schan);
        e.setAppver(DeviceUtils2.getAppVersion(context));
        e.setLng("");
        e.setLbs("");
        e.setLat("");
        e.setSsoid("");
        // The client time is the record time in milliseconds, and later JSON building copies it
        // from the stored event.
        e.setClttime(System.currentTimeMillis());
        // mapToJson never returns null, so a null or empty map gives the detail "{}".
        JSONObject jsonObject = DeviceUtils2.mapToJson(map);
        String detail = "";
        if (jsonObject != null) {
            detail = jsonObject.toString();
        }
        if (!TextUtils.isEmpty(detail)) {
            try {
                // These match the two-character escapes JSONObject writes for newline, carriage
                // return and tab inside strings, and turn each into a space.
                detail = detail.replace("\\n", " ");
                detail = detail.replace("\\r", " ");
                detail = detail.replace("\\t", " ");
            } catch (Exception exception) {
            }
        }
        StatLog.log("detail:" + detail);
        e.setDetail(detail);
        saveEvent(e);
    }

}
