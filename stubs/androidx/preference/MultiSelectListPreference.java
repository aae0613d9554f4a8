package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AndroidX's MultiSelectListPreference: a set of chosen entry values, kept as a
 * string set; a click shows the entries in a multi-choice dialog and OK stores the choice when
 * the change listener agrees.
 */
public class MultiSelectListPreference extends Preference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private final Set<String> values = new HashSet<>();

    public MultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sorted by id: entries before entryValues.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues}, defStyleAttr, 0);
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public Set<String> getValues() {
        return values;
    }

    public void setValues(Set<String> newValues) {
        values.clear();
        values.addAll(newValues);
        if (shouldPersist()) {
            getSharedPreferences().edit().putStringSet(getKey(), new HashSet<>(newValues)).apply();
        }
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        CharSequence[] defaults = a.getTextArray(index);
        Set<String> result = new HashSet<>();
        if (defaults != null) {
            for (CharSequence value : defaults) {
                result.add(value.toString());
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSetInitialValue(Object defaultValue) {
        Set<String> fallback = defaultValue instanceof Set ? (Set<String>) defaultValue : new HashSet<>();
        setValues(shouldPersist() ? getSharedPreferences().getStringSet(getKey(), fallback) : fallback);
    }

    @Override
    protected void onClick() {
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("MultiSelectListPreference requires an entries array and an entryValues array.");
        }
        final boolean[] checked = new boolean[entryValues.length];
        for (int i = 0; i < entryValues.length; i++) {
            checked[i] = values.contains(entryValues[i].toString());
        }
        // Shows a plain AlertDialog from the click, not a dialog fragment, so an open dialog is
        // not restored when the activity is recreated, unlike AndroidX.
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setMultiChoiceItems(Arrays.copyOf(entries, entryValues.length), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Set<String> chosen = new HashSet<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            chosen.add(entryValues[i].toString());
                        }
                    }
                    if (callChangeListener(chosen)) {
                        setValues(chosen);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
