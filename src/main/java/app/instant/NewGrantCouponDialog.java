/*
 * Shows a full-screen dialog with up to two coupon tickets from the list it is given, and closes
 * it either when the close button is tapped or by itself after a delay. The constructor binds the
 * tickets into the layout through initView and bindCouponView and records whether any coupon could
 * be shown; show refuses to open when none could. Once shown, the dialog sends an exposure event,
 * registers an account listener that repeats it, and schedules an auto-close on the main handler.
 * Both close paths, dismissDialog and dismiss, share the dismissing flag, so the staged close
 * animation in playDismissAnimation runs once and ends in the real dismissal.
 */
package app.instant;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.AccountObserver;
import com.nearme.play.sdk.common.DisplayUtil2;
import com.nearme.play.sdk.model.CouponTicket;
import com.nearme.play.sdk.utils.MessageDispatcher;

import java.util.List;

/**
 * 发放金券弹窗
 */

public class NewGrantCouponDialog extends Dialog {

    private final String TAG = "NewGrantCouponDialog";
    //自动关闭的时间
    private final int autoDismissDelay = 8000 + 1000;

    /**
     * Inflated layout root; the close animation finds its child views here by id, and the
     * animation callbacks stop early if it is null.
     */
    private View contentView;
    /**
     * Set at the end of initView to true when at least one coupon slot bound; show does nothing
     * while it is false.
     */
    private boolean hasCoupon = false;

    /**
     * True from the start of the close animation until its last step calls the real dismissal;
     * while it is true, further close requests return early, so a tap during the animation does
     * not restart it.
     */
    private boolean dismissing = false;

    /**
     * Tickets passed to the constructor; only the first two entries are read.
     */
    private List<CouponTicket> coupons;

    /**
     * Registered on the first exposure and removed on each close path; null means no listener is
     * registered.
     */
    private AccountObserver.Listener exposureListener;

    /**
     * Posted 9000 ms after the dialog shows (8000 + 1000); when it runs, the close is reported as
     * automatic.
     */
    private final Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog(true);
        }
    };

    /**
     * Binds everything during construction, so hasCoupon is settled before show can be called; the
     * activity is stored as owner because show and both close paths check whether it is finishing.
     */
    public NewGrantCouponDialog(Activity context, List<CouponTicket> ticketResult, String title) {
        super(context, SdkResourceIds.StyleRes.coupon_dialog);
        setOwnerActivity(context);
        coupons = ticketResult;
        initView(context, title);
    }

    @Override
    public void show() {
        // An empty list, or one whose tickets all fail to bind, leaves hasCoupon false, and the
        // dialog never opens.
        if (!hasCoupon) {
            QGLog.logError(TAG, "show; no view could show, please check ticket info,maybe something is null");
            return;
        }

        Activity activity = getOwnerActivity();
        if (null == activity || activity.isFinishing()) {
            QGLog.logDebug(TAG, "show; no activity");
            return;
        }

        // If the floating view is already showing, it is refreshed before the dialog is shown.
        FloatingViewManager manager = FloatingViewManager.getInstance();
        if (manager.isFloatingShowing()) {
            manager.refreshFloating();
        }

        super.show();
        // Hides the system bars once the window is showing.
        hideSystemUi();

        // Sends the exposure event and, the first time only, registers the account listener that
        // resends it.
        trackExposure();
    }

    /**
     * Unlike dismissDialog, this path sends no close event; it always cancels the pending
     * auto-close and unregisters the account listener, even when the dialog is already closing or
     * hidden.
     */
    @Override
    public void dismiss() {
        Activity activity = getOwnerActivity();
        MessageDispatcher.getInstance().getMainHandler().removeCallbacks(autoDismissRunnable);
        if (exposureListener != null) {
            InstantGameSdk.getUserConfig().removeListener(exposureListener);
            exposureListener = null;
        }
        if (dismissing || !isShowing()) {
            return;
        }
        // A missing or finishing owner activity closes the dialog at once.
        if (null == activity || activity.isFinishing()) {
            super.dismiss();
            return;
        }

        // The animated close is used only when the floating manager reports it is initialized,
        // because the later animation steps show and hide its floating window.
        if (FloatingManager.getInstance().isInitialized()) {
            playDismissAnimation();
        } else {
            super.dismiss();
        }
    }

    /**
     * Fills the title and up to two coupon slots, adjusts the card's bottom margin to the number
     * of slots that bound, then sets up the close button, the auto-close timer and the full-screen
     * window.
     */
    private void initView(Activity context, String title) {
        // 填充dialog布局
        contentView = LayoutInflater.from(getContext()).inflate(SdkResourceIds.LayoutRes.dialog_new_grant_coupon, null);

        // 填充标题文案
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = contentView.findViewById(SdkResourceIds.ViewIdRes.dialog_title);
            titleTv.setText(title);
        }

        // 展示优惠券信息
        boolean couponOneShow = false, couponTwoShow = false;
        // A null or empty list skips all binding, which leaves both flags false.
        if (null != coupons && coupons.size() > 0) {
            CouponTicket couponTicket = coupons.get(0);
            View couponInfoView = contentView.findViewById(SdkResourceIds.ViewIdRes.coupon_one);
            if (couponTicket != null) {
                couponOneShow = bindCouponView(couponInfoView, couponTicket, 1);
            }
            QGLog.logDebug(TAG, "init; show coupon one is "+couponOneShow);
            View couponInfoView2 = contentView.findViewById(SdkResourceIds.ViewIdRes.coupon_two);
            // The second slot is tried only when the layout has it and the list has at least two
            // tickets; a null ticket counts as a failure.
            if (null != couponInfoView2 && coupons.size() > 1) {
                CouponTicket couponItem2 = coupons.get(1);
                if (couponItem2 != null) {
                    couponTwoShow = bindCouponView(couponInfoView2, couponItem2, 2);
                }
            }
            QGLog.logDebug(TAG, "init; show  coupon two is "+couponTwoShow);
            // Outcomes: only the first slot bound gives the card container a 55dp bottom margin,
            // both bound give 45dp, and only the second bound moves the second ticket into the
            // first slot; if neither bound, nothing changes and hasCoupon ends false.
            if ((couponOneShow && !couponTwoShow)) {
                View cardParentView = contentView.findViewById(SdkResourceIds.ViewIdRes.card_container);
                if (cardParentView instanceof ConstraintLayout) {
                    ViewGroup.LayoutParams layoutParams = cardParentView.getLayoutParams();
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                        constraintLayoutParams.bottomMargin = DisplayUtil2.dip2px(getContext(), 55);
                        cardParentView.setLayoutParams(constraintLayoutParams);
                    }
                }
            }else if (couponOneShow && couponTwoShow) {
                View cardParentView = contentView.findViewById(SdkResourceIds.ViewIdRes.card_container);
                if (cardParentView instanceof ConstraintLayout) {
                    ViewGroup.LayoutParams layoutParams = cardParentView.getLayoutParams();
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                        constraintLayoutParams.bottomMargin = DisplayUtil2.dip2px(getContext(), 45);
                        cardParentView.setLayoutParams(constraintLayoutParams);
                    }
                }
            }else if (!couponOneShow && couponTwoShow) {
                // 第一张券展示失败时，把第二张券放到第一个位置展示
                View couponInfoView3 = contentView.findViewById(SdkResourceIds.ViewIdRes.coupon_one);
                // The second ticket is bound again, this time into slot one; if that works the
                // second slot is marked unused so it is hidden below, and if it fails,
                // couponTwoShow stays true and slot two keeps its binding.
                if (null != couponInfoView3 && coupons.size() > 1) {
                    CouponTicket couponItem = coupons.get(1);
                    if (couponItem != null) {
                        couponOneShow = bindCouponView(couponInfoView3, couponItem, 1);
                    }
                    if (couponOneShow) {
                        couponTwoShow = false;
                    }
                }
            }

            //不展示第二张券时隐藏其布局
            if ((!couponTwoShow) && null != couponInfoView2) {
                // Hides the unused second slot together with its divider; this also runs when slot
                // one was filled from the second ticket.
                couponInfoView2.setVisibility(View.GONE);
                View lineView = contentView.findViewById(SdkResourceIds.ViewIdRes.coupon_divider);
                if (null != lineView) {
                    lineView.setVisibility(View.GONE);
                }
            }
        }

        // True if either slot ended up bound; show checks this.
        hasCoupon = couponOneShow || couponTwoShow;

        View closeBtn = contentView.findViewById(SdkResourceIds.ViewIdRes.close_button);
        if (null != closeBtn) {
            closeBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap is reported as a manual close.
                            dismissDialog(false);
                        }
                    });
        }

        // 页面设置
        setContentView(contentView);
        // Taps outside the card do not close the dialog.
        setCanceledOnTouchOutside(false);
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // 展示后延迟自动关闭
                MessageDispatcher.getInstance().getMainHandler().removeCallbacks(autoDismissRunnable);
                // Removing any pending runnable first keeps a single auto-close pending even if
                // the dialog is shown again.
                MessageDispatcher.getInstance().getMainHandler().postDelayed(autoDismissRunnable, autoDismissDelay);
            }
        });

        // FLAG_FULLSCREEN together with MATCH_PARENT width and height makes the dialog cover the
        // whole screen.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // 设置全屏不留边
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    /**
     * Fills one coupon slot from a ticket and returns false as soon as a required field or its
     * view is missing: amount, unit, discount title and tag are required, while rule text, usage
     * rule and the right-side tips are optional. A false return can leave the slot partly filled,
     * because earlier fields are already set. num is used only in the log.
     */
    private boolean bindCouponView(View view, CouponTicket ticket, int num) {
        QGLog.logError(TAG, "setCouponViewInfo; ticket num is " + num);

        //隐藏掉loading
        View loading = view.findViewById(SdkResourceIds.ViewIdRes.coupon_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        TextView tvValue = view.findViewById(SdkResourceIds.ViewIdRes.coupon_value);
        String value = ticket.amountText;
        if (tvValue == null || TextUtils.isEmpty(value)) {
            QGLog.logError(TAG, "setCouponViewInfo; ticket value is null");
            return false;
        } else {
            tvValue.setText(value);
            // Long amounts get a smaller font: "1000" (4 characters) gets 20dp, "99" gets 24dp.
            if (value.length() >= 4) {
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
        }
        TextView tvUnit = view.findViewById(SdkResourceIds.ViewIdRes.coupon_unit);
        String unit = ticket.unit;
        if (tvUnit == null || TextUtils.isEmpty(unit)) {
            QGLog.logError(TAG, "setCouponViewInfo; ticket unit is null");
            return false;
        } else {
            tvUnit.setText(unit);
        }
        TextView tvCondition1 = view.findViewById(SdkResourceIds.ViewIdRes.coupon_condition_one);
        String condition1 = ticket.ruleText;
        // Empty rule text is still written, so the view shows nothing rather than an old value.
        if (TextUtils.isEmpty(condition1)) {
            QGLog.logError(TAG, "setCouponViewInfo; ticket condition1 is null,could show");
        }
        if (null != tvCondition1) {
            tvCondition1.setText(condition1);
        }

        TextView tvCondition2 = view.findViewById(SdkResourceIds.ViewIdRes.coupon_condition_two);
        String condition2 = ticket.usageRule;
        // An empty usage rule hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(condition2)) {
            QGLog.logWarn(TAG, "setCouponViewInfo; ticket condition2 is null,could show");
            if (tvCondition2 != null) {
                tvCondition2.setVisibility(View.GONE);
            }
        } else {
            if (tvCondition2 != null) {
                tvCondition2.setVisibility(View.VISIBLE);
                tvCondition2.setText(condition2);
            }
        }
        TextView tvTitle = view.findViewById(SdkResourceIds.ViewIdRes.coupon_title);
        String title = ticket.discountText;
        if (tvTitle == null || TextUtils.isEmpty(title)) {
            QGLog.logError(TAG, "setCouponViewInfo; ticket title is null");
            return false;
        } else {
            tvTitle.setText(title);

            // 标题超出最大宽度时，右侧提示只展示一行
            boolean hasRightTip = false;
            // Measures the title at the view's own text size to decide whether it is wider than
            // the view's maximum width.
            TextPaint textPaint = tvTitle.getPaint();
            if (textPaint != null) {
                textPaint.setTextSize(tvTitle.getTextSize());
                float titleWidth = textPaint.measureText(tvTitle.getText().toString());
                hasRightTip = titleWidth > tvTitle.getMaxWidth();
            }
            TextView tvRightTip = view.findViewById(SdkResourceIds.ViewIdRes.coupon_right_tip);
            String rightTip = ticket.remark;
            String ruleTip = ticket.limitText;
            if (tvRightTip != null) {
                // When the title is too wide only one tip is shown: limitText is preferred and
                // remark is the fallback.
                if (hasRightTip) {
                    if (!TextUtils.isEmpty(ruleTip)) {
                        tvRightTip.setText(ruleTip);
                    } else {
                        tvRightTip.setText(rightTip);
                    }
                } else {
                    // Otherwise both tips are shown, limitText on its own line above remark; if
                    // both are empty the view gets an empty string.
                    String mixStr = "";
                    if (!TextUtils.isEmpty(ruleTip)) {
                        mixStr = mixStr + ruleTip + "\n";
                    }
                    if (!TextUtils.isEmpty(rightTip)) {
                        mixStr = mixStr + rightTip;
                    }
                    tvRightTip.setText(mixStr);
                }
            }
        }
        TextView tvDeadDate = view.findViewById(SdkResourceIds.ViewIdRes.coupon_dead_date);
        String deadDate = ticket.tag;
        if (tvDeadDate == null || TextUtils.isEmpty(deadDate)) {
            QGLog.logError(TAG, "setCouponViewInfo; ticket dead date is null");
            return false;
        } else {
            tvDeadDate.setText(deadDate);
            // sourceType is used as a color resource id for the tag text.
            tvDeadDate.setTextColor(getContext().getResources().getColor(ticket.sourceType));
        }
        return true;
    }

    /**
     * Runs a staged close, timed from its start. At 0 ms the card slides down over 167 ms, while
     * the coupon shrinks to 0.8 and the close button fades over 320 ms. At 320 ms the coupon
     * shrinks from 0.8 to 0.2 and the gift icon moves over 500 ms. At 720 ms the coupon fades out
     * over 100 ms, and at about 820 ms the dialog really dismisses. If the card container is
     * missing nothing happens, and dismissing stays false.
     */
    private void playDismissAnimation() {
        if (contentView == null) {
            return;
        }

        final View cardView = contentView.findViewById(SdkResourceIds.ViewIdRes.card_container);
        View cardHeaderView = contentView.findViewById(SdkResourceIds.ViewIdRes.card_header);
        View couponView = contentView.findViewById(SdkResourceIds.ViewIdRes.coupon_layout);
        View closeButton = contentView.findViewById(SdkResourceIds.ViewIdRes.close_button);
        View giftView = contentView.findViewById(SdkResourceIds.ViewIdRes.gift_icon);

        if (cardView != null) {
            // Set before any animator starts, so repeated close requests return early until the
            // final step clears it.
            dismissing = true;

            // 【关闭卡片动画】

            int headerHeight = cardHeaderView.getHeight();
            int topMargin = DisplayUtil2.dip2px(getContext(), 40);
            // The card slides down by the header height less 40dp: for a 300px header at 3x
            // density, 300 - 120 = 180px.
            int translateY = headerHeight - topMargin;
            int startY = (int) cardView.getY();

            // Animates the card's top position, starting from its current y.
            ObjectAnimator cardAnimator = ObjectAnimator.ofInt(cardView, "top", startY, startY + translateY);
            cardAnimator.setDuration(167);
            cardAnimator.setInterpolator(new PathInterpolator(0.3f, 0f, 1f, 1f));
            cardAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The card step ends by hiding the card and the success tip and revealing the
                    // result background; these stay that way until the dialog dismisses.
                    if (contentView == null) {
                        return;
                    }

                    if (cardView != null) {
                        cardView.setVisibility(View.INVISIBLE);
                    }

                    View resultBgView = contentView.findViewById(SdkResourceIds.ViewIdRes.result_background);
                    View successTipView = contentView.findViewById(SdkResourceIds.ViewIdRes.success_tip);
                    if (successTipView != null) {
                        successTipView.setVisibility(View.INVISIBLE);
                    }
                    if (resultBgView != null) {
                        resultBgView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            // 【优惠券缩小动画】

            PathInterpolator nextInterpolator = new PathInterpolator(.3f, 0f, .1f, 1.0f);
            ObjectAnimator buyScaleXAnimator = ObjectAnimator.ofFloat(couponView, "scaleX", 1.0f, 0.8f);
            buyScaleXAnimator.setDuration(320);
            buyScaleXAnimator.setInterpolator(nextInterpolator);

            ObjectAnimator buyScaleYAnimator = ObjectAnimator.ofFloat(couponView, "scaleY", 1.0f, 0.8f);
            buyScaleYAnimator.setDuration(320);
            buyScaleYAnimator.setInterpolator(nextInterpolator);

            // The pivot sits at the bottom centre, so the coupon shrinks toward its bottom edge.
            couponView.setPivotX(couponView.getWidth() / 2);
            couponView.setPivotY(couponView.getHeight());

            // 【优惠券关闭动画】
            PathInterpolator dismissCouponInterpolator = new PathInterpolator(.17f, 0f, .1f, 1f);
            // The second scale stage starts at 0.8, where the first stage ends, so the coupon
            // shrinks without a jump.
            ObjectAnimator giftScaleXAnimator = ObjectAnimator.ofFloat(couponView, "scaleX", 0.8f, 0.2f);
            giftScaleXAnimator.setDuration(500);
            giftScaleXAnimator.setInterpolator(dismissCouponInterpolator);

            ObjectAnimator giftScaleYAnimator = ObjectAnimator.ofFloat(couponView, "scaleY", 0.8f, 0.2f);
            giftScaleYAnimator.setDuration(500);
            giftScaleYAnimator.setInterpolator(dismissCouponInterpolator);

            // 【图标位移动画】
            float startX = giftView.getX();
            float buyIconTranslateX = getContext().getResources().getDimension(SdkResourceIds.DimenRes.gift_icon_offset_x);
            // The gift icon moves left by the gift_icon_offset_x dimension.
            ObjectAnimator buyIconTranslateXAnimator = ObjectAnimator.ofFloat(giftView, "x", startX, startX - buyIconTranslateX);
            buyIconTranslateXAnimator.setDuration(500);
            buyIconTranslateXAnimator.setInterpolator(new PathInterpolator(.4f, 0f, 1f, 1f));

            float startY2 = giftView.getY();
            // The target offset works out to startY2 + 0.9 × height - gift_icon_offset_y, so the
            // icon ends at gift_icon_offset_y - 0.9 × height wherever it started; for a height of
            // 100 and an offset of 200 it ends at y = 110. Control points above 1 in the
            // interpolator let the icon overshoot before it settles.
            float buyIconTranslateY = giftView.getHeight() * 0.4f;
            buyIconTranslateY = startY2 + giftView.getHeight() / 2 - getContext().getResources().getDimension(SdkResourceIds.DimenRes.gift_icon_offset_y)
                    + buyIconTranslateY;
            ObjectAnimator buyIconTranslateYAnimator = ObjectAnimator.ofFloat(giftView, "y", startY2, startY2 - buyIconTranslateY);
            buyIconTranslateYAnimator.setDuration(500);
            buyIconTranslateYAnimator.setInterpolator(new PathInterpolator(0.46f, 1.03f, 0.66f, 1.12f));

            // 【优惠券与关闭按钮渐隐动画】

            PathInterpolator hideBgInterpolator = new PathInterpolator(.3f, 0f, .1f, 1.0f);

            // The coupon fade lasts only 100 ms and starts at 720 ms, overlapping the last 100 ms
            // of the 500 ms shrink that began at 320 ms.
            ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(couponView, "alpha", 1f, 0f);
            bgAnimator.setDuration(100);
            bgAnimator.setInterpolator(hideBgInterpolator);

            ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(closeButton, "alpha", 1f, 0f);
            closeAnimator.setDuration(320);
            closeAnimator.setInterpolator(hideBgInterpolator);

            // The three sets start at once; their start delays, not listeners, chain the stages,
            // so the timing rests on the fixed durations alone.
            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(cardAnimator, buyScaleXAnimator, buyScaleYAnimator, closeAnimator);
            animatorSet1.start();

            // 【缩小之后，优惠券开始关闭】
            AnimatorSet buyClosedAnimatorSet = new AnimatorSet();
            buyClosedAnimatorSet.setStartDelay(320);
            buyClosedAnimatorSet.playTogether(giftScaleXAnimator, giftScaleYAnimator, buyIconTranslateXAnimator,
                    buyIconTranslateYAnimator);
            buyClosedAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The floating window is shown as the coupon starts shrinking toward the icon.
                    FloatingManager.getInstance().showFloatingWindow();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
            buyClosedAnimatorSet.start();

            // 【优惠券渐隐后关闭弹窗】
            AnimatorSet bgDismissAnimatorSet = new AnimatorSet();
            bgDismissAnimatorSet.setStartDelay(720);
            bgDismissAnimatorSet.playTogether(bgAnimator);
            bgDismissAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Final step: the real dismissal, then hiding the floating window shown at 320
                    // ms, then clearing dismissing.
                    NewGrantCouponDialog.super.dismiss();
                    FloatingManager.getInstance().hideFloatingWindow();
                    dismissing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            bgDismissAnimatorSet.start();
        }
    }

    /**
     * Hides the status and navigation bars with the immersive flag, so the bars stay hidden until
     * the user swipes from a screen edge.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Returns early on a repeat, hidden or ownerless close, then also reports the close and drops
     * the account listener.
     */
    private void dismissDialog(boolean autoClose) {
        Activity activity = getOwnerActivity();
        if (null == activity || activity.isFinishing() || dismissing || !isShowing()) {
            return;
        }

        // Same choice as in dismiss: the animated close when the floating manager is initialized,
        // otherwise an immediate one.
        if (FloatingManager.getInstance().isInitialized()) {
            playDismissAnimation();
        } else {
            super.dismiss();
        }

        // Cancels the pending timer so that a manual close is not followed by the automatic one.
        MessageDispatcher.getInstance().getMainHandler().removeCallbacks(autoDismissRunnable);

        // Only this path sends the close event, tagged auto_off for the timer and click_off for
        // the button.
        trackClose(autoClose);

        // 移除监听
        InstantGameSdk.getUserConfig().removeListener(exposureListener);
    }

    /**
     * Sends the exposure event on every call; the listener is created and registered only once,
     * and on each account change it sends the event again while the dialog is showing.
     */
    private void trackExposure() {
        EventTracker.getInstance().createEvent(getContext(), "10_1001", "10_1001_001")
                .put("mod_id", "40")
                .put("page_id", "401")
                .put("cont_type", "popup")
                .put("cont_desc", "welfare")
                .send();
        if (exposureListener == null) {
            exposureListener = new AccountObserver.Listener() {
                @Override
                public void onChanged() {
                    if (NewGrantCouponDialog.this.isShowing()) {
                        trackExposure();
                    }
                }
            };
            InstantGameSdk.getUserConfig().addListener(exposureListener);
        }
    }

    /**
     * Sends the close event and unregisters the account listener, clearing the field so a later
     * show registers a new one.
     */
    private void trackClose(boolean autoClose) {
        EventTracker.getInstance().createEvent(getContext(), "10_1002", "10_1002_001")
                .put("mod_id", "40")
                .put("page_id", "401")
                .put("cont_type", "popup")
                .put("cont_desc", "welfare")
                .put("rela_cont_type", "button")
                .put("rela_cont_desc", autoClose ? "auto_off" : "click_off")
                .send();
        if (exposureListener != null) {
            InstantGameSdk.getUserConfig().removeListener(exposureListener);
            exposureListener = null;
        }
    }

}
