/*
 * Holds one game's anti-addiction rules. parse builds a config from a server PreventAddictionRsp,
 * converts minute and day counts to milliseconds, and records the server time with an
 * elapsed-realtime reading so getCurrentTime can extrapolate it. saveConfig stores the config as
 * Gson JSON in the 'anti_addi_II' preferences under a configId key. It points a per-package usage
 * record at that key and evicts the oldest entries past fixed counts. loadFromCache follows that
 * package record back to the JSON. Tip texts go to a separate 'anti_tips_II' file through
 * cacheTips, and getTipText reads the in-memory tips before that file.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.game.instant.platform.proto.response.HolidayInfoRsp;
import com.heytap.game.instant.platform.proto.response.PreventAddictionRsp;
import com.heytap.game.instant.platform.proto.response.PreventAddictionTipsRsp;
import com.heytap.game.instant.platform.proto.response.RealnameRuleRsp;
import com.heytap.game.instant.platform.proto.response.TimeRuleRsp;
import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gson writes and reads every field by name, so renaming or retyping a field breaks the link to
 * configs already cached under 'anti_addi_II'.
 */
public class AntiAddictionConfig {
  public static String tag = "SKANT";
  private long guestTimeLimit = 0; // 游客单次游戏限制时长，值为0时表示不限制
  private long guestCycleLimit = 24 * 60 * 60 * 1000; // 游客试玩周期，单位：毫秒
  private boolean singleGameLimit = true; // 游客是否单次游戏限制总时长
  private String privacyStatementUrl; // 青少年模式政策声明地址
  private int realNameStatusOnPay = 0; // 支付是否要求实名认证
  private int realNameStatusOnGameRun = 1;    // 启动游戏是否要求实名认证
  private boolean timeRuleEnabled = false; // 防沉迷时间规则是否开启
  private boolean totalTimeControlEnabled = false; // 是否需要限制总时长
  private String cleanTime = "00:00:00"; // 一天中时间计算清零的时间
  /**
   * Stays null unless the server response carries a rule list, so callers of getTimeRules must
   * handle null.
   */
  private List<TimeDuration> timeRules;
  private boolean holidayToday = false; // 今天是否节假日
  private List<PreventAddictionTipsRsp> tipsResponses; // 系列防沉迷弹框文案
  private int remindTime = 10 * 60 * 1000; // 防沉迷提醒弹框时间，单位：毫秒
  private int configId = 0; // 配置的id标识
  /**
   * Compared with the text before the first '.' of each cached key or record, which is a configId.
   * When null, nothing is removed on that ground.
   */
  private List<String> excludedPackages = null; // 需要排除的配置id列表
  /**
   * Elapsed-realtime reading taken in parse and reset to 0 by loadFromCache.
   */
  private long bootElapsedTime;
  /**
   * Server clock in milliseconds at response time, or 0 if the response had none. saveConfig also
   * treats it as the age of a cached config, evicting the smallest first.
   */
  private long serverTime;

  /**
   * Adds the elapsed-realtime ticks since parse to serverTime. For example, serverTime 1,000,000
   * with 90,000 ms elapsed gives 1,090,000. Changes to the device clock do not move it. With
   * serverTime 0 or less, as after loadFromCache, the device clock is returned instead.
   */
  public Date getCurrentTime() {
    if (serverTime <= 0) {
      QGLog.logError("AntiAddictionConfigII", "serverTime=0，network=" + NetworkUtils.getNetworkType(AppContextHolder.getAppContext()));
      return new Date();
    } else {
      long server = serverTime + (SystemClock.elapsedRealtime() - bootElapsedTime);
      QGLog.logError("AntiAddictionConfigII", "getCurrentTime-server:" + AntiAddictionUtils.formatDateTime(server) + " VS getCurrentTime-local:" + AntiAddictionUtils.formatDateTime(new Date()));
      return new Date(server);
    }
  }

  public int getRealNameStatusOnPay() {
    return realNameStatusOnPay;
  }

  public int getRealNameStatusOnGameRun() {
    return realNameStatusOnGameRun;
  }

  public boolean isTimeRuleEnabled() {
    return timeRuleEnabled;
  }

  public boolean isTotalTimeControlEnabled() {
    return totalTimeControlEnabled;
  }

  public List<TimeDuration> getTimeRules() {
    return timeRules;
  }

  public String getCleanTime() {
    return cleanTime;
  }

  public boolean isHolidayToday() {
    return holidayToday;
  }

  public int getRemindTime() {
    return remindTime;
  }

  /**
   * Only a response with configStatus 4 becomes a config; null or any other status yields null.
   * configStatus, timeRuleStatus and timeControlType are unboxed directly, so a null there throws,
   * which AntiAddictionQueryRequest catches and reports as a parse failure. cleanTime, remindTime,
   * privacyStatementUrl and tipsResponses are overwritten unconditionally, while the other fields
   * keep their defaults when their part is absent.
   */
  public static AntiAddictionConfig parse(PreventAddictionRsp ret) {
    if (ret == null) {
      QGLog.logDebug("AntiAddictionConfigII", "服务端返回接口为null");
      return null;
    }

    QGLog.logDebug("AntiAddictionConfigII", "服务端返回rsp= " + ret.toString());

    Integer configStatus = ret.getConfigStatus();

    // 状态4表示配置已上线
    if (4 != configStatus.intValue()) {
      QGLog.logDebug("AntiAddictionConfigII", "服务端下发配置为未上线");
      return null;
    }

    AntiAddictionConfig config = new AntiAddictionConfig();

    Integer id = ret.getId();
    if (id != null) {
      config.configId = id.intValue();
    }

    RealnameRuleRsp realRule = ret.getRealnameRuleRsp();
    if (realRule != null) {
      config.realNameStatusOnPay = realRule.getPayType();
      config.realNameStatusOnGameRun = realRule.getGameType();
      // Experience time arrives in minutes and the period in days, so 30 becomes 1,800,000 ms and
      // a period of 1 becomes 86,400,000 ms.
      config.guestTimeLimit = realRule.getExperienceTime().intValue() * 60 * 1000L;
      config.guestCycleLimit = realRule.getExperiencePeriod().intValue() * 24 * 60 * 60 * 1000L;
    }

    // Only the value 1 turns each switch on.
    config.timeRuleEnabled = ((ret.getTimeRuleStatus().intValue() == 1));
    config.totalTimeControlEnabled = (ret.getTimeControlType().intValue() == 1);

    List<TimeRuleRsp> timeRulesRsps = ret.getTimeRuleRsps();
    if (timeRulesRsps != null) {
      if (config.timeRules == null) {
        config.timeRules = new ArrayList<>();
      }
      config.timeRules.clear();
      for (TimeRuleRsp ruleRsp : timeRulesRsps) {
        AntiAddictionConfig.TimeDuration duration = new AntiAddictionConfig.TimeDuration(ruleRsp.getStartAge(), ruleRsp.getEndAge(),
          ruleRsp.getForbidStartTime(), ruleRsp.getForbidEndTime(), ruleRsp.getWorkdayTime(), ruleRsp.getHolidayTime());
        config.timeRules.add(duration);
      }
    }

    config.cleanTime = ret.getCleanTime();

    HolidayInfoRsp holidayInfoRsp = ret.getHolidayInfoRsp();
    if (holidayInfoRsp != null) {
      config.holidayToday = holidayInfoRsp.getHoliday();
    }

    // Minutes to milliseconds, kept as an int: 10 gives 600,000.
    config.remindTime = ret.getRemindTime() * 60 * 1000; // 分转换为毫秒
    config.privacyStatementUrl = ret.getPrivacyStatementAddr();
    config.tipsResponses = ret.getPreventAddictionTipsRsps();
    // Captured in the same step as serverTime so the pair describes one moment.
    config.bootElapsedTime = SystemClock.elapsedRealtime();
    config.serverTime = ret.getServerTime() != null ? ret.getServerTime().longValue() : 0;

    QGLog.logDebug("AntiAddictionConfigII", "create config from http result ; config= " + config.toString());
    return config;
  }

  /**
   * Used in the parse log. configId, tipsResponses and excludedPackages are not included.
   */
  @Override
  public String toString() {
    return "AntiAddictionConfigII{" +
      "guestTimeLimit=" + guestTimeLimit +
      ", guestCycleLimit=" + guestCycleLimit +
      ", mSingleGameLimit=" + singleGameLimit +
      ", mChildrenStatementUrl='" + privacyStatementUrl + '\'' +
      ", realNameStatusOnPay=" + realNameStatusOnPay +
      ", realNameStatusOnGameRun=" + realNameStatusOnGameRun +
      ", timeRuleStatus=" + timeRuleEnabled +
      ", totalTimeControlStatus=" + totalTimeControlEnabled +
      ", mTotalTimeClearTime='" + cleanTime + '\'' +
      ", mTimeRules=" + timeRules +
      ", mIsHolidayToday=" + holidayToday +
      ", mRemindTime=" + remindTime +
      ", mBootEasedTime=" + bootElapsedTime +
      ", mServerTime=" + serverTime +
      '}';
  }

  /**
   * 是否含游客试玩时长限制
   */
  public boolean hasGuestTimeLimit() {
    // Zero means guests have no per-session limit.
    return guestTimeLimit != 0;
  }

  /**
   * 单次游戏最多时间限制
   */
  public long getGuestTimeLimit() {
    return guestTimeLimit;
  }

  /**
   * 游客周期时间，单位：毫秒
   */
  public long getGuestCycleLimit() {
    return guestCycleLimit;
  }

  /**
   * 单次游戏试玩限制标识
   */
  public boolean isSingleGameLimit() {
    return singleGameLimit;
  }

  /**
   * parse does not set this flag, so a config built from the server keeps true unless it is
   * changed here.
   */
  public void setSingleGameLimit(boolean singleGameLimit) {
    this.singleGameLimit = singleGameLimit;
  }

  /**
   * 获得防沉迷协议页面链接
   */
  public String getPrivacyStatementUrl() {
    return privacyStatementUrl;
  }

  /**
   * Shares the 'anti_addi_II' file with saveConfig, whose scan removes keys starting with
   * 'config.' and parses keys containing '.id.config.anti' or '.pkg.config.anti'. Keys of those
   * shapes written here get swept up by that scan.
   */
  public void saveToPrefs(Context context, String key, String value) {
    SharedPreferences prefs = context.getSharedPreferences("anti_addi_II", 0);
    prefs.edit().putString(key, value).apply();
  }

  public String readFromPrefs(Context context, String key) {
    SharedPreferences prefs = context.getSharedPreferences("anti_addi_II", 0);
    return prefs.getString(key, ""); //如果没有返回默认值
  }

  /**
   * Rules for one age band: the daily play budget for workdays and for holidays, plus a forbidden
   * clock window.
   */
  public static class TimeDuration {
    public long workdayTimeMillis; // 工作日内最长游戏时长，单位：毫秒
    public long holidayTimeMillis; // 节假日内最长游戏时长，单位：毫秒
    public String forbidStartTime; // 禁止游戏开始时间
    public String forbidEndTime;  // 禁止游戏结束时间
    public int ageStart; // 年龄起始，大于等于
    public int ageEnd; // 年龄结束，小于

    public TimeDuration(int ageStart, int ageEnd, String forbidStartTime, String forbidEndTime, long workday, long holiday) {
      this.ageStart = ageStart;
      this.ageEnd = ageEnd;
      this.forbidStartTime = forbidStartTime;
      this.forbidEndTime = forbidEndTime;
      // Server minutes become milliseconds, so 90 gives 5,400,000.
      this.workdayTimeMillis = workday * 60 * 1000;
      this.holidayTimeMillis = holiday * 60 * 1000;
    }

    /**
     * Both bounds are resolved against curTime by AntiAddictionUtils.parseDateTime. Any exception
     * there makes the method return false.
     */
    public boolean isForbiddenAt(Date curTime) { // 当前时间是否处于 forbidEndTime 与 forbidStartTime 之间
      try {
        long end = AntiAddictionUtils.parseDateTime(curTime, forbidEndTime);
        long start = AntiAddictionUtils.parseDateTime(curTime, forbidStartTime);
        return end <= curTime.getTime() && curTime.getTime() < start;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    /**
     * Equal bounds match exactly one age; otherwise the band runs from ageStart inclusive to
     * ageEnd exclusive. Age 0 takes its own branch: with ageStart 0 and ageEnd 8, age 0 gives
     * false because 0 <= ageStart, while age 5 gives true.
     */
    public boolean isAgeRestricted(int age) {
      if (ageStart == ageEnd) {
        return age == ageStart;
      } else {
        if (age == 0) {
          if (age <= ageStart || age >= ageEnd)
            return false;
          else
            return true;
        } else {
          if (age < ageStart || age >= ageEnd)
            return false;
          else {
            return true;
          }
        }
      }
    }

    @Override
    public String toString() {
      return "TimeDuration{" +
        "forbidStartTime='" + forbidStartTime + '\'' +
        ", forbidEndTime='" + forbidEndTime + '\'' +
        ", ageStart=" + ageStart +
        ", ageEnd=" + ageEnd +
        ", workdayTime=" + workdayTimeMillis +
        ", holidayTime=" + holidayTimeMillis +
        '}';
    }
  }

  /**
   * Writes this config and then updates the package record whose record field names the config
   * key. One scan over all entries drops keys with the 'config.' prefix, unreadable configs and
   * excluded configIds. The same scan counts the remaining entries and picks the oldest config by
   * serverTime and the oldest package record by tmpTime. All changes go through one editor applied
   * at the end. Exceptions are swallowed, and cacheTips runs either way.
   */
  public void saveConfig(Context context, String pkgName) {
    try {
      // For example, configId 12 gives '12.id.config.anti', and package 'com.x' gives
      // 'com.x.pkg.config.anti'.
      String key = configId + ".id" + ".config" + ".anti";
      String keyPkg = pkgName + ".pkg" + ".config" + ".anti";
      SharedPreferences prefs = context.getSharedPreferences("anti_addi_II", 4);
      SharedPreferences.Editor editor = prefs.edit();
      Gson gson = new Gson();
      String delKey = "";
      String delPkg = "";
      int totalId = 0;
      int totalPkg = 0;
      Map<String, ?> results = prefs.getAll();
      if (results != null && results.size() > 0) {
        Set<String> keys = results.keySet();
        if (keys != null && keys.size() > 0) {
          Iterator<String> it = keys.iterator();
          String tk = "";
          AntiAddictionConfig oldConfig = null;
          long tt = -1;
          long minTime = -1;
          long minPkgTime = -1;
          while (it.hasNext()) {
            tk = it.next();
            if (TextUtils.isEmpty(tk)) {
              continue;
            }

            // Keys with this prefix are deleted on every save.
            if (tk.startsWith("config.")) {
              editor.remove(tk);
              continue;
            }

            // config配置部分处理
            if (tk.contains(".id" + ".config" + ".anti")) {
              // The configId is the text before the first '.', as '12' from '12.id.config.anti'.
              int index = tk.indexOf(".");
              if (index > 0) {
                String p = tk.substring(0, index);
                if (this.excludedPackages != null && this.excludedPackages.contains(p)) {
                  editor.remove(tk);
                } else {
                  totalId++;
                }
              }
              // A value Gson cannot parse is removed. A parsed one competes for delKey by smallest
              // serverTime, and on a tie the key seen first is kept.
              Object o = results.get(tk);
              if (o instanceof String) {
                String value = (String) o;
                oldConfig = null;
                try {
                  oldConfig = gson.fromJson(value, AntiAddictionConfig.class);
                } catch (Exception e) {
                  e.printStackTrace();
                  editor.remove(tk);
                }
                if (oldConfig != null) {
                  tt = oldConfig.serverTime;
                  if (minTime == -1 || tt < minTime) {
                    minTime = tt;
                    delKey = tk;
                  }
                }
              }
            }

            // pkg配置处理
            if (tk.contains(".pkg" + ".config" + ".anti")) {
              Object o = results.get(tk);
              if (o instanceof String) {
                String value = (String) o;
                String id = null;
                UsageRecord usageRecord = new UsageRecord();
                usageRecord.fromJson(value);
                // The record's config key supplies the configId for the same exclusion test as
                // above.
                if ((id = usageRecord.record) != null && id.contains(".id" + ".config" + ".anti")) {
                  int index = id.indexOf(".");
                  if (index > 0) {
                    String p = id.substring(0, index);
                    if (this.excludedPackages != null && this.excludedPackages.contains(p)) {
                      editor.remove(tk);
                    } else {
                      totalPkg++;
                    }
                  }
                }
                // Every string-valued package record competes for delPkg by smallest tmpTime.
                tt = usageRecord.tmpTime;
                if (minPkgTime == -1 || tt < minPkgTime) {
                  minPkgTime = tt;
                  delPkg = tk;
                }
              }
            }
          }
        }
      }
      String value = gson.toJson(this);
      editor.putString(key, value);
      // totalId counts configs stored before this write, so with 10 present the new one makes 11
      // and the oldest is removed, leaving 10. The key check stops that removal from undoing this
      // write when the oldest entry has the same configId.
      if (totalId >= 10 && !key.equals(delKey)) {
        editor.remove(delKey);
      }
      // Read from prefs rather than the editor, so this sees the record as stored before the
      // pending edits.
      String oldKeyValue = prefs.getString(keyPkg, "");
      UsageRecord oldValue = new UsageRecord();
      oldValue.fromJson(oldKeyValue);
      // A package with no record, or one pointing at another config, gets a new record with this
      // key, serverTime and 0. Only this branch can evict the oldest package record, once 100 are
      // counted.
      if (!key.equals(oldValue.record)) {
        oldValue.setAll(key, serverTime, 0);
        oldKeyValue = oldValue.toJson();
        editor.putString(keyPkg, oldKeyValue);
        if (totalPkg >= 100) {
          editor.remove(delPkg);
        }
      } else {
        // Same config again: the count goes up by one and the time becomes serverTime.
        oldValue.setAll(key, serverTime, ++oldValue.count);
        oldKeyValue = oldValue.toJson();
        editor.putString(keyPkg, oldKeyValue);
      }
      editor.apply();
      QGLog.logDebug("AntiAddictionConfigII", "saveConfigToFile: key = " + key + " ,value = " + value);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 缓存单独弹框信息
    cacheTips(context);
  }

  /**
   * Replaces the tips cache with every type-1 tip that has a second type and non-empty text. The
   * clear is applied only together with at least one valid tip, so a response without usable tips
   * leaves the old cache in place.
   */
  public void cacheTips(Context context) {
    if (tipsResponses == null) {
      return;
    }
    SharedPreferences prefs = context.getSharedPreferences("anti_tips_II", 4);
    SharedPreferences.Editor edit = prefs.edit();
    edit.clear();
    boolean dataValid = false;
    for (int i = 0; i < tipsResponses.size(); i++) {
      PreventAddictionTipsRsp tipP = tipsResponses.get(i);
      if (tipP == null) {
        continue;
      }
      if (tipP.getTipsType().intValue() == 1) {
        if (tipP.getTipsSecondType() == null || TextUtils.isEmpty(tipP.getTipsContent())) {
          continue;
        }
        // For example, second type 1 gives 'tips_1', the key getTipText reads for type 1.
        String key = "tips_" + tipP.getTipsSecondType();
        edit.putString(key, tipP.getTipsContent());
        Log.d("AntiAddictionConfigII", "cache " + key + " = [" + tipP.getTipsContent() + "]");
        dataValid = true;
      }
    }
    if (dataValid) {
      edit.apply();
    }
  }

  /**
   * Looks first for a type-1 tip with the requested second type and non-empty text in the config's
   * in-memory list. It then reads 'tips_<type>' from the cache and finally returns defValue. A
   * null config goes straight to the cache, but context must not be null.
   */
  public static String getTipText(AntiAddictionConfig config, Context context, int type, String defValue) {
    if (config != null && config.tipsResponses != null) {
      for (int i = 0; i < config.tipsResponses.size(); i++) {
        PreventAddictionTipsRsp tipP = config.tipsResponses.get(i);
        if (tipP == null) {
          continue;
        }
        if (tipP.getTipsType().intValue() == 1 && tipP.getTipsSecondType() != null && tipP.getTipsSecondType().intValue() == type) {
          if (TextUtils.isEmpty(tipP.getTipsContent())) {
            continue;
          }
          return tipP.getTipsContent();
        }
      }
    }
    SharedPreferences prefs = context.getSharedPreferences("anti_tips_II", 4);
    String key = "tips_" + type;
    String value = prefs.getString(key, defValue);
    return value;
  }


  /**
   * Follows the package record to its config key and deserializes that JSON. It returns null when
   * nothing is cached or the JSON cannot be read, and an unreadable entry is removed with a
   * synchronous commit. The time fields are zeroed so getCurrentTime uses the device clock rather
   * than a stale server time.
   */
  public static AntiAddictionConfig loadFromCache(Context context, String pkgName) {
    AntiAddictionConfig config = null;
    try {
      String keyPkg = pkgName + ".pkg" + ".config" + ".anti";
      SharedPreferences prefs = context.getSharedPreferences("anti_addi_II", 4);
      String keyPkgValue = prefs.getString(keyPkg, "");
      UsageRecord oldValue = new UsageRecord();
      oldValue.fromJson(keyPkgValue);
      String key = oldValue.record;
      String json = prefs.getString(key, "");
      QGLog.logDebug("AntiAddictionConfigII", "readFromCache: key =" + key + " ,value = " + json);
      if (TextUtils.isEmpty(json)) {
        throw new IllegalStateException("no config cache");
      }
      config = null;
      Gson gson = new Gson();
      try {
        config = gson.fromJson(json, AntiAddictionConfig.class);
      } catch (Exception e) {
        e.printStackTrace();
        prefs.edit().remove(key).commit();
      }
      if (config == null) {
        throw new IllegalStateException("gson deserialize failed");
      }
      config.serverTime = 0;
      config.bootElapsedTime = 0;
      QGLog.logDebug("AntiAddictionConfigII", "readFromCache:  read ok ");
    } catch (Exception e) {
      Log.e("AntiAddictionConfigII", "use local default config" + ",because of " + e.getMessage());
    }
    return config;
  }


}
