package app.common.base;

import app.instant.LogUtil2;

/**
 * The app's log front end (LogUtil2) under the name the voice code imports.
 */
public class LogUtil extends LogUtil2 {
}
