/*
 * Holds the common fields that every statistics event carries and builds events from them. init
 * sets up the stat library with debug-dependent arguments and captures device values: an encrypted
 * serial property, the ROM display id and the SDK versions. setAppInfo and the other setters fill
 * in game and user values later. createEvent copies the current values into a new StatEvent, so an
 * event created before a setter runs lacks that value.
 */
package app.instant;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.common.AesUtil;
import com.nearme.play.sdk.common.GameLog;
import com.nearme.play.sdk.common.SystemPropertiesUtil;
import com.nearme.play.sdk.utils.NetworkUtil;
import com.nearme.play.sdk.utils.RomVersionUtil;
import com.nearme.stat.StatInitializer;

/**
 * 上报事件工具类
 */
public class EventTracker {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static EventTracker instance = new EventTracker();

    private boolean debug;
    private String appId;
    private String versionId;
    private String appName;
    /**
     * Defaults of "" mean createEvent adds these keys as empty strings rather than null when
     * nothing was set.
     */
    private String pcbaEncrypted = "";
    private String gc30Value = "";
    private String uid = "";

    private String enterId = "";

    private String sdkVersion = "";
    private String sdkJarVersion = "";
    private String romName = "";

    private String extraInfo = null;

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * The two StatInitializer calls differ only in the debug flag and the numeric argument chosen
     * by isDebug.
     */
    public void init(Context context, boolean isDebug, int appId, int buildCode) {
        if (isDebug) {
            StatInitializer.init(context, true, 3, appId, buildCode, "");
        } else {
            StatInitializer.init(context, false, 1, appId, buildCode, "");
        }

        String romName = "";
        // On API levels below 23 no serial is read, pcbaEncrypted stays "" and createEvent leaves
        // out the pcba key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String pcba = SystemPropertiesUtil.get("gsm.serial", "");
            getInstance().setPcba(pcba);
        }
        // A failure reading the ROM id leaves romName as "", which is still sent as rom_name.
        try {
            romName = RomVersionUtil.getBuildDisplayId();
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.debug("获取rom信息失败");
        }
        setRomName(romName);
        setSdkVersion(String.valueOf(1));
        setSdkJarVersion("1.19.40.11");
        setDebug(isDebug);
    }

    /**
     * 游戏信息
     */
    public void setAppInfo(String appId, String appName, String versionId) {
        this.appId = appId;
        this.appName = appName;
        this.versionId = versionId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }


    public void setGc30Value(String gc30Value) {
        // Null is stored as "" because createEvent adds gc30 on every event.
        this.gc30Value = gc30Value == null ? "" : gc30Value;
    }

    /**
     * The context argument is not used; a null uid is stored as "" for the same reason as gc30.
     */
    public void setUid(Context context, String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public void setPcba(String pcba) {
        // An empty encryption result is stored as "", which makes createEvent omit the pcba key.
        String tmp = AesUtil.encrypt(pcba);
        this.pcbaEncrypted = TextUtils.isEmpty(tmp) ? "" : tmp;
        Logger2.logDebug("StatMgr", "pcba : encrypt=" + this.pcbaEncrypted);
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkJarVersion(String sdkJarVersion) {
        this.sdkJarVersion = sdkJarVersion;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public StatEvent createEvent(Context context, String page, String eventName) {
        // getEnvType(true) gives 2 here. The four identity values below are added only when
        // non-empty, while the remaining keys are added every time, possibly as empty strings.
        int envType = getEnvType(true);
        StatEvent event = new StatEvent(context, page, eventName, envType, debug);
        if (!TextUtils.isEmpty(appName)) {
            event.addParam("E_app", appName);
        }
        if (!TextUtils.isEmpty(appId)) {
            event.addParam("Eapp_id", appId);
        }
        if (!TextUtils.isEmpty(versionId)) {
            event.addParam("E_ver_id", versionId);

        }
        if (!TextUtils.isEmpty(pcbaEncrypted)) {
            event.addParam("pcba", pcbaEncrypted);

        }
        event.addParam("gc30", gc30Value);
        event.addParam("uid1", uid);
        event.addParam("enter_id", enterId);
        event.addParam("sdk_ver", sdkVersion);
        event.addParam("sdk_jar_ver", sdkJarVersion);
        event.addParam("networkID", NetworkUtil.getNetworkId(context));
        event.addParam("rom_name", romName);
        event.addParam("game_engine_pkg", AppContextHolder.getAppContext().getPackageName());
        return event;
    }

    /**
     * Returns 2 when inside is true and 1 otherwise.
     */
    public static int getEnvType(boolean inside) {
        if (inside) {
            return 2;
        } else {
            return 1;
        }
    }
}
