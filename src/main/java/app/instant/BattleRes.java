package app.instant;

/**
 * Ids of the battle resources (user head info dialog, progress overlay, switch text view); each
 * points at R.
 */
public final class BattleRes {
    private BattleRes() {
    }

    public static final class BattleColorRes {
        public static final int add_friend_text = R.color.add_friend_text;
        public static final int dialog_cancel_text = R.color.dialog_cancel_text;
        public static final int dialog_confirm_text = R.color.dialog_confirm_text;
        public static final int dialog_message_text = R.color.dialog_message_text;
        public static final int request_sent_text = R.color.request_sent_text;

        private BattleColorRes() {
        }
    }

    public static final class BattleDrawableRes {
        public static final int add_friend_button_bg = R.drawable.add_friend_button_bg;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int ic_female = R.drawable.ic_female;
        public static final int ic_male = R.drawable.ic_male;
        public static final int request_sent_button_bg = R.drawable.request_sent_button_bg;

        private BattleDrawableRes() {
        }
    }

    public static final class BattleIdRes {
        public static final int action_button = R.id.action_button;
        public static final int action_layout = R.id.action_layout;
        public static final int action_text = R.id.action_text;
        public static final int close_icon = R.id.close_icon;
        public static final int desc_text = R.id.desc_text;
        public static final int extra_info_layout = R.id.extra_info_layout;
        public static final int gender_icon = R.id.gender_icon;
        public static final int head_image = R.id.head_image;
        public static final int name_text = R.id.name_text;
        public static final int note_text = R.id.note_text;
        public static final int one_line_text = R.id.one_line_text;
        public static final int progress_bar = R.id.progress_bar;
        public static final int progress_text = R.id.progress_text;
        public static final int remark_text = R.id.remark_text;
        public static final int signature_text = R.id.signature_text;

        private BattleIdRes() {
        }
    }

    public static final class BattleLayoutRes {
        public static final int progress_overlay = R.layout.progress_overlay;
        public static final int user_head_info_dialog = R.layout.user_head_info_dialog;

        private BattleLayoutRes() {
        }
    }

    public static final class BattleStringRes {
        public static final int add_friend = R.string.add_friend;
        public static final int default_intro = R.string.default_intro;
        public static final int ELLIPSIS = R.string.ELLIPSIS;
        public static final int note_prefix = R.string.note_prefix;
        public static final int progress_label = R.string.progress_label;
        public static final int quit_dialog_confirm = R.string.quit_dialog_confirm;
        public static final int quit_dialog_message = R.string.quit_dialog_message;
        public static final int quit_dialog_title = R.string.quit_dialog_title;
        public static final int request_sent = R.string.request_sent;

        private BattleStringRes() {
        }
    }

    public static final class styleable {
        public static final int ALIGN_MODE = R.styleable.VerticalSwitchTextView_alignMode;
        public static final int[] ATTRS = R.styleable.VerticalSwitchTextView;
        public static final int DIRECTION = R.styleable.VerticalSwitchTextView_direction;
        public static final int DURATION = R.styleable.VerticalSwitchTextView_duration;
        public static final int[] ShapeImageView = R.styleable.ShapeImageView;
        public static final int ShapeImageView_outsideStrokeColor = R.styleable.ShapeImageView_outsideStrokeColor;
        public static final int ShapeImageView_outsideStrokeWidth = R.styleable.ShapeImageView_outsideStrokeWidth;
        public static final int START_DELAY = R.styleable.VerticalSwitchTextView_startDelay;

        private styleable() {
        }
    }
}
