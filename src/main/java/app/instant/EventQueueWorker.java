/*
 * Runs an endless loop that takes check messages from a shared queue and turns them into upload
 * batches. A type 2 or 4 message gets an amount and a chunk size for a label from a count
 * strategy; reportCounts then reads that many stored events in chunks and queues each chunk back
 * as a type 3 message. A type 3 message is converted into one JSON string per event, merged with
 * freshly collected device information, and added to the upload queue, whose waiting threads are
 * then woken. The message queue also serves as the monitor: the loop waits on it when it is empty
 * and handles each message while holding its lock.
 */
package app.instant;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 检查队列执行类
 */

public class EventQueueWorker implements Runnable {

    //检查队列
    private ConcurrentLinkedQueue<CheckMessage> messageQueue;
    private StatConfig config;
    //上传队列
    private ConcurrentLinkedQueue<UploadBatch> uploadQueue;

    /**
     * Stays true for the whole of a type 2 or 4 check, so a check that arrives during that time is
     * logged and skipped.
     */
    private boolean checking = false;

    public EventQueueWorker(StatConfig config, ConcurrentLinkedQueue<CheckMessage> messageQueue, ConcurrentLinkedQueue<UploadBatch> uploadQueue) {
        this.messageQueue = messageQueue;
        this.config = config;
        this.uploadQueue = uploadQueue;
    }

    @Override
    public void run() {
        while (true) {
            // wait and notify need this lock; wait returns only after a notify on the same object,
            // an interrupt or a spurious wakeup.
            synchronized (messageQueue) {
                try {
                    if (messageQueue.isEmpty()) {
                        //消息队列为空时等待
                        messageQueue.wait();
                    } else {
                        // Polling and handling both happen under the lock, so this thread
                        // processes messages one at a time in queue order.
                        CheckMessage bean = messageQueue.poll();
                        if (bean != null) {
                            handleMessage(bean);
                        }
                        // Wakes one other thread waiting on the queue monitor, if any.
                        messageQueue.notify();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop keeps running.
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleMessage(CheckMessage checkMessage) {
        if (checkMessage != null) {
            // Types other than 2, 3 and 4 are only logged.
            switch (checkMessage.getType()) {
                default:
                    StatLog.log("检查:" + checkMessage.getType());
                    break;
                //按配置的上报类型检查
                case 2:
                    if (!checking) {
                        checking = true;
                        String label = checkMessage.getLabel();
                        //统计发送数量
                        UploadCount uploadCount = createCountStrategy()
                                .getUploadCount(label);
                        // The strategy is chosen from config.getUploadType; reportCounts puts type
                        // 3 messages onto this same queue, and the loop handles them on later
                        // passes.
                        reportCounts(label, uploadCount);
                        //开始上传
                        messageQueue.notifyAll();
                        checking = false;
                    } else {
                        StatLog.log("正在检查，稍后再试");
                    }
                    break;
                //实时检查
                case 4:
                    // Unlike type 2, this case always uses the real-time strategy, whatever upload
                    // type is configured.
                    if (!checking) {
                        checking = true;
                        String label = checkMessage.getLabel();
                        //统计发送数量
                        UploadCount uploadCount = new RealtimeCountStrategy(config)
                                .getUploadCount(label);
                        //分割上报
                        reportCounts(label, uploadCount);
                        checking = false;
                    } else {
                        StatLog.log("正在检查");
                    }
                    break;
                //加入上传队列
                case 3:
                    // Only list data is handled; instanceof is false for null, so a message
                    // without data is skipped.
                    if (checkMessage.getData() instanceof List) {
                        List list = (ArrayList) checkMessage.getData();
                        if (list != null) {
                            StatLog.log("上传队列添加：" + list.size());
                            List<String> eventIds = buildEventIds(list);
                            // The batch records the list size, the label as resolved by the
                            // config, and the JSON strings in event order.
                            uploadQueue.add(new UploadBatch(list.size(), config.resolveLabel(checkMessage.getLabel()), eventIds));
                            messageQueue.notifyAll();
                            // notifyAll on uploadQueue requires holding its own monitor, hence the
                            // nested block; this thread holds messageQueue's lock at the same
                            // time.
                            synchronized (uploadQueue) {
                                uploadQueue.notifyAll();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Splits the amount into chunks of at most size; for example, amount 25 with size 10 gives
     * chunks of 10, 10 and 5. Each chunk queries that many stored events for the label, passes the
     * number actually returned to updateCount, and enqueues them as a type 3 message. A positive
     * amount with a size of zero or less is only logged.
     */
    private void reportCounts(String label, UploadCount uploadCount) {
        List<StatisticsEventBean> eventBeans;
        int uploadAmount = uploadCount.getAmount();
        int uploadSize = uploadCount.getSize();
        if (uploadAmount > 0 && uploadSize > 0) {
            StatLog.log("发送上报信息：" + "label:" + label + "---amount:" + uploadCount.getAmount() + "---size:" + uploadCount.getSize());
            //拆分上报
            while (uploadAmount > 0) {
                int size;
                // Integer division is positive exactly when the remaining amount is at least the
                // chunk size, so only the last chunk takes the remainder.
                if (uploadAmount / uploadSize > 0) {
                    size = uploadSize;
                } else {
                    size = uploadAmount;
                }
                uploadAmount = uploadAmount - size;
                eventBeans = EventDbManager.getInstance(config.getContext())
                        .queryEvents(label, size + "");
                EventDbManager.getInstance(config.getContext())
                        .updateCount(label, eventBeans.size());
                // ConcurrentLinkedQueue needs no lock for add, and this thread already holds the
                // monitor, so the message is simply handled on a later loop pass.
                messageQueue.add(new CheckMessage(3, label, eventBeans));
            }
        } else {
            if (uploadAmount > 0) {
                StatLog.log("addEventCheckQueue 异常---uploadAmount：" + uploadAmount + "---uploadSize:" + uploadSize);
            }
        }
    }

    /**
     * 根据配置创建上报检查类型
     *
     * @return CountStrategy
     */
    public CountStrategy createCountStrategy() {
        CountStrategy strategy;
        // Upload type 1 picks the real-time strategy, 2 the batch strategy, and 3 or any other
        // value the fixed strategy.
        int type = config.getUploadType();
        switch (type) {
            //临时定时
            case 3:
                strategy = new FixedCountStrategy(config);
                break;
            //累积上报
            case 2:
                strategy = new BatchCountStrategy(config);
                break;
            //实时上报
            case 1:
                strategy = new RealtimeCountStrategy(config);
                break;
            default:
                strategy = new FixedCountStrategy(config);
                break;
        }
        return strategy;
    }

    /**
     * 构建事件Id
     */
    private List<String> buildEventIds(List<StatisticsEventBean> events) {
        // One device bean is built per call and reused for every event; copyFrom overwrites its
        // event fields each time, and its label is never set, so toMap leaves label out.
        DeviceEventBean extra = buildDeviceInfo();
        EventJsonBuilder builder = new EventJsonBuilder();
        String eventId;
        List<String> eventIds = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            StatisticsEventBean event = events.get(i);
            extra.copyFrom(event);
            extra.setRegion(event.getRegion());
            extra.setSsid("");
            // The event's own sysid goes to the builder's top-level sysId, while the extras carry
            // the app id as sysid and an empty ssid.
            builder.setSysId(event.getSysid());
            extra.setSysid(StatisticUploadManager.getInstance().getAppId());
            builder.setExtras(extra.toMap());
            builder.setCltTime(event.getClttime());
            // All three builder values are reassigned for each event before toJson, so no value
            // carries over from one event to the next.
            eventId = builder.toJson();
            StatLog.log("埋点事件---label:" + event.getLabel() + "---eventId:" + eventId);
            eventIds.add(eventId);
        }
        return eventIds;
    }

    private DeviceEventBean buildDeviceInfo() {
        DeviceEventBean bean = new DeviceEventBean();
        // The MAC address is reported only as its SHA-256 hash in ssidHash, and an empty result
        // stays empty. The raw MAC, device id, IMSI, UUID and Android id are set to empty strings.
        String ssid = DeviceUtils2.getMacAddress2(config.getContext());
        if (!TextUtils.isEmpty(ssid)) {
            ssid = DeviceUtils2.sha256(ssid);
        }
        String carrier = DeviceUtils2.getCarrierName(config.getContext());
        bean.setModel(Build.MODEL);
        bean.setCarrier(carrier);
        bean.setRomVersion(DeviceUtils2.getRomVersion() + "");
        // romType comes from the same reflective lookup as romVersion, but is 0 unless a brand or
        // feature check matches.
        bean.setRomType(DeviceUtils2.getRomVersionCode(config.getContext()) + "");
        bean.setOsVersion(DeviceUtils2.getOsVersion());
        bean.setDeviceId("");
        bean.setImsi("");
        bean.setChannel(config.getChannel());
        bean.setUuid("");
        bean.setAndroidId("");
        bean.setMacAddress("");
        bean.setSsidHash(ssid);
        bean.setSsid("");
        bean.setNetworkType(DeviceUtils2.getNetworkType(config.getContext()) + "");
        bean.setPackageName(config.getContext().getPackageName());
        bean.setAppKey(config.getAppKey());
        // A non-null app key is replaced by its SHA-256 hex; a null key stays null, so toMap
        // leaves it out.
        if (config.getAppKey() != null) {
            bean.setAppKey(DeviceUtils2.sha256(config.getAppKey()));
        }
        return bean;
    }
}
