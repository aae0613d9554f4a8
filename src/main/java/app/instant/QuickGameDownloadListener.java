/*
 * Extends DownloadListener with callbacks for the stages around a quick-game download: request
 * start, query result, download start and result, install start and result, plus attaching a
 * progress listener for one game.
 */
package app.instant;

import com.nearme.instant.base.download.DownloadListener;
import com.nearme.instant.quickgame.distribution.GameDistributionProvider;

public interface QuickGameDownloadListener extends DownloadListener {

  void onRequestStart(UpdateInfo gameInfo);

  void onQueryResult(Readiness data, UpdateInfo gameInfo, boolean fromCache);

  void onInstallStart(Readiness data, UpdateInfo gameInfo);

  void onInstallResult(Readiness data, UpdateInfo gameInfo, int code, int subCode, String msg);

  void onDownloadStart(UpdateInfo gameInfo, boolean fromJs, boolean fromPrepare);

  void onDownloadResult(Readiness data, UpdateInfo gameInfo, boolean result);

  /**
   * Binds a progress listener to one game; DownloadTracker forwards download progress to it.
   */
  void setProgressListener(UpdateInfo gameInfo, GameDistributionProvider.ProgressListener listener);
}
