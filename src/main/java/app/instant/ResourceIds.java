/*
 * Gathers the Android resource ids that the widget-kit code names into nested holder classes
 * sorted by resource kind, so that callers write ResourceIds.Kind.name instead of going to R
 * directly. Each constant is assigned from the matching R field when its nested class is
 * initialized; nothing is computed and nothing is stored beyond those values. Several kinds appear
 * under two holders with different names or casing (Id and id, Layout and Layouts, Colors and
 * color, Dimens and dimen, Drawables and drawable, Styleable and styleable), and each pair draws
 * on the same R class. The styleable holders pair an int[] attribute set with int indexes into it,
 * which is how values are read from a TypedArray.
 */
package app.instant;

/**
 * Ids of the widget-kit resources (preferences, snack bars, pop lists, edit texts, button bars)
 * that the code names; each points at R.
 */
public final class ResourceIds {
    /**
     * The private constructor keeps the outer class from being instantiated, so it serves only as
     * a namespace; every nested holder below repeats the same pattern with its own private
     * constructor.
     */
    private ResourceIds() {
    }

    /**
     * Theme attribute ids. An attribute id carries no value of its own; it has to be resolved
     * against a theme, for example through Theme.resolveAttribute or obtainStyledAttributes, to
     * reach the color, dimension or style that theme assigns. The same id can therefore give
     * different results in contexts with different themes.
     */
    public static final class Attr {
        public static final int actionBackgroundColor = R.attr.actionBackgroundColor;
        public static final int defaultImageColor = R.attr.defaultImageColor;
        /**
         * elevation_state_off and elevation_state_on are two separate attributes, each resolved on
         * its own, so a theme may define one without the other.
         */
        public static final int elevation_state_off = R.attr.elevation_state_off;
        public static final int elevation_state_on = R.attr.elevation_state_on;
        /**
         * The entries ending in Style name default-style attributes, the kind Android takes as the
         * defStyleAttr argument when a view or preference reads its styled attributes. A theme can
         * then restyle every widget of that kind in one place.
         */
        public static final int jumpPreferenceStyle = R.attr.jumpPreferenceStyle;
        public static final int multilevelSwitchLoadingPreferenceStyle = R.attr.multilevelSwitchLoadingPreferenceStyle;
        public static final int multilevelSwitchPreferenceStyle = R.attr.multilevelSwitchPreferenceStyle;
        public static final int nearCheckboxPreferenceStyle = R.attr.nearCheckboxPreferenceStyle;
        public static final int nearGroupPreferenceCategoryStyle = R.attr.nearGroupPreferenceCategoryStyle;
        public static final int nearJumpLoadingPreferenceStyle = R.attr.nearJumpLoadingPreferenceStyle;
        public static final int nearMarkWithDividerPreferenceStyle = R.attr.nearMarkWithDividerPreferenceStyle;
        public static final int nearMultiSelectListPreferenceStyle = R.attr.nearMultiSelectListPreferenceStyle;
        public static final int nearPreferenceCategoryStyle = R.attr.nearPreferenceCategoryStyle;
        public static final int nearPreferenceStyle = R.attr.nearPreferenceStyle;
        public static final int nearRecommendedPreferenceStyle = R.attr.nearRecommendedPreferenceStyle;
        /**
         * NearSwitchPreferenceStyle and NearSwitchWithDividerPreferenceStyle start with a capital
         * letter, unlike the near entries above. Every field here copies its R name exactly, so
         * code has to use this casing.
         */
        public static final int NearSwitchPreferenceStyle = R.attr.NearSwitchPreferenceStyle;
        public static final int NearSwitchWithDividerPreferenceStyle = R.attr.NearSwitchWithDividerPreferenceStyle;
        public static final int nxAlertDialogTheme = R.attr.nxAlertDialogTheme;
        /**
         * nxColorTextPrimary resolves to a color through the theme, unlike the fixed color ids
         * gathered in Colors below.
         */
        public static final int nxColorTextPrimary = R.attr.nxColorTextPrimary;
        public static final int nxEditTextStyle = R.attr.nxEditTextStyle;
        /**
         * popListCheckedTextColor exists both here and in Colors under the same field name. This
         * one goes through the theme, while the Colors one names a fixed color resource, so the
         * holder name is what tells them apart.
         */
        public static final int popListCheckedTextColor = R.attr.popListCheckedTextColor;
        public static final int popListPrimaryColor = R.attr.popListPrimaryColor;
        /**
         * popupBackground likewise appears in Drawables as a drawable id. The two are different
         * resource kinds with different values.
         */
        public static final int popupBackground = R.attr.popupBackground;
        public static final int popupWindowStyle = R.attr.popupWindowStyle;
        /**
         * PreferenceLayoutChild is capitalized because its R name is; the field name does not
         * follow the camelCase of its neighbors.
         */
        public static final int PreferenceLayoutChild = R.attr.PreferenceLayoutChild;
        public static final int spannablePreferenceStyle = R.attr.spannablePreferenceStyle;

        private Attr() {
        }
    }

    /**
     * Color resource ids. Turning one into an ARGB value needs a Context, for example
     * Context.getColor or ContextCompat.getColor. A color state list resource would need
     * getColorStateList instead.
     */
    public static final class Colors {
        /**
         * Snake_case names such as default_label_color sit next to camelCase ones because each
         * field keeps its R name unchanged.
         */
        public static final int default_label_color = R.color.default_label_color;
        public static final int default_summary_color = R.color.default_summary_color;
        public static final int default_title_color = R.color.default_title_color;
        public static final int popListCheckedTextColor = R.color.popListCheckedTextColor;
        public static final int popListTextColor = R.color.popListTextColor;
        public static final int preferenceSummaryColor = R.color.preferenceSummaryColor;
        public static final int preferenceTextColor = R.color.preferenceTextColor;
        public static final int preferenceTitleColor = R.color.preferenceTitleColor;
        public static final int recommended_background = R.color.recommended_background;
        public static final int subtitleTextColor = R.color.subtitleTextColor;
        public static final int summaryTextColor = R.color.summaryTextColor;
        public static final int titleTextColor = R.color.titleTextColor;

        private Colors() {
        }
    }

    /**
     * Dimension ids, read through Resources. getDimension returns a float, getDimensionPixelSize
     * rounds to whole pixels and getDimensionPixelOffset truncates. On a fractional result the
     * choice matters: 3.5 dp at density 3.0 is 10.5 px, which getDimensionPixelSize makes 11 and
     * getDimensionPixelOffset makes 10.
     */
    public static final class Dimens {
        public static final int actionBackgroundRadius = R.dimen.actionBackgroundRadius;
        public static final int defaultImageRadius = R.dimen.defaultImageRadius;
        /**
         * The nx_ entries keep their R names, so searching the resource name finds them directly.
         */
        public static final int nx_preference_title_padding_top_header = R.dimen.nx_preference_title_padding_top_header;
        public static final int nx_switch_bar_height = R.dimen.nx_switch_bar_height;
        public static final int nx_switch_bar_width = R.dimen.nx_switch_bar_width;
        public static final int nx_widget_icon_margin = R.dimen.nx_widget_icon_margin;
        public static final int nx_widget_icon_size = R.dimen.nx_widget_icon_size;
        /**
         * The popList entries form one group of dimensions. Each is a separate resource, so
         * changing one value in the resource file leaves the others as they are.
         */
        public static final int popListCheckBoxMinWidth = R.dimen.popListCheckBoxMinWidth;
        public static final int popListCornerRadius = R.dimen.popListCornerRadius;
        public static final int popListIconlessMarginStart = R.dimen.popListIconlessMarginStart;
        public static final int popListIconMarginStart = R.dimen.popListIconMarginStart;
        public static final int popListItemMinHeight = R.dimen.popListItemMinHeight;
        public static final int popListItemPadding = R.dimen.popListItemPadding;
        public static final int popListMinWidth = R.dimen.popListMinWidth;
        public static final int popListPointMarginEnd = R.dimen.popListPointMarginEnd;
        public static final int popListTextSize = R.dimen.popListTextSize;
        public static final int popListVerticalPadding = R.dimen.popListVerticalPadding;
        /**
         * The preference_ and preferenceItemPadding entries are separate resources despite similar
         * names. Changing preference_default_padding does not touch preference_padding_start or
         * preference_padding_end.
         */
        public static final int preference_category_padding_horizontal = R.dimen.preference_category_padding_horizontal;
        public static final int preference_default_padding = R.dimen.preference_default_padding;
        public static final int preference_padding_end = R.dimen.preference_padding_end;
        public static final int preference_padding_start = R.dimen.preference_padding_start;
        public static final int preferenceItemPadding = R.dimen.preferenceItemPadding;
        public static final int recommended_corner_radius = R.dimen.recommended_corner_radius;
        public static final int recommended_last_item_padding_bottom = R.dimen.recommended_last_item_padding_bottom;
        /**
         * widgetFramePadding is the last dimension here; further bar-related dimensions are held
         * in the lowercase dimen holder below.
         */
        public static final int widgetFramePadding = R.dimen.widgetFramePadding;

        private Dimens() {
        }
    }

    /**
     * Drawable ids. Many fields are camelCase while their R names are snake_case, for example
     * arrowDown points at R.drawable.arrow_down and customSnackBarBackground at
     * R.drawable.custom_snack_bar_background. Searching for the resource file name therefore does
     * not find these fields.
     */
    public static final class Drawables {
        public static final int arrowDown = R.drawable.arrow_down;
        public static final int arrowRight = R.drawable.arrow_right;
        public static final int customSnackBarBackground = R.drawable.custom_snack_bar_background;
        public static final int defaultIcon = R.drawable.default_icon;
        /**
         * f_back keeps its R name as it stands.
         */
        public static final int f_back = R.drawable.f_back;
        public static final int intentSnackBarBackground = R.drawable.intent_snack_bar_background;
        public static final int itemBackground = R.drawable.item_background;
        public static final int nx_uisdk_vector_ic_connector_check = R.drawable.nx_uisdk_vector_ic_connector_check;
        /**
         * The _day variant is a drawable of its own, not a state of
         * nx_uisdk_vector_ic_connector_check, so each has to be chosen explicitly.
         */
        public static final int nx_uisdk_vector_ic_connector_check_day = R.drawable.nx_uisdk_vector_ic_connector_check_day;
        public static final int nx_uisdk_vector_ic_connector_no_check = R.drawable.nx_uisdk_vector_ic_connector_no_check;
        public static final int nx_uisdk_vector_ic_connector_point = R.drawable.nx_uisdk_vector_ic_connector_point;
        /**
         * This popupBackground is a drawable id and differs from Attr.popupBackground, which still
         * has to be resolved through a theme.
         */
        public static final int popupBackground = R.drawable.popup_background;
        /**
         * preference_alternate_icon, preference_default_icon and the two preferenceIcon entries
         * are four distinct drawables; the last two differ from R only by casing
         * (preference_icon_primary and preference_icon_secondary).
         */
        public static final int preference_alternate_icon = R.drawable.preference_alternate_icon;
        public static final int preference_default_icon = R.drawable.preference_default_icon;
        public static final int preferenceIconPrimary = R.drawable.preference_icon_primary;
        public static final int preferenceIconSecondary = R.drawable.preference_icon_secondary;
        public static final int recommended_last_item_background = R.drawable.recommended_last_item_background;
        public static final int widgetFrameBackground = R.drawable.widget_frame_background;

        private Drawables() {
        }
    }

    /**
     * Id and Ids both draw from R.id, and view ids share one namespace in an app. The split only
     * groups names here: findViewById treats a value from either holder the same way.
     */
    public static final class Id {
        public static final int app_bar = R.id.app_bar;
        public static final int card = R.id.card;
        public static final int divider = R.id.divider;
        public static final int layout_area1 = R.id.layout_area1;
        public static final int layout_icon = R.id.layout_icon;
        public static final int nx_tool_bar = R.id.nx_tool_bar;
        /**
         * summary and summary1 are distinct ids; each finds a view only in a layout that declares
         * it.
         */
        public static final int summary = R.id.summary;
        public static final int summary1 = R.id.summary1;
        public static final int switchWidget = R.id.switchWidget;
        public static final int title2 = R.id.title2;

        private Id() {
        }
    }

    /**
     * View ids used with findViewById. A lookup returns null when the inflated layout does not
     * declare the id, so each id is only useful together with a layout that contains it.
     */
    public static final class Ids {
        public static final int arrow_icon = R.id.arrow_icon;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int container = R.id.container;
        /**
         * The customSnackBar entries keep their R names as they stand in camelCase, unlike the
         * snake_case names around them.
         */
        public static final int customSnackBarAction = R.id.customSnackBarAction;
        public static final int customSnackBarClose = R.id.customSnackBarClose;
        public static final int customSnackBarIcon = R.id.customSnackBarIcon;
        public static final int customSnackBarSubTitle = R.id.customSnackBarSubTitle;
        public static final int customSnackBarTitle = R.id.customSnackBarTitle;
        public static final int endIcon = R.id.endIcon;
        public static final int footer_text = R.id.footer_text;
        public static final int header_text = R.id.header_text;
        public static final int iconFrame = R.id.iconFrame;
        /**
         * The intentFloat entries form another camelCase family; intentFloatContent is separate
         * from intentFloatTitle and intentFloatSubTitle.
         */
        public static final int intentFloatAction = R.id.intentFloatAction;
        public static final int intentFloatClose = R.id.intentFloatClose;
        public static final int intentFloatContent = R.id.intentFloatContent;
        public static final int intentFloatIcon = R.id.intentFloatIcon;
        public static final int intentFloatSubTitle = R.id.intentFloatSubTitle;
        public static final int intentFloatTitle = R.id.intentFloatTitle;
        public static final int item_icon = R.id.item_icon;
        public static final int jumpIcon = R.id.jumpIcon;
        public static final int jumpSubtitle = R.id.jumpSubtitle;
        public static final int jumpTip = R.id.jumpTip;
        public static final int jumpTitle = R.id.jumpTitle;
        public static final int layout_value = R.id.layout_value;
        public static final int loading_icon = R.id.loading_icon;
        /**
         * The notice entries are separate ids from the customSnackBar and intentFloat families,
         * even where their roles sound alike.
         */
        public static final int noticeAction = R.id.noticeAction;
        public static final int noticeContentLayout = R.id.noticeContentLayout;
        public static final int noticeContentText = R.id.noticeContentText;
        public static final int noticeIcon = R.id.noticeIcon;
        public static final int padding_container = R.id.padding_container;
        /**
         * The popListItem entries and popListView keep their R names.
         */
        public static final int popListItemCheckBox = R.id.popListItemCheckBox;
        public static final int popListItemContainer = R.id.popListItemContainer;
        public static final int popListItemIcon = R.id.popListItemIcon;
        public static final int popListItemRedDot = R.id.popListItemRedDot;
        public static final int popListItemTitle = R.id.popListItemTitle;
        public static final int popListView = R.id.popListView;
        public static final int preference_content = R.id.preference_content;
        public static final int preference_icon = R.id.preference_icon;
        public static final int preference_label = R.id.preference_label;
        public static final int preferenceContainer = R.id.preferenceContainer;
        public static final int preferenceIcon = R.id.preferenceIcon;
        public static final int preferenceTitleRight = R.id.preferenceTitleRight;
        public static final int primary_text = R.id.primary_text;
        /**
         * primaryRedDot and secondaryRedDot are different ids from red_dot and second_red_dot
         * despite the similar names; a view found by one will not be found by the other.
         */
        public static final int primaryRedDot = R.id.primaryRedDot;
        public static final int recommended_item_title = R.id.recommended_item_title;
        public static final int red_dot = R.id.red_dot;
        public static final int right_corner_text = R.id.right_corner_text;
        public static final int second_red_dot = R.id.second_red_dot;
        public static final int secondaryRedDot = R.id.secondaryRedDot;
        public static final int subtitle = R.id.subtitle;
        public static final int subtitle_text = R.id.subtitle_text;
        public static final int summaryText = R.id.summaryText;
        public static final int tab_layout = R.id.tab_layout;
        public static final int title_layout = R.id.title_layout;
        public static final int top_layout = R.id.top_layout;
        public static final int viewpager = R.id.viewpager;
        public static final int widgetFrame = R.id.widgetFrame;

        private Ids() {
        }
    }

    /**
     * Integer resources are read with Resources.getInteger, which can return a different value per
     * configuration qualifier.
     */
    public static final class Integers {
        public static final int elevation_anim_duration = R.integer.elevation_anim_duration;

        private Integers() {
        }
    }

    /**
     * Layout and Layouts both come from R.layout. Either kind of value is passed to
     * LayoutInflater.inflate.
     */
    public static final class Layout {
        public static final int fragment_multi_tab = R.layout.fragment_multi_tab;
        public static final int preference_nx_recyclerview = R.layout.preference_nx_recyclerview;

        private Layout() {
        }
    }

    public static final class Layouts {
        /**
         * The Layouts fields are camelCase while the R names are snake_case: customSnackBar is
         * R.layout.custom_snack_bar and popListItem is R.layout.pop_list_item.
         */
        public static final int customSnackBar = R.layout.custom_snack_bar;
        public static final int intentFloatSnackBar = R.layout.intent_float_snack_bar;
        public static final int intentNoTitleNoticeSnackBar = R.layout.intent_no_title_notice_snack_bar;
        public static final int popListItem = R.layout.pop_list_item;
        public static final int popListWindow = R.layout.pop_list_window;
        /**
         * The recommended_ layouts keep their snake_case R names, unlike the entries above them.
         */
        public static final int recommended_header_item = R.layout.recommended_header_item;
        public static final int recommended_item = R.layout.recommended_item;
        public static final int recommended_preference = R.layout.recommended_preference;

        private Layouts() {
        }
    }

    /**
     * String ids are resolved with Context.getString against the current locale, so the returned
     * text follows the device language.
     */
    public static final class Strings {
        public static final int nx_back_button = R.string.nx_back_button;
        public static final int recommended_header_title = R.string.recommended_header_title;

        private Strings() {
        }
    }

    /**
     * Style resource ids, applied by passing them where Android expects a style, such as a window
     * animation style or a TextView text appearance.
     */
    public static final class Style {
        public static final int DialogAnimation = R.style.DialogAnimation;
        public static final int messageDialogAnimation = R.style.messageDialogAnimation;
        public static final int popListItemTextAppearance = R.style.popListItemTextAppearance;
        public static final int popupAnimation = R.style.popupAnimation;

        private Style() {
        }
    }

    /**
     * Styleable arrays and their indexes. obtainStyledAttributes(set, array, ...) returns a
     * TypedArray whose position i holds the value of array[i], and each Name_attr constant is such
     * a position. For example, JumpPreference_title read from a TypedArray obtained with
     * JumpPreference gives the title attribute.
     */
    public static final class Styleable {
        /**
         * The array field refers to the same array object that R.styleable.JumpPreference holds;
         * the index constants that follow are positions in it.
         */
        public static final int[] JumpPreference = R.styleable.JumpPreference;
        /**
         * An index only has meaning for the array whose name prefixes it. JumpPreference_clickMode
         * read from a TypedArray obtained with NearPreference would fetch an unrelated attribute
         * or fall outside its range.
         */
        public static final int JumpPreference_clickMode = R.styleable.JumpPreference_clickMode;
        public static final int JumpPreference_icon = R.styleable.JumpPreference_icon;
        public static final int JumpPreference_subtitle = R.styleable.JumpPreference_subtitle;
        public static final int JumpPreference_tip = R.styleable.JumpPreference_tip;
        public static final int JumpPreference_title = R.styleable.JumpPreference_title;
        public static final int[] NearAlertDialogMaxLinearLayout = R.styleable.NearAlertDialogMaxLinearLayout;
        public static final int NearAlertDialogMaxLinearLayout_nxMaxHeight = R.styleable.NearAlertDialogMaxLinearLayout_nxMaxHeight;
        public static final int NearAlertDialogMaxLinearLayout_nxMaxWidth = R.styleable.NearAlertDialogMaxLinearLayout_nxMaxWidth;
        public static final int[] NearDialogTitle = R.styleable.NearDialogTitle;
        public static final int NearDialogTitle_textSize = R.styleable.NearDialogTitle_textSize;
        public static final int[] NearGroupPreferenceCategory = R.styleable.NearGroupPreferenceCategory;
        public static final int NearGroupPreferenceCategory_title = R.styleable.NearGroupPreferenceCategory_title;
        public static final int[] NearMaxHeightNestedScrollView = R.styleable.NearMaxHeightNestedScrollView;
        public static final int NearMaxHeightNestedScrollView_maxHeight = R.styleable.NearMaxHeightNestedScrollView_maxHeight;
        public static final int[] NearMenuPreference = R.styleable.NearMenuPreference;
        public static final int NearMenuPreference_entries = R.styleable.NearMenuPreference_entries;
        public static final int NearMenuPreference_value = R.styleable.NearMenuPreference_value;
        /**
         * NearPreference has the largest attribute set in this holder, and its index constants run
         * through NearPreference_titleColor.
         */
        public static final int[] NearPreference = R.styleable.NearPreference;
        public static final int NearPreference_animationEnabled = R.styleable.NearPreference_animationEnabled;
        public static final int NearPreference_background = R.styleable.NearPreference_background;
        public static final int NearPreference_barHeight = R.styleable.NearPreference_barHeight;
        public static final int NearPreference_barWidth = R.styleable.NearPreference_barWidth;
        public static final int NearPreference_dividerBottom = R.styleable.NearPreference_dividerBottom;
        public static final int NearPreference_dividerTop = R.styleable.NearPreference_dividerTop;
        public static final int NearPreference_enabled = R.styleable.NearPreference_enabled;
        public static final int NearPreference_extraPadding = R.styleable.NearPreference_extraPadding;
        public static final int NearPreference_footer = R.styleable.NearPreference_footer;
        public static final int NearPreference_highlightable = R.styleable.NearPreference_highlightable;
        public static final int NearPreference_icon = R.styleable.NearPreference_icon;
        public static final int NearPreference_iconShape = R.styleable.NearPreference_iconShape;
        public static final int NearPreference_iconStyle = R.styleable.NearPreference_iconStyle;
        public static final int NearPreference_layoutMode = R.styleable.NearPreference_layoutMode;
        public static final int NearPreference_loadingEnabled = R.styleable.NearPreference_loadingEnabled;
        public static final int NearPreference_paddingEnd = R.styleable.NearPreference_paddingEnd;
        public static final int NearPreference_paddingStart = R.styleable.NearPreference_paddingStart;
        public static final int NearPreference_redDotMode = R.styleable.NearPreference_redDotMode;
        public static final int NearPreference_secondRedDotMode = R.styleable.NearPreference_secondRedDotMode;
        public static final int NearPreference_secondRedDotNumber = R.styleable.NearPreference_secondRedDotNumber;
        public static final int NearPreference_showTitleIcon = R.styleable.NearPreference_showTitleIcon;
        public static final int NearPreference_subtitle = R.styleable.NearPreference_subtitle;
        public static final int NearPreference_summaryColor = R.styleable.NearPreference_summaryColor;
        public static final int NearPreference_summaryLinksEnabled = R.styleable.NearPreference_summaryLinksEnabled;
        public static final int NearPreference_summaryText = R.styleable.NearPreference_summaryText;
        public static final int NearPreference_title = R.styleable.NearPreference_title;
        public static final int NearPreference_titleColor = R.styleable.NearPreference_titleColor;
        /**
         * NearPreferenceCategory is listed with no index constants, so only the array itself is
         * offered here.
         */
        public static final int[] NearPreferenceCategory = R.styleable.NearPreferenceCategory;
        public static final int[] NearRecommendedPreference = R.styleable.NearRecommendedPreference;
        public static final int NearRecommendedPreference_backgroundColor = R.styleable.NearRecommendedPreference_backgroundColor;
        public static final int NearRecommendedPreference_cornerRadius = R.styleable.NearRecommendedPreference_cornerRadius;
        public static final int NearRecommendedPreference_headerTitle = R.styleable.NearRecommendedPreference_headerTitle;
        /**
         * nxEditText starts lowercase because its R name does. The nxEditText_ constants that
         * follow index into this array.
         */
        public static final int[] nxEditText = R.styleable.nxEditText;
        public static final int nxEditText_nxDeleteDrawable = R.styleable.nxEditText_nxDeleteDrawable;
        public static final int nxEditText_nxDeleteEnabled = R.styleable.nxEditText_nxDeleteEnabled;
        public static final int nxEditText_nxDeleteNormalDrawable = R.styleable.nxEditText_nxDeleteNormalDrawable;
        public static final int nxEditText_nxDeletePressedDrawable = R.styleable.nxEditText_nxDeletePressedDrawable;
        public static final int nxEditText_nxMaxWords = R.styleable.nxEditText_nxMaxWords;
        public static final int nxEditText_nxMaxWordsRectColor = R.styleable.nxEditText_nxMaxWordsRectColor;
        public static final int nxEditText_nxNewAnimateHintEnabled = R.styleable.nxEditText_nxNewAnimateHintEnabled;
        public static final int nxEditText_nxOperateBackgroundColor = R.styleable.nxEditText_nxOperateBackgroundColor;
        public static final int nxEditText_nxOperateButtonEnabled = R.styleable.nxEditText_nxOperateButtonEnabled;
        public static final int nxEditText_nxOperateButtonState = R.styleable.nxEditText_nxOperateButtonState;
        public static final int nxEditText_nxOperateText = R.styleable.nxEditText_nxOperateText;
        public static final int nxEditText_nxOperateTextColor = R.styleable.nxEditText_nxOperateTextColor;
        public static final int nxEditText_nxOperateTextSize = R.styleable.nxEditText_nxOperateTextSize;
        /**
         * PreferenceAttrs and its index constants keep R's names, with the attribute name after
         * the underscore.
         */
        public static final int[] PreferenceAttrs = R.styleable.PreferenceAttrs;
        public static final int PreferenceAttrs_background = R.styleable.PreferenceAttrs_background;
        public static final int PreferenceAttrs_backgroundPosition = R.styleable.PreferenceAttrs_backgroundPosition;
        public static final int PreferenceAttrs_borderRadius = R.styleable.PreferenceAttrs_borderRadius;
        public static final int PreferenceAttrs_defaultBackground = R.styleable.PreferenceAttrs_defaultBackground;
        public static final int PreferenceAttrs_hasBorder = R.styleable.PreferenceAttrs_hasBorder;
        public static final int PreferenceAttrs_icon = R.styleable.PreferenceAttrs_icon;
        public static final int PreferenceAttrs_iconMode = R.styleable.PreferenceAttrs_iconMode;
        public static final int PreferenceAttrs_iconType = R.styleable.PreferenceAttrs_iconType;
        public static final int PreferenceAttrs_iconVisible = R.styleable.PreferenceAttrs_iconVisible;
        public static final int PreferenceAttrs_linkEnabled = R.styleable.PreferenceAttrs_linkEnabled;
        public static final int PreferenceAttrs_paddingEnd = R.styleable.PreferenceAttrs_paddingEnd;
        public static final int PreferenceAttrs_paddingStart = R.styleable.PreferenceAttrs_paddingStart;
        public static final int PreferenceAttrs_pointMode = R.styleable.PreferenceAttrs_pointMode;
        public static final int PreferenceAttrs_pointNumber = R.styleable.PreferenceAttrs_pointNumber;
        public static final int PreferenceAttrs_secondPointMode = R.styleable.PreferenceAttrs_secondPointMode;
        public static final int PreferenceAttrs_subtitle = R.styleable.PreferenceAttrs_subtitle;
        public static final int PreferenceAttrs_subtitleColor = R.styleable.PreferenceAttrs_subtitleColor;
        public static final int PreferenceAttrs_summaryColor = R.styleable.PreferenceAttrs_summaryColor;
        public static final int PreferenceAttrs_summaryForceDark = R.styleable.PreferenceAttrs_summaryForceDark;
        public static final int PreferenceAttrs_summaryLinkable = R.styleable.PreferenceAttrs_summaryLinkable;
        public static final int PreferenceAttrs_summaryText = R.styleable.PreferenceAttrs_summaryText;
        public static final int PreferenceAttrs_titleColor = R.styleable.PreferenceAttrs_titleColor;
        public static final int PreferenceAttrs_titleForceDark = R.styleable.PreferenceAttrs_titleForceDark;
        /**
         * PreferenceItem and the next field, preferenceItem, differ only by case and point at
         * different R arrays: PreferenceItem and PreferenceItemStyle. The PreferenceItem_ indexes
         * go with the first.
         */
        public static final int[] PreferenceItem = R.styleable.PreferenceItem;
        /**
         * The field name here drops the Style of its R name, PreferenceItemStyle.
         */
        public static final int[] preferenceItem = R.styleable.PreferenceItemStyle;
        public static final int PreferenceItem_background = R.styleable.PreferenceItem_background;
        public static final int PreferenceItem_icon = R.styleable.PreferenceItem_icon;
        public static final int PreferenceItem_iconMode = R.styleable.PreferenceItem_iconMode;
        public static final int PreferenceItem_labelColor = R.styleable.PreferenceItem_labelColor;
        public static final int PreferenceItem_labelText = R.styleable.PreferenceItem_labelText;
        public static final int PreferenceItem_paddingEnd = R.styleable.PreferenceItem_paddingEnd;
        public static final int PreferenceItem_paddingStart = R.styleable.PreferenceItem_paddingStart;
        public static final int PreferenceItem_summaryColor = R.styleable.PreferenceItem_summaryColor;
        public static final int PreferenceItem_summaryForceDark = R.styleable.PreferenceItem_summaryForceDark;
        public static final int PreferenceItem_titleColor = R.styleable.PreferenceItem_titleColor;
        public static final int PreferenceItem_titleForceDark = R.styleable.PreferenceItem_titleForceDark;
        /**
         * The preferenceItem constants index PreferenceItemStyle but drop its prefix:
         * preferenceItemBackground is PreferenceItemStyle_background and preferenceItemText is
         * PreferenceItemStyle_text. Using them with the PreferenceItem array would read the wrong
         * attributes.
         */
        public static final int preferenceItemBackground = R.styleable.PreferenceItemStyle_background;
        public static final int preferenceItemIcon = R.styleable.PreferenceItemStyle_icon;
        public static final int preferenceItemIconMode = R.styleable.PreferenceItemStyle_iconMode;
        public static final int preferenceItemPaddingEnd = R.styleable.PreferenceItemStyle_paddingEnd;
        public static final int preferenceItemPaddingStart = R.styleable.PreferenceItemStyle_paddingStart;
        public static final int preferenceItemSummaryColor = R.styleable.PreferenceItemStyle_summaryColor;
        public static final int preferenceItemSummaryForceDark = R.styleable.PreferenceItemStyle_summaryForceDark;
        public static final int preferenceItemText = R.styleable.PreferenceItemStyle_text;
        public static final int preferenceItemTextColor = R.styleable.PreferenceItemStyle_textColor;
        public static final int preferenceItemTitleColor = R.styleable.PreferenceItemStyle_titleColor;
        public static final int preferenceItemTitleForceDark = R.styleable.PreferenceItemStyle_titleForceDark;
        /**
         * RoundFrameLayout_radius is the only index listed for the RoundFrameLayout array.
         */
        public static final int[] RoundFrameLayout = R.styleable.RoundFrameLayout;
        public static final int RoundFrameLayout_radius = R.styleable.RoundFrameLayout_radius;
        /**
         * The four SpannablePreference padding indexes all belong to this array.
         */
        public static final int[] SpannablePreference = R.styleable.SpannablePreference;
        public static final int SpannablePreference_bottomPadding = R.styleable.SpannablePreference_bottomPadding;
        public static final int SpannablePreference_endPadding = R.styleable.SpannablePreference_endPadding;
        public static final int SpannablePreference_startPadding = R.styleable.SpannablePreference_startPadding;
        public static final int SpannablePreference_topPadding = R.styleable.SpannablePreference_topPadding;

        private Styleable() {
        }
    }

    /**
     * The lowercase holders from here on follow R's own lowercase class names. A bool resource is
     * read with Resources.getBoolean and can differ per configuration qualifier.
     */
    public static final class bool {
        public static final int uikit_appbar_header_disabled = R.bool.uikit_appbar_header_disabled;

        private bool() {
        }
    }

    /**
     * This color holder is separate from Colors above; uikit_edit_hint_color appears only here.
     */
    public static final class color {
        public static final int uikit_edit_hint_color = R.color.uikit_edit_hint_color;

        private color() {
        }
    }

    /**
     * The bar_ dimensions and the uikit_appbar dimensions are read the same way as those in
     * Dimens, through getDimension or one of its pixel variants.
     */
    public static final class dimen {
        public static final int bar_button_horizontal_padding = R.dimen.bar_button_horizontal_padding;
        public static final int bar_button_padding_bottom = R.dimen.bar_button_padding_bottom;
        public static final int bar_button_padding_top = R.dimen.bar_button_padding_top;
        public static final int bar_divider_thickness = R.dimen.bar_divider_thickness;
        public static final int bar_horizontal_divider_vertical_margin = R.dimen.bar_horizontal_divider_vertical_margin;
        public static final int bar_horizontal_min_height = R.dimen.bar_horizontal_min_height;
        public static final int bar_vertical_button_min_height = R.dimen.bar_vertical_button_min_height;
        public static final int bar_vertical_button_padding_offset = R.dimen.bar_vertical_button_padding_offset;
        public static final int bar_vertical_button_side_padding = R.dimen.bar_vertical_button_side_padding;
        public static final int bar_vertical_button_vertical_padding = R.dimen.bar_vertical_button_vertical_padding;
        public static final int bar_vertical_divider_side_margin = R.dimen.bar_vertical_divider_side_margin;
        public static final int bar_vertical_divider_top_margin = R.dimen.bar_vertical_divider_top_margin;
        public static final int support_toolbar_margin_default = R.dimen.support_toolbar_margin_default;
        public static final int uikit_appbar_collapse_distance = R.dimen.uikit_appbar_collapse_distance;
        public static final int uikit_appbar_collapse_offset = R.dimen.uikit_appbar_collapse_offset;
        public static final int uikit_appbar_fade_distance = R.dimen.uikit_appbar_fade_distance;

        private dimen() {
        }
    }

    /**
     * This drawable holder is separate from Drawables; its two fields keep their R names.
     */
    public static final class drawable {
        public static final int top_button_background = R.drawable.top_button_background;
        public static final int uikit_control_text_cursor_material = R.drawable.uikit_control_text_cursor_material;

        private drawable() {
        }
    }

    /**
     * Another set of R.id values, alongside Id and Ids; values from all three behave alike with
     * findViewById.
     */
    public static final class id {
        public static final int action_header_toolbar = R.id.action_header_toolbar;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int content_panel = R.id.content_panel;
        public static final int custom_panel = R.id.custom_panel;
        public static final int top_divider = R.id.top_divider;
        public static final int top_panel = R.id.top_panel;

        private id() {
        }
    }

    /**
     * editTextStyle is the R.styleable.NearEditTextHint array, and hintAnimated, hintColor and
     * topHintEnabled are indexes into it even though their field names lack that prefix. The
     * NearButtonBarLayout entries keep R's names.
     */
    public static final class styleable {
        public static final int[] editTextStyle = R.styleable.NearEditTextHint;
        public static final int hintAnimated = R.styleable.NearEditTextHint_hintAnimated;
        public static final int hintColor = R.styleable.NearEditTextHint_hintColor;
        public static final int[] NearButtonBarLayout = R.styleable.NearButtonBarLayout;
        /**
         * NearButtonBarLayout_forceVertical and NearButtonBarLayout_verNegButVerPaddingOffset
         * index into the NearButtonBarLayout array, not into editTextStyle.
         */
        public static final int NearButtonBarLayout_forceVertical = R.styleable.NearButtonBarLayout_forceVertical;
        public static final int NearButtonBarLayout_verNegButVerPaddingOffset = R.styleable.NearButtonBarLayout_verNegButVerPaddingOffset;
        /**
         * topHintEnabled is listed after the NearButtonBarLayout entries but is an index into
         * NearEditTextHint, the same array as hintAnimated and hintColor.
         */
        public static final int topHintEnabled = R.styleable.NearEditTextHint_topHintEnabled;

        private styleable() {
        }
    }
}
