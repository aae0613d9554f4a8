package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for AppCompat's AppCompatActivity: a FragmentActivity whose support action bar is the
 * window's framework action bar (null when the theme has none).
 */
public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        return ActionBar.of(this);
    }
}
