/*
 * Decides, through ShieldManager, whether an ad request of a given type is blocked, and counts
 * blocked requests per position id and block reason. Counters live in an LRU cache guarded by
 * synchronizing on the cache itself, which the timer task also uses. They are flushed through
 * ShieldEventReporter after 15 recorded events or by a repeating 90-second task on a background
 * handler thread. init must run before the first recorded event: scheduleUpload returns early
 * without a handler, and the timer is never tried again. release stops that thread.
 */
package com.ixtavio.mobad.qa;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.service.AdType;
import com.ixtavio.mobad.qa.service.a.ShieldManager;
import com.ixtavio.mobad.qa.service.b.ShieldEventReporter;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告事件拦截器
 */
public class EventInterceptor {

  private static volatile EventInterceptor instance = null;

  /**
   * Holds the per-position counts for block reasons 1, 2 and 3. report sends one JSON object
   * holding posId and a data array, with one entry per non-zero count.
   */
  private static class ShieldCounter {
    private String posId;

    private int firstActiveCount;

    private int firstLoginCount;

    private int channelShieldCount;

    private ShieldCounter(String posId) {
      this.posId = posId;
    }

    /**
     * 1 第一次激活 2 第一次登陆 3 渠道屏蔽
     */
    public void increment(int stateId) {
      // Unknown state ids change nothing, so such events are never reported.
      switch (stateId) {
        case 1:
          firstActiveCount++;
          break;
        case 2:
          firstLoginCount++;
          break;
        case 3:
          channelShieldCount++;
          break;
        default:
          break;
      }
    }

    public void report() {
      try {
        LogTool.d("EventInterceptor", "report mFirstActiveTypeCounter" + firstActiveCount
            + ",mFirstLoginTypeCounter =" + firstLoginCount + ",mChannelShieldTypeCounter ="
            + channelShieldCount);
        // Example: counts 2, 0 and 1 give a data array of two entries, {blockNum 2, blockType 1}
        // and {blockNum 1, blockType 3}.
        if (firstActiveCount > 0 || firstLoginCount > 0 || channelShieldCount > 0) {
          JSONArray dataArray = new JSONArray();
          if (firstActiveCount > 0) {
            appendBlock(dataArray, firstActiveCount, 1);
          }
          if (firstLoginCount > 0) {
            appendBlock(dataArray, firstLoginCount, 2);
          }
          if (channelShieldCount > 0) {
            appendBlock(dataArray, channelShieldCount, 3);
          }
          if (dataArray.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("posId", posId);
            jsonObject.put("data", dataArray);
            ShieldEventReporter.report(jsonObject.toString());
          }
        }
      } catch (Exception e) {
        // Exceptions are logged and swallowed, so the upload loop goes on to the remaining
        // positions.
        LogTool.d("EventInterceptor", "", e);

      }
    }

    public void appendBlock(JSONArray jsonArray, int blockNum, int blockType) {
      try {
        // A null array or a non-positive count adds nothing.
        if (jsonArray == null || blockNum <= 0) {
          return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("blockNum", blockNum);
        jsonObject.put("blockType", blockType);
        jsonArray.put(jsonObject);
      } catch (Exception e) {
        LogTool.d("EventInterceptor", "", e);
      }
    }

  }

  private int eventCount;

  private Handler handler;

  private boolean enabled = true;

  private boolean uploadScheduled = false;

  /**
   * Holds at most 50 position ids. Beyond that, the least recently used counter is dropped between
   * flushes and is never reported.
   */
  private final LruCache<String, ShieldCounter> cache = new LruCache<>(50);

  private EventInterceptor() {

  }

  /**
   * Double-checked locking. The volatile field keeps the lock-free first read consistent.
   */
  public static EventInterceptor getInstance() {
    if (instance != null) {
      return instance;
    } else {
      synchronized (EventInterceptor.class) {
        if (instance == null) {
          instance = new EventInterceptor();
        }
      }
    }
    return instance;
  }

  private void recordEvent(String posId, int stateId) {
    // All counter, flag and eventCount changes happen under this lock, which is shared with the
    // timer runnable.
    synchronized (cache) {
      // The first recorded event starts the periodic timer, and only that first event does.
      if (enabled) {
        enabled = false;
        scheduleUpload();
      }
      ShieldCounter counter = cache.get(posId);
      if (counter != null) {
        counter.increment(stateId);
      } else {
        counter = new ShieldCounter(posId);
        counter.increment(stateId);
        cache.put(posId, counter);
      }
      // eventCount counts events since the last flush, and the 15th triggers a flush.
      // uploadScheduled is never reset, so this count-based flush happens once. After that, only
      // the timer flushes.
      if (!uploadScheduled) {
        eventCount++;
        if (eventCount >= 15) {
          uploadScheduled = true;
          uploadEvents();
        }
      }
    }
  }

  private void scheduleUpload() {
    Handler h = handler;
    if (h == null) {
      return;
    }
    // The runnable reposts itself through the handler field every 90,000 ms, so it repeats until
    // release removes its callbacks.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        synchronized (cache) {
          if (cache.size() > 0) {
            uploadEvents();
          }
          handler.postDelayed(this, 90_000);
        }
      }
    };
    h.postDelayed(r, 90_000);
  }

  private void uploadEvents() {
    LogTool.d("EventInterceptor", "upload Shield event");
    // Callers hold the cache lock. The snapshot is iterated, then evictAll clears every counter
    // and eventCount restarts at zero.
    for (Map.Entry<String, ShieldCounter> item : cache.snapshot().entrySet()) {
      if (item.getValue() == null) {
        continue;
      }
      item.getValue().report();
    }
    cache.evictAll();

    eventCount = 0;
  }

  public void init(Context context, String appId, String sdkName, boolean isDebug,
      long requestInterval, long timeout, int pullRetryTimes) {
    ShieldStrategyManager.getInstance().init(context, appId, sdkName, isDebug, requestInterval,
        timeout, pullRetryTimes);
    // A dedicated looper thread runs the timer away from the caller's thread.
    HandlerThread thread = new HandlerThread("timingThread");
    thread.start();
    this.handler = new Handler(thread.getLooper());
  }

  /**
   * Splash checks always record a blocked request, using the block reason from ShieldManager as
   * the state id.
   */
  public boolean shouldFilterSplash(String posId) {
    LogTool.d("EventInterceptor", " filter posid = " + posId);
    ShieldManager.ShieldResult result = ShieldManager.getInstance().check(AdType.SPLASH);
    if (result.shielded) {
      recordEvent(posId, result.shieldType);
      return true;
    }
    return false;
  }

  /**
   * @param record 是否记录拦截事件
   */
  public boolean shouldFilter(String posId, AdType adType, boolean record) {
    ShieldManager.ShieldResult result = ShieldManager.getInstance().check(adType);
    if (result.shielded) {
      // With record false, only the block decision is returned and no count is kept.
      if (!record) {
        return true;
      }
      recordEvent(posId, result.shieldType);
      return true;
    }
    return false;
  }

  public void release() {
    Handler h = handler;
    if (h != null) {
      // Removes the pending timer, so counters not yet uploaded are not flushed here.
      h.removeCallbacksAndMessages(null);
      h.getLooper().quit();
    }
  }
}
