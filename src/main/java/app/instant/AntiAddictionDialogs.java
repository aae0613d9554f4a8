/*
 * Builds the three anti-addiction alert dialogs and shows or dismisses them only while their
 * activity is alive. Each create method returns null for a null or finishing activity. It colors
 * the title and message with spans, attaches the caller's listeners and sets the activity as
 * owner, which showDialog and dismissDialog then check before acting. The tips dialog takes its
 * text from AntiAddictionConfig.getTipText. The confirm and cancel dialogs show caller text and
 * ignore back presses and outside touches.
 */
package app.instant;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog2;
import com.nearme.play.sdk.R;

public class AntiAddictionDialogs {
  /**
   * Returns null without a config, unlike the other two builders. It has a single positive button
   * wired to listener, and its message is tip type 1 from the config or the cache, falling back to
   * the built-in string.
   */
  public static NearAlertDialog createTipsDialog(Activity activity, AntiAddictionConfig config, DialogInterface.OnClickListener listener, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
    if (config == null)
      return null;
    if (activity == null)
      return null;
    if (activity.isFinishing()) {
      return null;
    }

    SpannableString titleSpan = new SpannableString(activity.getString(R.string.anti_addiction_tips_title));
    titleSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_tips_title_color)), 0, titleSpan.length(), 0);

    // 优先使用服务端下发的文案，否则使用默认文案
    String message = AntiAddictionConfig.getTipText(config, activity, 1, activity.getString(R.string.anti_addiction_tips_message));

    SpannableString messageSpan = new SpannableString(message);
    messageSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_tips_message_color)), 0, messageSpan.length(), 0);

    // The button label is drawn at 14 dp, bold and in the button color; the true flag makes the
    // size density-independent.
    SpannableString mPositiveSpan = new SpannableString(activity.getString(R.string.anti_addiction_tips_confirm));
    mPositiveSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_tips_button_color)), 0, mPositiveSpan.length(), 0);
    mPositiveSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, mPositiveSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    mPositiveSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, mPositiveSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    NearAlertDialog dialog = new NearAlertDialog2.Builder(activity, R.style.AntiAddictionTipsDialog)
      .setTitle(titleSpan)
      .setMessage(messageSpan)
      .setPositiveButton(mPositiveSpan, listener)
      .setOnDismissListener(dismissListener)
      .create();
    dialog.setOnShowListener(showListener);
    dialog.setMessageResId(activity.getResources().getColor(R.color.anti_addiction_tips_dialog_color));
    // Without an owner, showDialog and dismissDialog take no action on this dialog.
    dialog.setOwnerActivity(activity);
    return dialog;
  }

  /**
   * The positive button calls listener0 and the negative one calls listener1. Because cancelling
   * is disabled below, the dialog closes only through a button or a dismiss call.
   */
  public static NearAlertDialog createConfirmDialog(Activity activity, AntiAddictionConfig config, String title, String subtitle
    , DialogInterface.OnClickListener listener0, DialogInterface.OnClickListener listener1
    , DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
    if (activity == null)
      return null;
    if (activity.isFinishing()) {
      return null;
    }


    SpannableString titleSpan = new SpannableString(title);
    titleSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_confirm_title_color)), 0, titleSpan.length(), 0);

    SpannableString messageSpan = new SpannableString(subtitle);
    messageSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_confirm_message_color)), 0, messageSpan.length(), 0);

    String mNegativeBtnStr = activity.getString(R.string.anti_addiction_confirm_negative);
    String mPositiveBtnStr = activity.getString(R.string.anti_addiction_dialog_positive);

    NearAlertDialog dialog = new NearAlertDialog2.Builder(activity, R.style.AntiAddictionConfirmDialog)
      .setTitle(titleSpan)
      .setMessage(messageSpan)
      .setPositiveButtonTextColor(activity.getResources().getColor(R.color.anti_addiction_confirm_positive_color))
      .setPositiveButton(mPositiveBtnStr, listener0)
      .setNegativeButtonTextColor(activity.getResources().getColor(R.color.anti_addiction_confirm_negative_color))
      .setNegativeButton(mNegativeBtnStr, listener1)
      .setOnDismissListener(dismissListener)
      .create();
    dialog.setMessageResId(activity.getResources().getColor(R.color.anti_addiction_confirm_dialog_color));
    dialog.setOnShowListener(showListener);
    dialog.setOwnerActivity(activity);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }


  /**
   * Same layout and listener wiring as createConfirmDialog; only the negative label comes from a
   * different string resource.
   */
  public static NearAlertDialog createCancelDialog(Activity activity, AntiAddictionConfig config, String title, String subtitle
    , DialogInterface.OnClickListener listener0, DialogInterface.OnClickListener listener1
    , DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
    if (activity == null)
      return null;
    if (activity.isFinishing()) {
      return null;
    }


    SpannableString titleSpan = new SpannableString(title);
    titleSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_confirm_title_color)), 0, titleSpan.length(), 0);

    SpannableString messageSpan = new SpannableString(subtitle);
    messageSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.anti_addiction_confirm_message_color)), 0, messageSpan.length(), 0);

    String mNegativeBtnStr = activity.getString(R.string.anti_addiction_cancel_negative);
    String mPositiveBtnStr = activity.getString(R.string.anti_addiction_dialog_positive);

    NearAlertDialog dialog = new NearAlertDialog2.Builder(activity, R.style.AntiAddictionConfirmDialog)
      .setTitle(titleSpan)
      .setMessage(messageSpan)
      .setPositiveButtonTextColor(activity.getResources().getColor(R.color.anti_addiction_confirm_positive_color))
      .setPositiveButton(mPositiveBtnStr, listener0)
      .setNegativeButtonTextColor(activity.getResources().getColor(R.color.anti_addiction_confirm_negative_color))
      .setNegativeButton(mNegativeBtnStr, listener1)
      .setOnDismissListener(dismissListener)
      .create();
    dialog.setMessageResId(activity.getResources().getColor(R.color.anti_addiction_confirm_dialog_color));
    dialog.setOnShowListener(showListener);
    dialog.setOwnerActivity(activity);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * Shows only when the dialog has an owner activity that is not finishing, so a dialog built
   * without an owner is not shown here.
   */
  public static void showDialog(NearAlertDialog dialog) {
    if (dialog == null)
      return;
    Activity activity = dialog.getOwnerActivity();
    if (activity != null && !activity.isFinishing()) {
      dialog.show();
    }
  }

  /**
   * Dismisses while the owner activity exists; a dialog still showing is also dismissed while
   * the activity is finishing, so its window does not outlive the activity.
   */
  public static void dismissDialog(NearAlertDialog dialog) {
    if (dialog == null)
      return;
    Activity activity = dialog.getOwnerActivity();
    if (activity != null && (!activity.isFinishing() || dialog.isShowing())) {
      dialog.dismiss();
    }
  }

}
