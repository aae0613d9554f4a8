/*
 * Groups the toolbar's Android resource ids into static nested classes. The bare R in each
 * initializer resolves, with no import, to the R class of package
 * com.nearme.play.sdk.game.toolbar. That is a different class from the R used by SdkResourceIds,
 * so same-named ids there, such as close, aren't guaranteed equal to the ones here. Group names
 * don't always match the resource type, so go by the R.<type> on the right.
 */
package com.nearme.play.sdk.game.toolbar;

/**
 * Ids of the game toolbar resources (toolbar, more dialog, list items and their icons); each
 * points at R.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Dimension ids; resolve them with getDimensionPixelSize before using them as margins, since
     * the raw int is an id, not a length.
     */
    public static final class DimenIds {
        public static final int closeButtonRightMargin = R.dimen.closeButtonRightMargin;
        public static final int toolbarTopMargin = R.dimen.toolbarTopMargin;

        private DimenIds() {
        }
    }

    /**
     * Layout ids. confirmDialog, gameToolbar, moreLandscape, morePortrait and tipToast are
     * camelCase fields over snake_case resources, so the names differ between this file and the
     * layout resources.
     */
    public static final class LayoutIds {
        public static final int confirmDialog = R.layout.confirm_dialog;
        public static final int dialog_list_item = R.layout.dialog_list_item;
        public static final int dialog_list_item_land = R.layout.dialog_list_item_land;
        public static final int gameToolbar = R.layout.game_toolbar;
        public static final int moreLandscape = R.layout.more_landscape;
        public static final int morePortrait = R.layout.more_portrait;
        public static final int tipToast = R.layout.tip_toast;

        private LayoutIds() {
        }
    }

    /**
     * Despite the group name, every field here reads R.drawable. Pass them to setImageResource or
     * getDrawable, not getString, which would throw Resources.NotFoundException for a drawable id.
     */
    public static final class StringIds {
        public static final int ic_create_shortcut = R.drawable.ic_create_shortcut;
        public static final int ic_mark_game = R.drawable.ic_mark_game;
        public static final int ic_marked = R.drawable.ic_marked;
        public static final int ic_off_shelf_marked = R.drawable.ic_off_shelf_marked;
        public static final int ic_off_shelf_unmarked = R.drawable.ic_off_shelf_unmarked;
        public static final int ic_online_service = R.drawable.ic_online_service;
        public static final int ic_restart_game = R.drawable.ic_restart_game;
        public static final int ic_service_phone = R.drawable.ic_service_phone;
        public static final int localMicOff = R.drawable.local_mic_off;
        public static final int localMicOn = R.drawable.local_mic_on;
        public static final int remoteMicOff = R.drawable.remote_mic_off;
        public static final int remoteMicOn = R.drawable.remote_mic_on;
        public static final int tipSuccess = R.drawable.tip_success;
        public static final int tipWarning = R.drawable.tip_warning;

        private StringIds() {
        }
    }

    public static final class StyleIds {
        public static final int bottomAnim = R.style.bottomAnim;
        public static final int rightAnim = R.style.rightAnim;
        public static final int toolbarDialog = R.style.toolbarDialog;

        private StyleIds() {
        }
    }

    /**
     * Styleable data for a rounded-corner image view. RoundCornerImageView is the same int[]
     * object as R.styleable's and is what obtainStyledAttributes takes. The five ints are indexes
     * into the returned TypedArray, so read a radius with
     * getDimension(RoundCornerImageView_radius, fallback); never use an index as an attribute id.
     */
    public static final class Styleable {
        public static final int[] RoundCornerImageView = R.styleable.RoundCornerImageView;
        public static final int RoundCornerImageView_bottomLeftRadius = R.styleable.RoundCornerImageView_bottomLeftRadius;
        public static final int RoundCornerImageView_bottomRightRadius = R.styleable.RoundCornerImageView_bottomRightRadius;
        public static final int RoundCornerImageView_radius = R.styleable.RoundCornerImageView_radius;
        public static final int RoundCornerImageView_topLeftRadius = R.styleable.RoundCornerImageView_topLeftRadius;
        public static final int RoundCornerImageView_topRightRadius = R.styleable.RoundCornerImageView_topRightRadius;

        private Styleable() {
        }
    }

    /**
     * A string id, and the only R.string reference in this file.
     */
    public static final class TextIds {
        public static final int remoteMicTip = R.string.remoteMicTip;

        private TextIds() {
        }
    }

    /**
     * View ids found with findViewById in a view hierarchy whose layout assigns them. close,
     * gameIcon and gameName also name fields of SdkResourceIds.ViewIdRes, but those read another
     * package's R.
     */
    public static final class ViewIds {
        public static final int close = R.id.close;
        public static final int closeButton = R.id.closeButton;
        public static final int dialogCancel = R.id.dialogCancel;
        public static final int dialogConfirm = R.id.dialogConfirm;
        public static final int dialogContent = R.id.dialogContent;
        public static final int dialogTitle = R.id.dialogTitle;
        public static final int firstList = R.id.firstList;
        public static final int gameIcon = R.id.gameIcon;
        public static final int gameName = R.id.gameName;
        public static final int item_icon = R.id.item_icon;
        public static final int item_title = R.id.item_title;
        public static final int localMic = R.id.localMic;
        public static final int localMicTag = R.id.localMicTag;
        public static final int moreButton = R.id.moreButton;
        public static final int remoteMic = R.id.remoteMic;
        public static final int remoteMicTag = R.id.remoteMicTag;
        public static final int secondList = R.id.secondList;
        public static final int testView = R.id.testView;
        public static final int toastIcon = R.id.toastIcon;
        public static final int toastText = R.id.toastText;
        public static final int toolbarContainer = R.id.toolbarContainer;
        public static final int toolbarLeft = R.id.toolbarLeft;
        public static final int toolbarRight = R.id.toolbarRight;
        public static final int toolbarRoot = R.id.toolbarRoot;

        private ViewIds() {
        }
    }
}
