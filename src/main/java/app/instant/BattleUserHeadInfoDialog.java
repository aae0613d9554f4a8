/*
 * Shows a player's profile card in an AlertDialog: avatar, name, gender icon, intro, remark and
 * signature lines, an optional note, and a friend-request button. The constructor inflates and
 * fills everything through setupDialog, and updateUser fills the same views again with new data.
 * bindUserInfo picks the button label from the user's status, for some statuses also from an apply
 * time kept in SharedPreferences. bindFriendButton then reads that label back to decide whether
 * the button is live. A tap on the live button dismisses the dialog, notifies the
 * FriendApplyListener and records the first apply time for that uid.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.nearme.play.commonui.component.shape.RoundHeadImageView;

public class BattleUserHeadInfoDialog extends AlertDialog {
    /**
     * SharedPreferences file that holds first friend-request times; each key is APPLY_FRIEND_KEY
     * plus the uid, so uid 42 gives apply_friend42.
     */
    public static String PREFS_NAME = "battle_user_head_info";
    public static String APPLY_FRIEND_KEY = "apply_friend";
    private final int mode = 0;
    private BattleUserInfo userInfo;
    private View contentView;
    private RoundHeadImageView headImage;
    private Button actionButton;
    private TextView actionText;
    private RelativeLayout actionContainer;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView descText;
    private TextView remarkText;
    private TextView signatureText;
    private TextView oneLineText;
    private TextView noteText;
    private ImageView closeIcon;

    /**
     * Theme id 0 lets AlertDialog take its theme from the context; all views are inflated and
     * filled before the constructor returns.
     */
    public BattleUserHeadInfoDialog(Context context, BattleUserInfo userInfo) {
        super(context, 0);
        this.userInfo = userInfo;
        setupDialog(context);
    }

    /**
     * setView hands the inflated layout to the dialog. The transparent ColorDrawable(0) background
     * leaves only the layout's own drawing visible, centred in the window.
     */
    private void setupDialog(Context context) {
        bindViews(context);
        bindUserInfo();
        bindFriendButton();
        setView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Each view is looked up only while its field is null, so later calls from updateUser reuse
     * the views bound the first time and ignore the new context.
     */
    private void bindViews(Context context) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(BattleRes.BattleLayoutRes.user_head_info_dialog, null, false);
        }
        if (headImage == null) {
            headImage = (RoundHeadImageView) contentView.findViewById(BattleRes.BattleIdRes.head_image);
        }
        if (actionButton == null) {
            actionButton = (Button) contentView.findViewById(BattleRes.BattleIdRes.action_button);
        }
        if (actionText == null) {
            actionText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.action_text);
        }
        if (actionContainer == null) {
            actionContainer = (RelativeLayout) contentView.findViewById(BattleRes.BattleIdRes.action_layout);
        }
        if (nameText == null) {
            nameText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.name_text);
        }
        if (genderIcon == null) {
            genderIcon = (ImageView) contentView.findViewById(BattleRes.BattleIdRes.gender_icon);
        }
        if (descText == null) {
            descText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.desc_text);
        }
        if (remarkText == null) {
            remarkText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.remark_text);
        }
        if (signatureText == null) {
            signatureText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.signature_text);
        }
        if (oneLineText == null) {
            oneLineText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.one_line_text);
        }
        if (noteText == null) {
            noteText = (TextView) contentView.findViewById(BattleRes.BattleIdRes.note_text);
        }
        if (closeIcon == null) {
            closeIcon = (ImageView) contentView.findViewById(BattleRes.BattleIdRes.close_icon);
        }
    }

    /**
     * Does nothing for a null user, leaving every view as it was. Otherwise it fills the avatar,
     * action label, name, gender, intro, extra lines and note, and hides the pieces whose data is
     * missing.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            // The default avatar is drawn into a bitmap at once, so the head image is filled while
            // the remote image loads; the drawable needs a positive intrinsic size or createBitmap
            // throws.
            Drawable drawable = this.getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.default_avatar);
            // Opaque drawables use RGB_565 at 2 bytes per pixel; others use ARGB_8888 at 4, so
            // transparency is kept.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            headImage.setImageBitmap(bitmap);
            // The loaded avatar replaces the placeholder when it arrives; a null resource falls
            // back to the default avatar, drawn the same way.
            Glide.with(this.getContext()).asDrawable().load(userInfo.avatarUrl).into(new ImageLoadCallback2<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> glideAnimation) {
                    if (resource == null) {
                        resource = BattleUserHeadInfoDialog.this.getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.default_avatar);
                    }
                    Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                            resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    resource.draw(canvas);
                    headImage.setImageBitmap(bitmap);
                }
            });
            // -3 and 2 give no label and hide the action area. 1 gives request_sent, while -2, -1
            // and 0 check the stored apply time for this uid. 10, 11 and every other value give
            // add_friend, and 10 and 11 also log a warning.
            int status = userInfo.getStatus();
            int actionTextRes;
            switch (status) {
                case -3:
                case 2:
                    actionTextRes = 0;
                    break;
                case -2:
                case -1:
                case 0:
                    // A missing key reads as 0, which always yields add_friend.
                    long applyTime = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                            .getLong(APPLY_FRIEND_KEY + userInfo.uid, 0L);
                    if (applyTime != 0L && System.currentTimeMillis() - applyTime <= 0L) {
                        actionTextRes = BattleRes.BattleStringRes.request_sent;
                    } else {
                        actionTextRes = BattleRes.BattleStringRes.add_friend;
                    }
                    break;
                case 1:
                    actionTextRes = BattleRes.BattleStringRes.request_sent;
                    break;
                case 10:
                    actionTextRes = BattleRes.BattleStringRes.add_friend;
                    Logger2.logWarn("BattleUserHeadInfoDialog", "add friend fail ;对方已经被加入黑名单");
                    break;
                case 11:
                    actionTextRes = BattleRes.BattleStringRes.add_friend;
                    Logger2.logWarn("BattleUserHeadInfoDialog", "add friend fail ;己方已经被加入黑名单");
                    break;
                default:
                    actionTextRes = BattleRes.BattleStringRes.add_friend;
                    break;
            }

            // Label colour and button background follow the chosen label, so the button looks
            // different for add_friend and for request_sent.
            if (actionTextRes != 0) {
                actionContainer.setVisibility(View.VISIBLE);
                actionText.setText(actionTextRes);
                if (BattleRes.BattleStringRes.add_friend == actionTextRes) {
                    actionText.setTextColor(getContext().getResources().getColor(BattleRes.BattleColorRes.add_friend_text));
                    actionButton.setBackground(getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.add_friend_button_bg));
                } else if (BattleRes.BattleStringRes.request_sent == actionTextRes) {
                    actionText.setTextColor(getContext().getResources().getColor(BattleRes.BattleColorRes.request_sent_text));
                    actionButton.setBackground(getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.request_sent_button_bg));
                } else {
                    actionContainer.setVisibility(View.GONE);
                }
            } else {
                actionContainer.setVisibility(View.GONE);
            }
            nameText.setText(userInfo.nickname);
            genderIcon.setVisibility(View.VISIBLE);
            // The gender match ignores case: f or F gives the female icon and m or M the male
            // icon. Anything else, null included, keeps the icon's space but hides it (INVISIBLE,
            // not GONE).
            if ("f".equalsIgnoreCase(userInfo.gender)) {
                genderIcon.setImageDrawable(getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.ic_female));
            } else if ("m".equalsIgnoreCase(userInfo.gender)) {
                genderIcon.setImageDrawable(getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.ic_male));
            } else {
                genderIcon.setVisibility(View.INVISIBLE);
            }
            // A null or empty intro shows the default_intro string instead.
            boolean intro = TextUtils.isEmpty(userInfo.intro);
            descText.setText(intro ?
                    getContext().getText(BattleRes.BattleStringRes.default_intro) :
                    userInfo.intro);
            // Null, empty, or the text null in any letter case counts as missing.
            // TextUtils.isEmpty is checked first, so toLowerCase is never called on null.
            boolean remarkEmpty = TextUtils.isEmpty(userInfo.remark) || "NULL".toLowerCase().equals(userInfo.remark.toLowerCase());
            boolean signatureEmpty = TextUtils.isEmpty(userInfo.signature) || "NULL".toLowerCase().equals(userInfo.signature.toLowerCase());
            View divider = contentView.findViewById(BattleRes.BattleIdRes.extra_info_layout);
            // The extra-info block is made visible first, so a later rebind after a user with both
            // lines missing shows it again.
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
            // Both missing hides the whole block, and exactly one present shows it alone in
            // oneLineText. Both present use the two separate lines and hide oneLineText.
            if (signatureEmpty && remarkEmpty) {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            } else if (signatureEmpty && !remarkEmpty) {
                signatureText.setVisibility(View.GONE);
                remarkText.setVisibility(View.GONE);
                oneLineText.setVisibility(View.VISIBLE);
                oneLineText.setText(userInfo.remark);
            } else if (!signatureEmpty && remarkEmpty) {
                remarkText.setVisibility(View.GONE);
                signatureText.setVisibility(View.GONE);
                oneLineText.setVisibility(View.VISIBLE);
                oneLineText.setText(userInfo.signature);
            } else {
                oneLineText.setVisibility(View.GONE);
                signatureText.setVisibility(View.VISIBLE);
                signatureText.setText(userInfo.signature);
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(userInfo.remark);
            }
            // The note appears as the note_prefix string followed by the note text, or is hidden
            // when empty.
            if (TextUtils.isEmpty(userInfo.note)) {
                noteText.setVisibility(View.GONE);
            } else {
                noteText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(getContext().getString(BattleRes.BattleStringRes.note_prefix));
                sb.append(userInfo.note);
                noteText.setText(sb.toString());
            }
        }
    }

    /**
     * Decides from the label text that bindUserInfo just set, so it must run after bindUserInfo.
     * If bindUserInfo skipped a null user or hid the action area, the label keeps its earlier text
     * and that text decides.
     */
    private void bindFriendButton() {
        if (getContext().getString(BattleRes.BattleStringRes.add_friend).equals(actionText.getText().toString())) {
            Logger2.logDebug("BattleUserHeadInfoDialog", "add friend listener");
            // Live state: an enabled button with add_friend colours and a click handler.
            actionButton.setEnabled(true);
            actionText.setTextColor(getContext().getResources().getColor(BattleRes.BattleColorRes.add_friend_text));
            actionButton.setBackground(getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.add_friend_button_bg));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On a tap the dialog closes, a toast appears, the listener is told and the
                    // apply time is saved.
                    BattleUserHeadInfoDialog.this.dismiss();
                    Context context = BattleUserHeadInfoDialog.this.getContext();
                    Toast.makeText(context, "已发送好友申请", Toast.LENGTH_SHORT).show();
                    if (applyListener != null) {
                        applyListener.onApply();
                    }
                    SharedPreferences prefs = BattleUserHeadInfoDialog.this.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    long applyTime = prefs.getLong(APPLY_FRIEND_KEY + userInfo.uid, 0);
                    // Only the first tap for a uid is stored, so the saved time stays the
                    // earliest; apply writes to disk in the background.
                    if (applyTime == 0) {
                        prefs.edit().putLong(APPLY_FRIEND_KEY + userInfo.uid, System.currentTimeMillis()).apply();
                    }
                }

            });
        } else {
            Logger2.logDebug("BattleUserHeadInfoDialog", "cancel add friend listenre");
            // Any label other than add_friend removes the handler and disables the button with
            // request_sent colours.
            actionButton.setOnClickListener(null);
            actionText.setTextColor(getContext().getResources().getColor(BattleRes.BattleColorRes.request_sent_text));
            actionButton.setBackground(getContext().getResources().getDrawable(BattleRes.BattleDrawableRes.request_sent_button_bg));
            actionButton.setEnabled(false);
        }

        // In both branches the close icon only dismisses the dialog.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BattleUserHeadInfoDialog.this.dismiss();
            }
        });
    }

    /**
     * A null user is ignored and the old data stays. Otherwise the same three binding steps as
     * construction run in the same order on the existing views; setView is not called again.
     */
    public void updateUser(Context context, BattleUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        bindViews(context);
        bindUserInfo();
        bindFriendButton();
    }

    /**
     * Called on taps of the live friend button; while null, a tap only closes the dialog, shows
     * the toast and saves the time.
     */
    private FriendApplyListener applyListener;

    public void setApplyListener(FriendApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    /**
     * The width is set after super.show(), so the shown window takes it. 320 dp at density 3.0 is
     * 320 * 3 + 0.5 = 960.5, cast to 960 px, and density 2.75 gives 880 px.
     */
    @Override
    public void show() {
        super.show();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = (int) (320 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Notified once for each tap of the live friend button, before the apply time is saved.
     */
    public interface FriendApplyListener {
        void onApply();
    }
}
