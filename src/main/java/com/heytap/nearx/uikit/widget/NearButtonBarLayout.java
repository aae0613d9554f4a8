/*
 * Lays out a dialog's positive, negative and neutral buttons (android button1, button2 and
 * button3) and two divider views, either as a horizontal row of equal-width buttons or as a
 * vertical stack. Each onMeasure first measures normally and then picks a mode: stacked when
 * forceVertical is set or when any visible label is wider than its share of the row. It then
 * rewrites orientation, child order, layout params, paddings, minimum heights, backgrounds and
 * divider visibility. A second measure makes the result reflect those changes. Content, top and
 * custom panels found through the parent view decide which buttons get extra edge padding and
 * which one gets the top background.
 */
package com.heytap.nearx.uikit.widget;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Expects as children the three standard dialog buttons and views with the top_divider and
 * bottom_divider ids, inside a parent that also holds the content, top and custom panels.
 * findViews resolves them during measure, and every other method uses the cached references.
 */
public class NearButtonBarLayout extends LinearLayout {
    /**
     * Kept only for the resource lookups in initAttributes.
     */
    private Context context;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    private View topDivider;
    private View bottomDivider;
    private View buttonPanel;
    private View contentPanel;
    private View topPanel;
    private View customPanel;

    /**
     * Pixel sizes resolved once in initAttributes. horizontalPadding, buttonPaddingTop and
     * buttonPaddingBottom serve row mode and the width test. sidePadding, verButVerPadding,
     * verButPaddingOffset and buttonMinHeight size stacked buttons. dividerHeight is the divider
     * thickness in both modes.
     */
    private int horizontalPadding;
    private int buttonPaddingTop;
    private int buttonPaddingBottom;
    private int sidePadding;
    private int verButVerPadding;
    /**
     * Comes from the verNegButVerPaddingOffset XML attribute, default 0, and is added to both
     * vertical edges of the negative button when anything else shows.
     */
    private int verNegButVerPaddingOffset;
    private int dividerHeight;
    private int buttonMinHeight;
    private int verButPaddingOffset;
    private int dividerMargin;
    private int verButDividerVerMargin;
    private int dividerMarginVertical;
    private int horizontalMinHeight;

    /**
     * When true, stacked mode is used whatever the label widths. It also chooses which padding,
     * background and divider rules run in stacked mode.
     */
    private boolean forceVertical;
    /**
     * Bottom padding of the bar in stacked mode. It stays 0 unless setVerPaddingBottom is called,
     * and row mode always resets the bottom padding to 0.
     */
    private int verPaddingBottom;

    public NearButtonBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearButtonBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads every dimension resource, then the two styled attributes. The TypedArray is recycled
     * right after reading, as the platform requires.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        horizontalPadding = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_button_horizontal_padding);
        buttonPaddingTop = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_button_padding_top);
        buttonPaddingBottom = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_button_padding_bottom);
        sidePadding = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_vertical_button_side_padding);
        dividerHeight = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_divider_thickness);
        buttonMinHeight = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_vertical_button_min_height);
        verButPaddingOffset = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_vertical_button_padding_offset);
        verButVerPadding = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_vertical_button_vertical_padding);
        dividerMargin = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_vertical_divider_side_margin);
        verButDividerVerMargin = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_vertical_divider_top_margin);
        dividerMarginVertical = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_horizontal_divider_vertical_margin);
        horizontalMinHeight = this.context.getResources().getDimensionPixelSize(ResourceIds.dimen.bar_horizontal_min_height);
        TypedArray array = this.context.obtainStyledAttributes(attrs, ResourceIds.styleable.NearButtonBarLayout);
        forceVertical = array.getBoolean(ResourceIds.styleable.NearButtonBarLayout_forceVertical, false);
        verNegButVerPaddingOffset = array.getDimensionPixelOffset(ResourceIds.styleable.NearButtonBarLayout_verNegButVerPaddingOffset, 0);
        array.recycle();
    }

    /**
     * Only stores the flag and requests no relayout, so the change applies at the next measure
     * pass.
     */
    public void setForceVertical(boolean forceVertical) {
        this.forceVertical = forceVertical;
    }

    /**
     * The first super.onMeasure supplies getMeasuredWidth for the width test. The closing
     * super.onMeasure is needed because that first result was computed with the old orientation,
     * params and paddings.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findViews();

        // Stack the buttons when forced to, or when a label does not fit side by side
        if (forceVertical || isTextTooWide(getMeasuredWidth())) {
            // Children are reordered and restyled only when the orientation actually changes; a
            // bar that is already vertical keeps its params.
            if (!isVerticalOrientation()) {
                setVerticalLayout();
            }
            // Runs on every stacked pass and overrides the paddings that setVerticalLayout
            // assigned, so they follow the current visibility of buttons and panels.
            applyButtonPaddings();
            applySingleButtonBackground();
            updateVerticalDividers();
            // Uses verPaddingBottom, which stays 0 unless it was set.
            applyBottomPadding();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (isVerticalOrientation()) {
                // Switching back restores equal weights and the row minimum height.
                setHorizontalLayout();
            }
            updateHorizontalDividers();
            // Drops any bottom padding that stacked mode added.
            resetBottomPadding();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The lookups repeat while any reference is still null, so an id that is absent from the
     * hierarchy makes them run on every measure. Once all nine are found, they stay cached. The
     * three panels are searched within the parent view, not within this layout.
     */
    private void findViews() {
        if (positiveButton == null || negativeButton == null || neutralButton == null
                || topDivider == null || bottomDivider == null || buttonPanel == null
                || contentPanel == null || topPanel == null || customPanel == null) {
            positiveButton = findViewById(android.R.id.button1);
            negativeButton = findViewById(android.R.id.button2);
            neutralButton = findViewById(android.R.id.button3);
            topDivider = findViewById(ResourceIds.id.top_divider);
            bottomDivider = findViewById(ResourceIds.id.bottom_divider);
            buttonPanel = (View) getParent();
            contentPanel = buttonPanel.findViewById(ResourceIds.id.content_panel);
            topPanel = buttonPanel.findViewById(ResourceIds.id.top_panel);
            customPanel = buttonPanel.findViewById(ResourceIds.id.custom_panel);
        }
    }

    // True if any visible label is wider than its share of the row, less padding
    private boolean isTextTooWide(int measuredWidth) {
        int buttonCount = getButtonCount();
        // With no visible button nothing can overflow, and returning here also avoids dividing by
        // zero below.
        if (buttonCount == 0) {
            return false;
        }
        // Dividers between n visible buttons take n-1 thicknesses, and the rest is split evenly,
        // less horizontal padding on both sides. For example width 1000, thickness 2, three
        // buttons and padding 24 give (1000 - 4) / 3 - 48 = 284, so a 300 pixel label forces
        // stacking.
        int parentWidth = measuredWidth
                - dividerHeight * (buttonCount - 1);
        int maxTextWidth = parentWidth / buttonCount - horizontalPadding * 2;
        int positiveTextWidth = measureButtonText(positiveButton);
        int negativeTextWidth = measureButtonText(negativeButton);
        int neutralTextWidth = measureButtonText(neutralButton);
        // Hidden buttons measure as 0, so they never trigger stacking.
        return positiveTextWidth > maxTextWidth || negativeTextWidth > maxTextWidth || neutralTextWidth > maxTextWidth;
    }

    /**
     * Returns the text width in whole pixels, truncated from the float, or 0 for a null or
     * non-VISIBLE button.
     */
    private int measureButtonText(Button button) {
        if (button == null || button.getVisibility() != View.VISIBLE) {
            return 0;
        }
        float textWidth;
        // isAllCaps exists from API 28. An all-caps button is measured on its upper-cased text in
        // the default locale, so the width matches the capitals it shows. Earlier versions measure
        // the raw text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && button.isAllCaps()) {
            textWidth = button.getPaint().measureText(button.getText().toString().toUpperCase());
        } else {
            textWidth = button.getPaint().measureText(button.getText().toString());
        }
        return (int) textWidth;
    }

    /**
     * bringChildToFront moves a child to the end of the child list. Calling it on the neutral
     * button, the bottom divider and the negative button in that order makes the stack end with
     * those three. The positive button and top divider are not moved, so they stay above. The
     * minimum height is cleared so the stack sizes from its buttons.
     */
    private void setVerticalLayout() {
        setOrientation(VERTICAL);
        setMinimumHeight(0);
        styleNeutralButton();
        styleBottomDivider();
        styleNegativeButton();
        styleTopDivider();
        stylePositiveButton();
    }

    /**
     * Makes a full-width, unweighted button. verButPaddingOffset is added to the top padding and
     * to the minimum height, so the extra space does not shrink the content area. For example
     * padding 10, offset 6 and minimum 50 give top 16, bottom 10 and minimum 56.
     */
    private void stylePositiveButton() {
        LayoutParams params = (LayoutParams) positiveButton.getLayoutParams();
        params.weight = 0;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        positiveButton.setLayoutParams(params);

        positiveButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding);
        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
    }

    /**
     * Like the positive button, but the offset goes to the bottom padding. The button is moved
     * last, so it ends the stack.
     */
    private void styleNegativeButton() {
        LayoutParams params = (LayoutParams) negativeButton.getLayoutParams();
        params.weight = 0;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        negativeButton.setLayoutParams(params);

        negativeButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding + verButPaddingOffset);
        negativeButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
        bringChildToFront(negativeButton);
    }

    /**
     * No offset on either edge. It is moved to the end first, so the bottom divider and negative
     * button then follow it.
     */
    private void styleNeutralButton() {
        LayoutParams params = (LayoutParams) neutralButton.getLayoutParams();
        params.weight = 0;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        neutralButton.setLayoutParams(params);

        neutralButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding);
        neutralButton.setMinHeight(buttonMinHeight);
        bringChildToFront(neutralButton);
    }

    /**
     * A horizontal line dividerHeight thick, with side insets and a top gap. It is not reordered.
     */
    private void styleTopDivider() {
        LayoutParams params = (LayoutParams) topDivider.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = dividerHeight;
        params.setMarginStart(dividerMargin);
        params.setMarginEnd(dividerMargin);
        params.topMargin = verButDividerVerMargin;
        params.bottomMargin = 0;
        topDivider.setLayoutParams(params);
    }

    /**
     * Same thickness and insets as the top divider, but with no vertical margins. Moving it after
     * the neutral button places it between that button and the negative one.
     */
    private void styleBottomDivider() {
        LayoutParams params = (LayoutParams) bottomDivider.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = dividerHeight;
        params.setMarginStart(dividerMargin);
        params.setMarginEnd(dividerMargin);
        params.topMargin = 0;
        params.bottomMargin = 0;
        bottomDivider.setLayoutParams(params);
        bringChildToFront(bottomDivider);
    }

    /**
     * Reordering through bringChildToFront gives these five views the order negative, top divider,
     * neutral, bottom divider, positive. The negative button is the only one not moved to the end.
     * The row keeps at least horizontalMinHeight.
     */
    private void setHorizontalLayout() {
        setOrientation(HORIZONTAL);
        setMinimumHeight(horizontalMinHeight);

        setHorizontalTopDivider();
        styleButton(neutralButton, true);
        setHorizontalBottomDivider();
        styleButton(positiveButton, true);
        styleButton(negativeButton, false);
    }

    /**
     * Weight 1 with width 0 makes the visible buttons split the row width equally, and each
     * button's height follows the row. The minimum height is cleared so the row height governs.
     */
    private void styleButton(Button button, Boolean bringToFront) {
        LayoutParams params = (LayoutParams) button.getLayoutParams();
        params.weight = 1;
        params.width = 0;
        params.height = LayoutParams.MATCH_PARENT;
        button.setLayoutParams(params);

        button.setPaddingRelative(horizontalPadding, buttonPaddingTop, horizontalPadding, buttonPaddingBottom);
        button.setMinHeight(0);
        if (bringToFront) {
            bringChildToFront(button);
        }
    }

    /**
     * In a row, the divider becomes a vertical line dividerHeight wide, inset top and bottom by
     * dividerMarginVertical.
     */
    private void setHorizontalTopDivider() {
        LayoutParams params = (LayoutParams) topDivider.getLayoutParams();
        params.width = dividerHeight;
        params.height = LayoutParams.MATCH_PARENT;
        params.setMarginStart(0);
        params.setMarginEnd(0);
        params.topMargin = dividerMarginVertical;
        params.bottomMargin = dividerMarginVertical;
        topDivider.setLayoutParams(params);
        bringChildToFront(topDivider);
    }

    /**
     * Moved after the neutral button, so it sits between the neutral and positive buttons.
     */
    private void setHorizontalBottomDivider() {
        LayoutParams params = (LayoutParams) bottomDivider.getLayoutParams();
        params.width = dividerHeight;
        params.height = LayoutParams.MATCH_PARENT;
        params.setMarginStart(0);
        params.setMarginEnd(0);
        params.topMargin = dividerMarginVertical;
        params.bottomMargin = dividerMarginVertical;
        bottomDivider.setLayoutParams(params);
        bringChildToFront(bottomDivider);
    }

    /**
     * The forceVertical branch uses button and panel visibility to give edge buttons extra
     * padding. The other branch runs when the bar is stacked only because a label was too wide. It
     * too applies stacked paddings built from sidePadding and verButVerPadding.
     */
    private void applyButtonPaddings() {
        if (forceVertical) {
            verticalNegativeButtonPadding();
            verticalNeutralButtonPadding();
            verticalPositiveButtonPadding();
        } else {
            horizontalPositiveButtonPadding();
            horizontalNeutralButtonPadding();
            horizontalNegativeButtonPadding();
        }
    }

    // The topmost visible button gets its own background when nothing is shown above the bar
    private void applySingleButtonBackground() {
        // Acts only in forced mode with no panel visible. With one button, the first visible of
        // positive, neutral and negative gets the background. With two, positive gets it if shown,
        // else neutral. With three, positive gets it.
        if (forceVertical) {
            if (!isVisible(contentPanel) && !isVisible(topPanel) && !isVisible(customPanel)) {
                if (getButtonCount() == 1) {
                    Button button = isVisible(positiveButton) ? positiveButton : (isVisible(neutralButton) ? neutralButton : negativeButton);
                    button.setBackgroundResource(ResourceIds.drawable.top_button_background);
                } else if (getButtonCount() == 2) {
                    Button button = isVisible(positiveButton) ? positiveButton : neutralButton;
                    button.setBackgroundResource(ResourceIds.drawable.top_button_background);
                } else if (getButtonCount() == 3) {
                    positiveButton.setBackgroundResource(ResourceIds.drawable.top_button_background);
                }
            }
        }
    }

    /**
     * In forced mode only the bottom divider can show. It appears when the negative button is
     * visible together with another button or a panel, splitting it from the views above. When
     * stacked because of width, the top divider is INVISIBLE, which still takes space, and the
     * bottom one is GONE. With no buttons, both are GONE.
     */
    private void updateVerticalDividers() {
        if (forceVertical) {
            if (getButtonCount() != 0) {
                if (!isVisible(negativeButton)) {
                    topDivider.setVisibility(GONE);
                    bottomDivider.setVisibility(GONE);
                } else {
                    if (isVisible(neutralButton) || isVisible(positiveButton) || isVisible(contentPanel) || isVisible(topPanel) || isVisible(customPanel)) {
                        topDivider.setVisibility(GONE);
                        bottomDivider.setVisibility(VISIBLE);
                    } else {
                        topDivider.setVisibility(GONE);
                        bottomDivider.setVisibility(GONE);
                    }
                }
            } else {
                topDivider.setVisibility(GONE);
                bottomDivider.setVisibility(GONE);
            }
        } else {
            if (getButtonCount() != 0) {
                topDivider.setVisibility(INVISIBLE);
                bottomDivider.setVisibility(GONE);
            } else {
                topDivider.setVisibility(GONE);
                bottomDivider.setVisibility(GONE);
            }
        }
    }

    /**
     * Dividers sit between adjacent visible buttons in the row order negative, top divider,
     * neutral, bottom divider, positive. With two buttons, a visible positive needs only the
     * bottom divider in front of it; otherwise negative and neutral are split by the top divider.
     * Three buttons need both dividers, and zero or one need none.
     */
    private void updateHorizontalDividers() {
        if (getButtonCount() == 2) {
            if (isVisible(positiveButton)) {
                topDivider.setVisibility(GONE);
                bottomDivider.setVisibility(VISIBLE);
            } else {
                topDivider.setVisibility(VISIBLE);
                bottomDivider.setVisibility(GONE);
            }
        } else if (getButtonCount() == 3) {
            topDivider.setVisibility(VISIBLE);
            bottomDivider.setVisibility(VISIBLE);
        } else {
            topDivider.setVisibility(GONE);
            bottomDivider.setVisibility(GONE);
        }
    }

    /**
     * Keeps the other three paddings and replaces only the bottom one.
     */
    private void applyBottomPadding() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), verPaddingBottom);
    }

    private void resetBottomPadding() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }

    /**
     * The negative button, when visible, always takes the extra bottom offset.
     */
    private void horizontalNegativeButtonPadding() {
        if (isVisible(negativeButton)) {
            negativeButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding,
                    verButVerPadding + verButPaddingOffset);
            negativeButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
        }
    }

    /**
     * The neutral button takes the bottom offset only when no negative button is visible.
     */
    private void horizontalNeutralButtonPadding() {
        if (isVisible(neutralButton)) {
            if (isVisible(negativeButton)) {
                neutralButton
                        .setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding);
                neutralButton.setMinHeight(buttonMinHeight);
            } else {
                neutralButton.setPaddingRelative(sidePadding, verButVerPadding,
                        sidePadding, verButVerPadding + verButPaddingOffset);
                neutralButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
            }
        }
    }

    /**
     * The positive button takes the bottom offset only when it is the sole visible button.
     */
    private void horizontalPositiveButtonPadding() {
        if (isVisible(positiveButton)) {
            if (isVisible(neutralButton) || isVisible(negativeButton)) {
                positiveButton
                        .setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding);
                positiveButton.setMinHeight(buttonMinHeight);
            } else {
                positiveButton.setPaddingRelative(sidePadding, verButVerPadding,
                        sidePadding, verButVerPadding + verButPaddingOffset);
                positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
            }
        }
    }

    /**
     * Eight cases, chosen by panel, negative and neutral visibility. With no panel visible, the
     * top padding always carries verButPaddingOffset; with a panel, it never does. The minimum
     * height grows by one offset per padded edge, so with offset 6 and minimum 50 a button padded
     * on both edges needs 62.
     */
    private void verticalPositiveButtonPadding() {
        if (isVisible(positiveButton)) {
            if (!isVisible(contentPanel) && !isVisible(topPanel) && !isVisible(customPanel)) {
                if (isVisible(negativeButton)) {
                    if (isVisible(neutralButton)) {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding);
                        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
                    } else {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding + verButPaddingOffset);
                        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset * 2);
                    }
                } else {
                    if (isVisible(neutralButton)) {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding + verButPaddingOffset);
                        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset * 2);
                    } else {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding);
                        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
                    }
                }
            } else {
                if (isVisible(negativeButton)) {
                    if (isVisible(neutralButton)) {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding);
                        positiveButton.setMinHeight(buttonMinHeight);
                    } else {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding + verButPaddingOffset);
                        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
                    }
                } else {
                    if (isVisible(neutralButton)) {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding + verButPaddingOffset);
                        positiveButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
                    } else {
                        positiveButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding);
                        positiveButton.setMinHeight(buttonMinHeight);
                    }
                }
            }
        }
    }

    /**
     * The neutral button takes the top offset only when neither the positive button nor any panel
     * shows. It takes the bottom offset only when the negative button is visible. The minimum
     * height again grows by one offset per padded edge.
     */
    private void verticalNeutralButtonPadding() {
        if (isVisible(neutralButton)) {
            if (isVisible(negativeButton)) {
                if (isVisible(positiveButton) || isVisible(contentPanel) || isVisible(topPanel) || isVisible(customPanel)) {
                    neutralButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding + verButPaddingOffset);
                    neutralButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
                } else {
                    neutralButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding + verButPaddingOffset);
                    neutralButton.setMinHeight(buttonMinHeight + verButPaddingOffset * 2);
                }
            } else {
                if (isVisible(positiveButton) || isVisible(contentPanel) || isVisible(topPanel) || isVisible(customPanel)) {
                    neutralButton.setPaddingRelative(sidePadding, verButVerPadding, sidePadding, verButVerPadding);
                    neutralButton.setMinHeight(buttonMinHeight);
                } else {
                    neutralButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding);
                    neutralButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
                }
            }
        }
    }

    /**
     * When anything else shows, both edges use verNegButVerPaddingOffset. Alone, the button takes
     * verButPaddingOffset on top only. For example padding 10 and a negative offset of 4 give 14
     * top and bottom, with the minimum height raised by 8.
     */
    private void verticalNegativeButtonPadding() {
        if (isVisible(negativeButton)) {
            if (isVisible(positiveButton) || isVisible(neutralButton) || isVisible(contentPanel) || isVisible(topPanel) || isVisible(customPanel)) {
                negativeButton.setPaddingRelative(sidePadding, verButVerPadding + verNegButVerPaddingOffset, sidePadding, verButVerPadding + verNegButVerPaddingOffset);
                negativeButton.setMinHeight(buttonMinHeight + verNegButVerPaddingOffset * 2);
            } else {
                negativeButton.setPaddingRelative(sidePadding, verButVerPadding + verButPaddingOffset, sidePadding, verButVerPadding);
                negativeButton.setMinHeight(buttonMinHeight + verButPaddingOffset);
            }
        }
    }

    /**
     * Counts buttons whose visibility is exactly VISIBLE; INVISIBLE and GONE both count as hidden.
     * The result, from 0 to 3, drives the width test, the backgrounds and the dividers.
     */
    private int getButtonCount() {
        int count = 0;
        if (isVisible(positiveButton)) {
            count++;
        }
        if (isVisible(negativeButton)) {
            count++;
        }
        if (isVisible(neutralButton)) {
            count++;
        }
        return count;
    }

    private boolean isVerticalOrientation() {
        return getOrientation() == VERTICAL;
    }

    /**
     * INVISIBLE views count as not visible even though they still take space.
     */
    private boolean isVisible(View view) {
        return view.getVisibility() == VISIBLE;
    }

    /**
     * Read only by styleTopDivider, which runs on a switch to vertical, so a change shows after
     * the next such switch.
     */
    public void setVerButDividerVerMargin(int verButDividerVerMargin) {
        this.verButDividerVerMargin = verButDividerVerMargin;
    }

    /**
     * Read by every stacked padding method, so a change takes effect on the next stacked measure.
     */
    public void setVerButVerPadding(int verButVerPadding) {
        this.verButVerPadding = verButVerPadding;
    }

    /**
     * Read only by verticalNegativeButtonPadding.
     */
    public void setVerNegButVerPaddingOffset(int verNegButVerPaddingOffset) {
        this.verNegButVerPaddingOffset = verNegButVerPaddingOffset;
    }

    /**
     * Applied by applyBottomPadding on stacked passes only.
     */
    public void setVerPaddingBottom(int verPaddingBottom) {
        this.verPaddingBottom = verPaddingBottom;
    }

    /**
     * Also raises button minimum heights, since each padded edge adds this offset to them.
     */
    public void setVerButPaddingOffset(int verButPaddingOffset) {
        this.verButPaddingOffset = verButPaddingOffset;
    }
}
