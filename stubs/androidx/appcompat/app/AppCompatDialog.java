package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

/** Stand-in for AppCompat's AppCompatDialog: the framework Dialog with the given theme. */
public class AppCompatDialog extends Dialog {

    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}
