package app.instant;

import android.content.Context;

import com.heytap.statistics.helper.EnvManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上传配置: who uploads, how many stored events start an upload and how many go in one.
 */
public class StatConfig {
    /**
     * 累积上报: a label's events are sent once uploadAmount of them are stored.
     */
    private static final int UPLOAD_TYPE = 2;

    private String appId;
    private Context context;
    private InitCallback initCallback;
    private final Map<String, String> extraParams = new HashMap<>();
    private int uploadAmount = 1;
    private int uploadSize = 1;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void setExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    public void setUserId(String uid) {
        extraParams.put("uid", uid);
    }

    public void setSsoId(String ssoid) {
        extraParams.put("ssoid", ssoid);
    }

    public String getChannel() {
        return extraParams.get("channel");
    }

    public String getAppKey() {
        return extraParams.get("appKey");
    }

    public int getUploadAmount() {
        return uploadAmount;
    }

    public void setUploadAmount(int uploadAmount) {
        this.uploadAmount = uploadAmount;
    }

    public int getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(int uploadSize) {
        this.uploadSize = uploadSize;
    }

    public int getUploadType() {
        return UPLOAD_TYPE;
    }

    /**
     * The address the events of label are posted to: the statistics server (STATISTICS_HOST) with
     * the label as path; null when no server is set.
     */
    public String resolveLabel(String label) {
        String host = EnvManager.getInstance().getHost();
        return host == null ? null : host + "/" + label;
    }
}
