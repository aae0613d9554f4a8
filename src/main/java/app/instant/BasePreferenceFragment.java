package app.instant;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the SDK's preference screens; the list view and its layout come from
 * PreferenceFragmentCompat, and subclasses replace the recycler view they create.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
