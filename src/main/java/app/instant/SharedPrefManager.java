package app.instant;

import android.content.Context;

/**
 * The "sharepref" component. Nothing in the app reads preferences through it; each class opens
 * its own preferences file, so it only holds its place among the components.
 */
public class SharedPrefManager implements Component2 {

    /**
     * Nothing to set up.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
    }

    @Override
    public String getName() {
        return "sharepref";
    }
}
