package androidx.appcompat.app;

import android.app.Activity;

/** Stand-in for AppCompat's ActionBar: passes calls to the framework action bar of the activity. */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setHomeAsUpIndicator(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
    }

    static ActionBar of(Activity activity) {
        return activity.getActionBar() == null ? null : new ActionBar(activity.getActionBar());
    }
}
