/*
 * Groups the SDK's Android resource ids into static nested classes by kind or use, so other code
 * reads them as SdkResourceIds.Group.name. The bare R in every initializer resolves, by Java's own
 * rules and with no import, to the R class of package com.nearme.play.sdk. Each nested class is
 * initialised on first use, and its fields are read from R at that moment as plain ints with no
 * behaviour. A group's name doesn't always tell which resource type it holds, so go by the
 * R.<type> on the right of each field.
 */
package com.nearme.play.sdk;

/**
 * Ids of the play SDK resources (dialogs, coupons, news, time tasks, splash); each points at R.
 * The two colours the time task sets straight on its text are plain colour values.
 */
public final class SdkResourceIds {
    /**
     * Private and empty, like the constructor in each nested class: nothing here is instantiated,
     * and every field is static, so callers never need an instance.
     */
    private SdkResourceIds() {
    }

    /**
     * String ids for a basic dialog: cancel, OK and retry labels, a title, and two messages. As
     * R.string ids they must go through Context.getString or TextView.setText(int), which look the
     * text up; formatting one with String.valueOf would show the id's digits instead of the text.
     */
    public static final class DialogIds {
        public static final int BUTTON_CANCEL = R.string.BUTTON_CANCEL;
        public static final int BUTTON_OK = R.string.BUTTON_OK;
        public static final int BUTTON_RETRY = R.string.BUTTON_RETRY;
        public static final int MESSAGE_FAIL = R.string.MESSAGE_FAIL;
        public static final int MESSAGE_RETRY = R.string.MESSAGE_RETRY;
        public static final int TITLE = R.string.TITLE;

        private DialogIds() {
        }
    }

    /**
     * Dimension ids. The int is an id, not a size: resolve it with Resources.getDimensionPixelSize
     * or getDimension to get pixels for the current screen, and apply no further dp conversion
     * such as DisplayUtil2.dip2px, since the resource system has already applied density.
     */
    public static final class DimenRes {
        public static final int banner_corner_radius = R.dimen.banner_corner_radius;
        public static final int gift_icon_offset_x = R.dimen.gift_icon_offset_x;
        public static final int gift_icon_offset_y = R.dimen.gift_icon_offset_y;
        public static final int go_top_threshold = R.dimen.go_top_threshold;
        public static final int image_max_width = R.dimen.image_max_width;
        public static final int news_bottom_padding = R.dimen.news_bottom_padding;
        public static final int news_header_height = R.dimen.news_header_height;

        private DimenRes() {
        }
    }

    public static final class DrawableRes {
        public static final int banner_placeholder = R.drawable.banner_placeholder;
        public static final int coupon_divider = R.drawable.coupon_divider;
        public static final int find_more_icon = R.drawable.find_more_icon;
        public static final int image_placeholder = R.drawable.image_placeholder;
        /**
         * Field name and resource name differ: callers write loadFailedIcon, while the resource is
         * load_failed_icon, so renaming either side means keeping this line in step.
         */
        public static final int loadFailedIcon = R.drawable.load_failed_icon;
        public static final int news_cover_placeholder = R.drawable.news_cover_placeholder;
        public static final int news_tag_activity = R.drawable.news_tag_activity;
        public static final int news_tag_guide = R.drawable.news_tag_guide;
        public static final int news_tag_notice = R.drawable.news_tag_notice;
        /**
         * Same pattern: the field is PROGRESS_DRAWABLE, the resource progress_drawable, so a
         * search by resource name lands on this initializer.
         */
        public static final int PROGRESS_DRAWABLE = R.drawable.progress_drawable;
        /**
         * task_done_background and task_done_background_alt are two distinct drawables with two
         * different ids, not one resource under two names.
         */
        public static final int task_done_background = R.drawable.task_done_background;
        public static final int task_done_background_alt = R.drawable.task_done_background_alt;
        /**
         * toast_background here and toast_bg in the lower-case drawable group are different
         * resources with different ids, not aliases of each other.
         */
        public static final int toast_background = R.drawable.toast_background;

        private DrawableRes() {
        }
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView(int). Field names sometimes switch
     * to camelCase or upper case while the resource keeps snake_case: bannerCard reads
     * R.layout.banner_card, h5WebActivity reads R.layout.h5_web_activity and ALERT_CONTENT reads
     * R.layout.alert_content, so a search for a layout's resource name finds the initializer, not
     * the field.
     */
    public static final class LayoutRes {
        public static final int ALERT_CONTENT = R.layout.alert_content;
        public static final int bannerCard = R.layout.banner_card;
        public static final int custom_dialog = R.layout.custom_dialog;
        public static final int dialog_new_grant_coupon = R.layout.dialog_new_grant_coupon;
        public static final int dialogLayout = R.layout.dialog_layout;
        public static final int fragment_tab_coupon = R.layout.fragment_tab_coupon;
        public static final int fragment_tab_news = R.layout.fragment_tab_news;
        public static final int gridCard = R.layout.grid_card;
        public static final int h5WebActivity = R.layout.h5_web_activity;
        public static final int i = R.layout.i;
        public static final int IMAGE_CONTENT = R.layout.image_content;
        public static final int item_tab_news = R.layout.item_tab_news;
        public static final int login_dialog = R.layout.login_dialog;
        public static final int moreGameSplash = R.layout.more_game_splash;
        public static final int news_detail = R.layout.news_detail;
        public static final int option_dialog = R.layout.option_dialog;
        public static final int privacyStatementDialog = R.layout.privacy_statement_dialog;
        public static final int recommend_grid_item = R.layout.recommend_grid_item;
        public static final int singleGameSplash = R.layout.single_game_splash;
        public static final int snippet_divider = R.layout.snippet_divider;
        public static final int snippet_image = R.layout.snippet_image;
        public static final int snippet_text = R.layout.snippet_text;
        public static final int snippet_title = R.layout.snippet_title;
        public static final int time_task_layout = R.layout.time_task_layout;
        public static final int timedTipDialog = R.layout.timed_tip_dialog;

        private LayoutRes() {
        }
    }

    /**
     * String ids whose field names match their resource names one to one. DialogIds, Strings and
     * the lower-case string class also hold R.string ids, so the group a string sits in changes
     * nothing about how getString resolves it.
     */
    public static final class StringRes {
        public static final int agreeText = R.string.agreeText;
        public static final int confirm_dialog_cancel = R.string.confirm_dialog_cancel;
        public static final int confirm_dialog_message = R.string.confirm_dialog_message;
        public static final int confirm_dialog_ok = R.string.confirm_dialog_ok;
        public static final int confirm_dialog_title = R.string.confirm_dialog_title;
        public static final int dialogCancel = R.string.dialogCancel;
        public static final int dialogInstall = R.string.dialogInstall;
        public static final int dialogMessage = R.string.dialogMessage;
        public static final int dialogSubtitle = R.string.dialogSubtitle;
        public static final int dialogTitle = R.string.dialogTitle;
        public static final int disagreeText = R.string.disagreeText;
        public static final int empty_content = R.string.empty_content;
        public static final int find_more_games = R.string.find_more_games;
        public static final int flaggedGameTitle = R.string.flaggedGameTitle;
        public static final int loadFailed = R.string.loadFailed;
        public static final int loading = R.string.loading;
        public static final int locationPermissionAllow = R.string.locationPermissionAllow;
        public static final int locationPermissionDeny = R.string.locationPermissionDeny;
        public static final int locationPermissionMessage = R.string.locationPermissionMessage;
        public static final int locationPermissionTitle = R.string.locationPermissionTitle;
        public static final int locationRememberChoice = R.string.locationRememberChoice;
        public static final int mediaPermissionCancel = R.string.mediaPermissionCancel;
        public static final int mediaPermissionConfirm = R.string.mediaPermissionConfirm;
        public static final int mediaPermissionMessage = R.string.mediaPermissionMessage;
        public static final int mediaPermissionTitle = R.string.mediaPermissionTitle;
        /**
         * ViewIdRes.moreGameTitle shares this name but holds an R.id value. getString throws
         * Resources.NotFoundException for an id that isn't a string, and findViewById returns null
         * when no view carries the id, so mixing the two up fails at run time, not at compile
         * time.
         */
        public static final int moreGameTitle = R.string.moreGameTitle;
        public static final int moreGameTitleAlt = R.string.moreGameTitleAlt;
        public static final int network_error = R.string.network_error;
        public static final int noMoreItems = R.string.noMoreItems;
        public static final int not_cn_account_confirm = R.string.not_cn_account_confirm;
        public static final int not_cn_account_message = R.string.not_cn_account_message;
        public static final int open_coupons_failed = R.string.open_coupons_failed;
        public static final int option_dialog_negative = R.string.option_dialog_negative;
        public static final int option_dialog_positive = R.string.option_dialog_positive;
        public static final int play_not_installed = R.string.play_not_installed;
        public static final int privacyContent = R.string.privacyContent;
        public static final int privacyLinkText = R.string.privacyLinkText;
        public static final int privacyTitle = R.string.privacyTitle;
        public static final int task_completed = R.string.task_completed;
        public static final int task_completed_toast = R.string.task_completed_toast;
        public static final int title_number = R.string.title_number;

        private StringRes() {
        }
    }

    /**
     * A second, single-entry group of string ids, separate from StringRes; exitHint is an R.string
     * id and resolves the same way as any other.
     */
    public static final class Strings {
        public static final int exitHint = R.string.exitHint;

        private Strings() {
        }
    }

    /**
     * Style ids, for APIs that take a theme or style resource, such as the themeResId argument of
     * new Dialog(context, themeResId). Styles, ThemeIds and ThemeRes below each hold one more
     * R.style id, so all four groups hold the same kind of value and any of them fits the same
     * parameter.
     */
    public static final class StyleRes {
        public static final int ALERT_THEME = R.style.ALERT_THEME;
        public static final int coupon_dialog = R.style.coupon_dialog;
        public static final int custom_dialog_theme = R.style.custom_dialog_theme;
        public static final int dialogTheme = R.style.dialogTheme;
        public static final int login_dialog_theme = R.style.login_dialog_theme;
        public static final int not_cn_dialog_theme = R.style.not_cn_dialog_theme;

        private StyleRes() {
        }
    }

    public static final class Styles {
        public static final int alert_dialog_theme = R.style.alert_dialog_theme;

        private Styles() {
        }
    }

    public static final class ThemeIds {
        public static final int THEME = R.style.THEME;

        private ThemeIds() {
        }
    }

    public static final class ThemeRes {
        public static final int option_dialog_theme = R.style.option_dialog_theme;

        private ThemeRes() {
        }
    }

    /**
     * View ids, looked up with findViewById in a view or dialog inflated from a layout that
     * assigns them. An id the inflated layout doesn't use makes findViewById return null, so each
     * id here must be paired with the right LayoutRes entry. Some names also appear in other
     * groups with other resource types: coupon_divider is also a drawable, moreGameTitle also a
     * string.
     */
    public static final class ViewIdRes {
        public static final int action_button = R.id.action_button;
        public static final int agreeId = R.id.agreeId;
        public static final int backButton = R.id.backButton;
        public static final int ball_left = R.id.ball_left;
        public static final int ball_right = R.id.ball_right;
        public static final int bannerImage = R.id.bannerImage;
        public static final int bind_button = R.id.bind_button;
        public static final int bJ = R.id.bJ;
        public static final int bK = R.id.bK;
        public static final int buoy_label = R.id.buoy_label;
        public static final int buoy_left = R.id.buoy_left;
        public static final int buoy_right = R.id.buoy_right;
        public static final int cancel_button = R.id.cancel_button;
        public static final int card_container = R.id.card_container;
        public static final int card_header = R.id.card_header;
        public static final int centerGameName = R.id.centerGameName;
        public static final int checkBox = R.id.checkBox;
        public static final int close = R.id.close;
        public static final int close_button = R.id.close_button;
        public static final int component_root_layout = R.id.component_root_layout;
        public static final int confirm_button = R.id.confirm_button;
        public static final int container = R.id.container;
        public static final int CONTENT_END_TEXT = R.id.CONTENT_END_TEXT;
        public static final int CONTENT_TEXT = R.id.CONTENT_TEXT;
        public static final int contentId = R.id.contentId;
        public static final int contentLayout = R.id.contentLayout;
        public static final int coupon_condition_one = R.id.coupon_condition_one;
        public static final int coupon_condition_two = R.id.coupon_condition_two;
        public static final int coupon_dead_date = R.id.coupon_dead_date;
        /**
         * An R.id; DrawableRes.coupon_divider is an R.drawable with the same name and a different
         * value, so setImageResource needs that one, not this.
         */
        public static final int coupon_divider = R.id.coupon_divider;
        public static final int coupon_layout = R.id.coupon_layout;
        public static final int coupon_loading = R.id.coupon_loading;
        public static final int coupon_one = R.id.coupon_one;
        public static final int coupon_right_tip = R.id.coupon_right_tip;
        public static final int coupon_tip_text = R.id.coupon_tip_text;
        public static final int coupon_title = R.id.coupon_title;
        public static final int coupon_two = R.id.coupon_two;
        public static final int coupon_unit = R.id.coupon_unit;
        public static final int coupon_value = R.id.coupon_value;
        public static final int describe = R.id.describe;
        public static final int dialog_button_divider = R.id.dialog_button_divider;
        public static final int dialog_left_button = R.id.dialog_left_button;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_right_button = R.id.dialog_right_button;
        public static final int dialog_subtitle = R.id.dialog_subtitle;
        public static final int dialog_title = R.id.dialog_title;
        public static final int disagreeId = R.id.disagreeId;
        public static final int divider_line = R.id.divider_line;
        public static final int empty_animation = R.id.empty_animation;
        public static final int empty_image = R.id.empty_image;
        public static final int empty_layout = R.id.empty_layout;
        public static final int empty_text = R.id.empty_text;
        public static final int expand_left = R.id.expand_left;
        public static final int flip_container = R.id.flip_container;
        public static final int gameIcon = R.id.gameIcon;
        public static final int gameIconPager = R.id.gameIconPager;
        public static final int gameListEntry = R.id.gameListEntry;
        public static final int gameName = R.id.gameName;
        public static final int gameTag = R.id.gameTag;
        public static final int gift_icon = R.id.gift_icon;
        public static final int gridView = R.id.gridView;
        public static final int icon = R.id.icon;
        public static final int icon_alt = R.id.icon_alt;
        public static final int image = R.id.image;
        public static final int IMAGE_VIEW = R.id.IMAGE_VIEW;
        public static final int LANDSCAPE_BOTTOM = R.id.LANDSCAPE_BOTTOM;
        public static final int LANDSCAPE_TOP = R.id.LANDSCAPE_TOP;
        public static final int left_background = R.id.left_background;
        public static final int left_panel = R.id.left_panel;
        public static final int left_panel_alt = R.id.left_panel_alt;
        public static final int leftGameName = R.id.leftGameName;
        public static final int line = R.id.line;
        public static final int loading_layout = R.id.loading_layout;
        public static final int LOADING_VIEW = R.id.LOADING_VIEW;
        public static final int loadingProgress = R.id.loadingProgress;
        public static final int loadingText = R.id.loadingText;
        public static final int message = R.id.message;
        public static final int moreGameTitle = R.id.moreGameTitle;
        public static final int negativeButton = R.id.negativeButton;
        public static final int news_content = R.id.news_content;
        public static final int news_cover = R.id.news_cover;
        public static final int news_divider = R.id.news_divider;
        public static final int news_time = R.id.news_time;
        public static final int number = R.id.number;
        public static final int number_container = R.id.number_container;
        public static final int option_check_box = R.id.option_check_box;
        public static final int option_negative_button = R.id.option_negative_button;
        public static final int option_positive_button = R.id.option_positive_button;
        public static final int positiveButton = R.id.positiveButton;
        public static final int recommendList = R.id.recommendList;
        public static final int result_background = R.id.result_background;
        public static final int retryButton = R.id.retryButton;
        public static final int right_background = R.id.right_background;
        public static final int right_panel = R.id.right_panel;
        public static final int right_panel_alt = R.id.right_panel_alt;
        public static final int rightGameName = R.id.rightGameName;
        public static final int secondary_button = R.id.secondary_button;
        public static final int splashContent = R.id.splashContent;
        public static final int subtitle = R.id.subtitle;
        public static final int success_tip = R.id.success_tip;
        public static final int tab_recycler_view = R.id.tab_recycler_view;
        /**
         * The five tag_ fields are ordinary R.id values. An R.id need not name any view, and ids
         * like these can also serve as keys for View.setTag(int, Object), which accepts only
         * resource ids as keys.
         */
        public static final int tag_flip_animator = R.id.tag_flip_animator;
        public static final int tag_front_showing = R.id.tag_front_showing;
        public static final int tag_rotation = R.id.tag_rotation;
        public static final int tag_side_switched = R.id.tag_side_switched;
        public static final int tag_title_alpha = R.id.tag_title_alpha;
        /**
         * The three tasks share one naming scheme, yet only task1 and task2 have a _progress id.
         * task3 has award and countdown only, so code that handles the three tasks alike finds no
         * third progress view in this group.
         */
        public static final int task1_award = R.id.task1_award;
        public static final int task1_countdown = R.id.task1_countdown;
        public static final int task1_progress = R.id.task1_progress;
        public static final int task2_award = R.id.task2_award;
        public static final int task2_countdown = R.id.task2_countdown;
        public static final int task2_progress = R.id.task2_progress;
        public static final int task3_award = R.id.task3_award;
        public static final int task3_countdown = R.id.task3_countdown;
        public static final int text = R.id.text;
        public static final int time_task_root = R.id.time_task_root;
        public static final int title = R.id.title;
        public static final int titleId = R.id.titleId;
        public static final int titleText = R.id.titleText;
        public static final int webContainer = R.id.webContainer;

        private ViewIdRes() {
        }
    }

    /**
     * Colours for coupon and dialog views. Most fields are R.color ids, which need
     * ContextCompat.getColor or Resources.getColor to become a colour before setTextColor or
     * setBackgroundColor. COLOR_DONE and COLOR_NORMAL are already ARGB values and go to those
     * setters as they are. Passing an id where a colour is expected paints whatever colour the
     * id's bits spell out, and resolving a literal as an id throws Resources.NotFoundException.
     */
    public static final class VoucherConstants {
        public static final int BACKGROUND_COLOR = R.color.BACKGROUND_COLOR;
        /**
         * Hex int literal packing alpha 0xFF (fully opaque), red 0x43, green 0xA0 and blue 0x47.
         * Its top bit is set, so as a Java int it is negative, and a check such as color > 0 would
         * reject it.
         */
        public static final int COLOR_DONE = 0xFF43A047;
        /**
         * Same packing: alpha 0xFF, then red, green and blue all 0x21, an opaque grey; also a
         * negative int.
         */
        public static final int COLOR_NORMAL = 0xFF212121;
        public static final int CONTENT_COLOR = R.color.CONTENT_COLOR;
        /**
         * Despite its name this reads R.color, so it is a colour id and resolves like the other
         * ids in this group.
         */
        public static final int DEFAULT_SOURCE_TYPE = R.color.DEFAULT_SOURCE_TYPE;
        public static final int dialog_color = R.color.dialog_color;
        public static final int dialogBgColor = R.color.dialogBgColor;
        public static final int expiryNormal = R.color.expiryNormal;
        public static final int expirySoon = R.color.expirySoon;
        public static final int IMAGE_NEGATIVE_BUTTON_COLOR = R.color.IMAGE_NEGATIVE_BUTTON_COLOR;
        public static final int message_color = R.color.message_color;
        public static final int NEGATIVE_BUTTON_COLOR = R.color.NEGATIVE_BUTTON_COLOR;
        public static final int negative_color = R.color.negative_color;
        public static final int not_cn_confirm_color = R.color.not_cn_confirm_color;
        public static final int not_cn_dialog_color = R.color.not_cn_dialog_color;
        public static final int not_cn_message_color = R.color.not_cn_message_color;
        public static final int option_dialog_background = R.color.option_dialog_background;
        public static final int POSITIVE_BUTTON_COLOR = R.color.POSITIVE_BUTTON_COLOR;
        public static final int positive_color = R.color.positive_color;
        public static final int TEXT_COLOR = R.color.TEXT_COLOR;
        public static final int TITLE_COLOR = R.color.TITLE_COLOR;
        public static final int title_color = R.color.title_color;

        private VoucherConstants() {
        }
    }

    /**
     * Lower-case group of four drawable ids, named like R's own nested class and reading
     * R.drawable under the same names. Qualify it as SdkResourceIds.drawable so it isn't confused
     * with R.drawable itself.
     */
    public static final class drawable {
        public static final int toast_bg = R.drawable.toast_bg;
        public static final int toolbar_hall_icon = R.drawable.toolbar_hall_icon;
        public static final int toolbar_hall_icon_xgame = R.drawable.toolbar_hall_icon_xgame;
        public static final int toolbar_icon_xgame = R.drawable.toolbar_icon_xgame;

        private drawable() {
        }
    }

    /**
     * One R.id value, kept apart from ViewIdRes; it resolves and behaves exactly like the ids
     * there.
     */
    public static final class id {
        public static final int itemPositionTag = R.id.itemPositionTag;

        private id() {
        }
    }

    /**
     * Lower-case group of string ids, again read from R.string under the same names. Any argument
     * count one of these strings expects is set in the resource text, not in this class.
     */
    public static final class string {
        public static final int ad_free_remain_format = R.string.ad_free_remain_format;
        public static final int ad_free_used_up_format = R.string.ad_free_used_up_format;
        public static final int ad_type_card = R.string.ad_type_card;
        public static final int ad_type_video = R.string.ad_type_video;
        public static final int anti_addiction_title = R.string.anti_addiction_title;
        public static final int check_name_fail_message = R.string.check_name_fail_message;
        public static final int check_name_fail_title = R.string.check_name_fail_title;
        public static final int config_fail_message = R.string.config_fail_message;
        public static final int config_fail_title = R.string.config_fail_title;
        public static final int fix_time_arrived_tips = R.string.fix_time_arrived_tips;
        public static final int fix_time_quit_tips = R.string.fix_time_quit_tips;
        public static final int fix_time_remind_tips = R.string.fix_time_remind_tips;
        public static final int go_login = R.string.go_login;
        public static final int guest_time_limit_tips = R.string.guest_time_limit_tips;
        public static final int guide_install_failed = R.string.guide_install_failed;
        public static final int guide_install_finished = R.string.guide_install_finished;
        public static final int guide_install_started = R.string.guide_install_started;
        public static final int no_app_for_link = R.string.no_app_for_link;
        public static final int platform_not_installed = R.string.platform_not_installed;
        public static final int quit_game = R.string.quit_game;
        public static final int time_limit_arrived_tips = R.string.time_limit_arrived_tips;
        public static final int time_limit_quit_tips = R.string.time_limit_quit_tips;
        public static final int time_limit_remind_tips = R.string.time_limit_remind_tips;
        public static final int vip_active_toast = R.string.vip_active_toast;
        public static final int vip_expire_reminder = R.string.vip_expire_reminder;

        private string() {
        }
    }
}
