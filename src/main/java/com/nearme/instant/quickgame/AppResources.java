/*
 * Gathers the R ids of the quick game's animations, views, layouts, strings and one style into
 * nested holder classes, so callers name a resource through these fields. Nothing is computed
 * here: each field holds only the int id copied from R, and the matching resource must exist in R
 * for this class to compile.
 */
package com.nearme.instant.quickgame;

/**
 * Ids of the quick game resources (game activity, permission dialog, update pages, overlays); each
 * points at R.
 */
public final class AppResources {
    /**
     * The private constructor keeps the outer holder from being instantiated, and each nested
     * class repeats the pattern.
     */
    private AppResources() {
    }

    /**
     * Holds the restart animation ids, while the slide animations sit in the lowercase anim class
     * further down, which also reads R.anim.
     */
    public static final class Anim {
        public static final int restartEnter = R.anim.restart_enter;
        public static final int restartExit = R.anim.restart_exit;

        private Anim() {
        }
    }

    /**
     * View ids as found inside the layouts; the fields mix camelCase and snake_case exactly as the
     * R names do, so a renamed view id must be renamed here too.
     */
    public static final class Id {
        /**
         * From cameraCheckBox to userInfoLayout the ids come in CheckBox and Layout pairs for
         * camera, location, photos album, record and user info.
         */
        public static final int cameraCheckBox = R.id.cameraCheckBox;
        public static final int cameraLayout = R.id.cameraLayout;
        public static final int change_env = R.id.change_env;
        public static final int closeButton = R.id.closeButton;
        public static final int device_info = R.id.device_info;
        public static final int error_text = R.id.error_text;
        public static final int fail_message = R.id.fail_message;
        public static final int fail_retry = R.id.fail_retry;
        public static final int feedback = R.id.feedback;
        public static final int game_root = R.id.game_root;
        public static final int info_layout = R.id.info_layout;
        public static final int loading_indicator = R.id.loading_indicator;
        public static final int loading_text = R.id.loading_text;
        public static final int locationCheckBox = R.id.locationCheckBox;
        public static final int locationLayout = R.id.locationLayout;
        public static final int perf_info = R.id.perf_info;
        public static final int photosAlbumCheckBox = R.id.photosAlbumCheckBox;
        public static final int photosAlbumLayout = R.id.photosAlbumLayout;
        public static final int previewImage = R.id.previewImage;
        public static final int recordCheckBox = R.id.recordCheckBox;
        public static final int recordLayout = R.id.recordLayout;
        public static final int switch_account = R.id.switch_account;
        public static final int toggle_info = R.id.toggle_info;
        public static final int update_anim = R.id.update_anim;
        public static final int update_button = R.id.update_button;
        public static final int update_hint = R.id.update_hint;
        public static final int update_message = R.id.update_message;
        public static final int update_title = R.id.update_title;
        public static final int userInfoCheckBox = R.id.userInfoCheckBox;
        public static final int userInfoLayout = R.id.userInfoLayout;

        private Id() {
        }
    }

    /**
     * Layout ids; two fields differ from their R names: permissionDialog reads
     * R.layout.permission_dialog and restartGameHelper reads R.layout.restart_game_helper.
     */
    public static final class Layout2 {
        public static final int activity_game_fail = R.layout.activity_game_fail;
        public static final int dev_tools_panel = R.layout.dev_tools_panel;
        public static final int float_overlay = R.layout.float_overlay;
        public static final int permissionDialog = R.layout.permission_dialog;
        public static final int restartGameHelper = R.layout.restart_game_helper;
        public static final int update_available = R.layout.update_available;
        public static final int update_checking = R.layout.update_checking;
        public static final int update_error = R.layout.update_error;

        private Layout2() {
        }
    }

    /**
     * String ids for load failures, permission prompts, toasts and update texts; each is only an
     * id, so the text is read through a Context or Resources before it is shown.
     */
    public static final class Strings {
        /**
         * Seven load_failed_ ids sit together here, one per named failure case.
         */
        public static final int load_failed_appid_forbidden = R.string.load_failed_appid_forbidden;
        public static final int load_failed_fetch_game = R.string.load_failed_fetch_game;
        public static final int load_failed_fetch_info = R.string.load_failed_fetch_info;
        public static final int load_failed_general = R.string.load_failed_general;
        public static final int load_failed_install = R.string.load_failed_install;
        public static final int load_failed_low_version = R.string.load_failed_low_version;
        public static final int load_failed_taken_down = R.string.load_failed_taken_down;
        public static final int permission_allow = R.string.permission_allow;
        public static final int permission_camera = R.string.permission_camera;
        public static final int permission_deny = R.string.permission_deny;
        public static final int permission_location = R.string.permission_location;
        public static final int permission_phone_state = R.string.permission_phone_state;
        public static final int permission_photos_album = R.string.permission_photos_album;
        public static final int permission_record = R.string.permission_record;
        public static final int permission_request_format = R.string.permission_request_format;
        public static final int runtimePrefsName = R.string.runtimePrefsName;
        public static final int sys_permission_cancel = R.string.sys_permission_cancel;
        public static final int sys_permission_confirm = R.string.sys_permission_confirm;
        public static final int sys_permission_tip = R.string.sys_permission_tip;
        public static final int toast_duplicate_instance = R.string.toast_duplicate_instance;
        public static final int toast_no_last_game = R.string.toast_no_last_game;
        public static final int update_available_title = R.string.update_available_title;
        public static final int update_check_failed = R.string.update_check_failed;

        private Strings() {
        }
    }

    /**
     * The single style id kept in this holder.
     */
    public static final class Style {
        public static final int permissionDialogTheme = R.style.permissionDialogTheme;

        private Style() {
        }
    }

    /**
     * Lowercase anim is a separate class from Anim above, told apart only by case, and it holds
     * the slide transition ids.
     */
    public static final class anim {
        public static final int slide_last_enter = R.anim.slide_last_enter;
        public static final int slide_last_exit = R.anim.slide_last_exit;
        public static final int slide_next_enter = R.anim.slide_next_enter;
        public static final int slide_next_exit = R.anim.slide_next_exit;

        /**
         * Private like the other holder constructors.
         */
        private anim() {
        }
    }
}
