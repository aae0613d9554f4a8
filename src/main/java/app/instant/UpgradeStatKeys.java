/*
 * Holds the string constants of the upgrade statistics: one category, then event names and
 * parameter keys for the check, download and patch stages.
 */
package app.instant;

/**
 * Statistics category, event names and parameter keys of the self-upgrade.
 */
public class UpgradeStatKeys {
    public static final String CATEGORY = "upgrade";

    public static class CheckKeys {
        public static final String CHECK_TYPE = "check_type";
        public static final String START = "check_start";
        public static final String ERROR_EVENT = "check_error";
        /**
         * Same text as DownloadKeys.ERROR_MSG, so errors from both stages are reported under one
         * parameter key.
         */
        public static final String ERROR_MSG = "error_msg";
        public static final String COMPLETE_EVENT = "check_complete";
        public static final String RESULT = "result";
    }

    public static class DownloadKeys {
        public static final String START = "download_start";
        public static final String PAUSE = "download_pause";
        public static final String FAIL = "download_fail";
        public static final String SUCCESS = "download_success";
        public static final String ERROR_MSG = "error_msg";
    }

    public static class Patch {
        public static final String START = "patch_start";
        public static final String SUCCESS = "patch_success";
        public static final String FAILED = "patch_failed";
        /**
         * Parameter key carrying why a patch failed, sent with the FAILED event.
         */
        public static final String KEY_REASON = "reason";
    }
}
