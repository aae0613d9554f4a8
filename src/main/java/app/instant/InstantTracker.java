/*
 * Reporting contract for page entry and exit, clicks, errors and events, with an optional flag on
 * events.
 */
package app.instant;

public interface InstantTracker {
  void onPageEnter(String page, String pkg);

  void onPageExit(String page, String pkg);

  void onClick(String pos, String pkg);

  void onError(String errorCode, String errorMsg);

  void onEvent(String event, String params);

  void onEventWithFlag(String event, String params, boolean isNet);
}
