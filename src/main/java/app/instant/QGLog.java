package app.instant;

/**
 * The name most callers log under: the logDebug/logInfo/logWarn/logError front end of Logger2,
 * with LogUtil2's debug/info/warn/error beside it.
 */
public class QGLog extends Logger2 {
}
