/*
 * Listens to one quick game's query, download and install lifecycle and turns each stage into
 * StatReporter and GameStatisticsManager reports. Timestamps taken at request start, game download
 * start, task download start and install start are subtracted later to give the cost values.
 * reportParams gathers extra keys along the way, such as retries, failure markers, costs, plugin
 * flags and error codes, and these ride along with each later card report. The game-level
 * onDownloadStart stores gameInfo and the preload and update flags that later reports reuse, so it
 * or setProgressListener has to run before the task callbacks that read gameInfo.
 */
package app.instant;

import com.nearme.instant.base.download.DownloadException;
import com.nearme.instant.base.download.DownloadTask;
import com.nearme.instant.quickgame.distribution.GameDistributionProvider;

import java.util.HashMap;
import java.util.Map;

public class DownloadTracker implements QuickGameDownloadListener {

  private Readiness queryResult;
  private UpdateInfo gameInfo;
  private GameDistributionProvider.ProgressListener progressListener;
  /**
   * Keys are added as the lifecycle advances and are never cleared, so each card report carries
   * everything collected up to that point.
   */
  private Map<String, String> reportParams = new HashMap<>();
  /**
   * Set by the game-level onDownloadStart; onDownloadResult measures total time from here.
   */
  private long startTime = 0;
  private long requestTime = 0;
  private long downloadStartTime = 0;
  private long installStartTime = 0;
  private boolean isPreload = false;
  private boolean isUpdate = false;

  @Override
  public void onQueryResult(Readiness result, UpdateInfo gameInfo, boolean fromCache) {
    // Keeps the query result for later reports. A result that did not come from cache adds "dto" =
    // "query_fail", and req_cost is the time elapsed since onRequestStart.
    queryResult = result;
    if (!fromCache) {
      reportParams.put("dto", "query_fail");
    }
    reportParams.put("req_cost", String.valueOf(System.currentTimeMillis() - requestTime));
  }

  @Override
  public void onDownloadStart(UpdateInfo gameInfo, boolean fromJsCall, boolean fromPrepare) {
    // Stores the JS-call and prepare flags that every later card report repeats, and starts the
    // total timer.
    isPreload = fromJsCall;
    isUpdate = fromPrepare;
    this.gameInfo = gameInfo;
    startTime = System.currentTimeMillis();
    StatReporter.getInstance().reportLoad(gameInfo.getType(), gameInfo.getPkg(),
      gameInfo.getSubPackage(), fromJsCall, fromPrepare);
  }

  @Override
  public void onDownloadRetry(DownloadTask task, int retryCount, boolean willRetry) {
    // One key per attempt. For example, attempt 2 with no retry after it records retry_2 =
    // "false".
    reportParams.put("retry_" + retryCount, String.valueOf(willRetry));
  }

  @Override
  public void onDownloadStart(DownloadTask task) {
    downloadStartTime = System.currentTimeMillis();
    // Plugin flags are added only for games of type 2 whose query result is a RemoteAppInfo.
    // sup_lib_plug records whether plugin info is present, and shot_lib_plug mirrors isHandled.
    if (gameInfo != null && queryResult != null && gameInfo.getType() == 2
      && queryResult instanceof RemoteAppInfo) {
      boolean hasPlugin = ((RemoteAppInfo) queryResult).getGamePluginInfo() != null;
      reportParams.put("sup_lib_plug", hasPlugin ? "1" : "0");
      reportParams.put("shot_lib_plug", gameInfo.isHandled() ? "1" : "0");
    }
    StatReporter.getInstance()
      .reportCardLoad(queryResult, gameInfo.getType(), gameInfo.getPkg(),
        gameInfo.getSubPackage(), isPreload, isUpdate, reportParams);
  }

  @Override
  public void onDownloadSuccess(DownloadTask task) {

  }

  @Override
  public void onDownloadFail(DownloadTask task) {
    reportParams.put("dow_res", "download_fail");
  }

  @Override
  public void onDownloadEnd(DownloadTask task) {
    reportParams.put("down_cost", String.valueOf(System.currentTimeMillis() - downloadStartTime));
  }

  @Override
  public void onDownloadException(DownloadTask task, DownloadException e) {
    // A null exception reports nothing. Otherwise the message is stored as reason for every code
    // except 101, 102, 103 and 411, the code is always stored, and then reportCardUpdate is sent.
    if (e != null) {
      if (101 != e.getCode() && 102 != e.getCode() && 103 != e.getCode()
        && 411 != e.getCode()) {
        reportParams.put("reason", e.getMessage());
      }
      reportParams.put("code", String.valueOf(e.getCode()));
      StatReporter.getInstance()
        .reportCardUpdate(queryResult, gameInfo.getType(), gameInfo.getPkg(),
          gameInfo.getSubPackage(), isPreload, isUpdate, reportParams);
    }
  }

  @Override
  public void onDownloadProcess(DownloadTask task, long process, long current) {
    // Progress is dropped when no listener is set; when one is, gameInfo is passed as a JSON
    // string together with both counters.
    if(this.progressListener != null) {
      progressListener.onProgress(gameInfo.toJson().toString(), process, current);
    }
  }

  @Override
  public void onInstallStart(Readiness result, UpdateInfo gameInfo) {
    this.installStartTime = System.currentTimeMillis();
    GameStatisticsManager.getInstance().reportDownloadStart(gameInfo);
  }

  @Override
  public void onInstallResult(Readiness result, UpdateInfo gameInfo, int code, int subCode, String msg) {
    // Measured from onInstallStart.
    long installTime = System.currentTimeMillis() - installStartTime;
    // Code 0 creates a shortcut through ShortcutIconTransaction and reports a preload, codes 6 to
    // 8 return early, and any other code is reported as an error. Only the cases that reach the
    // end report a download result to GameStatisticsManager, with "1" for code 0 and "0" for the
    // rest.
    switch (code) {
      case 0:
        TransactionRunner.startTransaction(new ShortcutIconTransaction(gameInfo));
        StatReporter.getInstance()
          .reportCardPreload(result, gameInfo.getType(), gameInfo.getPkg(),
            gameInfo.getSubPackage(), installTime, isPreload, isUpdate, reportParams);
        break;
      case 6:
      case 7:
      case 8:
        // these codes are neither reported as errors nor as a download result
        return;
      default:
        StatReporter.getInstance()
          .reportCardError(result, gameInfo.getType(), gameInfo.getPkg(),
            gameInfo.getSubPackage(), code, subCode, installTime, msg, isPreload, isUpdate,
            reportParams);
        break;
    }
    GameStatisticsManager.getInstance().reportDownloadResult(gameInfo, code == 0 ?
        "1" : "0", String.valueOf(code));
  }

  @Override
  public void onRequestStart(UpdateInfo gameInfo) {
    requestTime = System.currentTimeMillis();
  }


  @Override
  public void onDownloadResult(Readiness result, UpdateInfo gameInfo, boolean success) {
    // Both outcomes carry the total time since the game-level onDownloadStart; success goes to
    // reportCardTimed and failure to reportCardDelay.
    if (success) {
      StatReporter.getInstance()
        .reportCardTimed(result, gameInfo.getType(), gameInfo.getPkg(),
          gameInfo.getSubPackage(), System.currentTimeMillis() - startTime, isPreload, isUpdate,
          reportParams);
    } else {
      StatReporter.getInstance()
        .reportCardDelay(result, gameInfo.getType(), gameInfo.getPkg(),
          gameInfo.getSubPackage(), System.currentTimeMillis() - startTime, isPreload, isUpdate,
          reportParams);
    }
  }

  @Override
  public void setProgressListener(UpdateInfo gameInfo, GameDistributionProvider.ProgressListener l) {
    // Also sets gameInfo, so the callbacks that read it have a game even if the game-level
    // onDownloadStart has not run.
    this.gameInfo = gameInfo;
    this.progressListener = l;
  }
}
