package app.instant;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shortcut dialog as the system brings it back after a restore: made anew, without its setters. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutDialogFragmentTest {

    @Test
    public void recreatedWithoutItsSettersItDoesNotCrash() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShortcutDialogFragment().show(activity.getSupportFragmentManager(), null);
    }
}
