package app.instant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.nearme.instant.quickgame.game.ShortcutUtil;

/**
 * Asks the player to add the game's shortcut to the home screen. Adding installs it with the link
 * type given by setFlags; either answer keeps the dialog from coming back within a day, and
 * "don't ask again" within a week (see ShortcutUtil.shouldCreateShortcut).
 */
public class ShortcutDialogFragment extends DialogFragment {
    /** Message id 0: the dialog's own default message. */
    public static final int defaultMessageId = 0;

    private ShortcutUtil.GameShortcutInfo shortcutInfo;
    private Activity activity;
    private boolean checkboxVisible;
    private int messageId = defaultMessageId;
    private int flags;
    private ResultCallback callback;

    public void setShortcutInfo(ShortcutUtil.GameShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        this.checkboxVisible = checkboxVisible;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (shortcutInfo == null) {
            // made anew by the system after a restore, without the setters: nothing to ask, so it closes
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        final CheckBox noMoreShow = new CheckBox(activity);
        noMoreShow.setText("不再提示");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(shortcutInfo.getName())
                .setMessage(messageId == defaultMessageId ? "添加到桌面，下次打开更方便" : activity.getString(messageId))
                .setPositiveButton("添加", (dialog, which) -> finish(true, noMoreShow.isChecked()))
                .setNegativeButton("取消", (dialog, which) -> finish(false, noMoreShow.isChecked()));
        if (checkboxVisible) {
            builder.setView(noMoreShow);
        }
        return builder.create();
    }

    private void finish(boolean positive, boolean noMoreShow) {
        String pkg = shortcutInfo.getOriginPackage();
        long now = System.currentTimeMillis();
        if (positive) {
            ShortcutUtil.installShortcut(activity, shortcutInfo, flags);
        }
        ShortcutPrefs.setRefusedTime(pkg, now);
        if (noMoreShow) {
            ShortcutPrefs.setForbiddenTime(pkg, now);
        }
        if (callback != null) {
            callback.onResult(positive, noMoreShow);
        }
    }

    public interface ResultCallback {
        void onResult(boolean positive, boolean noMoreShow);
    }
}
