package app.instant;

import android.content.Context;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;

/**
 * The plain bottom alert (title and buttons added with addButton) that game permission prompts
 * are built from; it opens NearAlertDialog's constructor to callers outside its package.
 */
public class SimpleDialog extends NearAlertDialog {

    public SimpleDialog(Context context) {
        super(context);
    }
}
