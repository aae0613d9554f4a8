/*
 * Holds one string value chosen from a pop-up list of entry texts, persists it, and can show it in
 * the summary. Entry texts from XML or setEntryTexts become PopItem rows. setValue checks the row
 * whose title equals the value, unchecks the rest, persists the value and notifies on change. Each
 * bind creates a PopListHelper over the same rows. A row tap asks the change listener, stores the
 * row's title if accepted, and toggles the list. When the preference is not persistent, the value
 * travels through MenuSavedState across instance-state saves.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.widget.poplist.PopItem;
import com.heytap.nearx.uikit.widget.poplist.PopListHelper;

import java.util.ArrayList;

/**
 * 菜单样式Preference
 * 展开的列表里面有值可供选择
 */
public class NearMenuPreference extends NearPreference {

    /**
     * The last non-null summary text given to setSummary; getSummary uses it as a format string
     * with the current value.
     */
    private String summaryFormat;
    private CharSequence[] entryTexts;
    private ArrayList<PopItem> entries = new ArrayList<PopItem>();
    private String value;
    /**
     * False until setValue has run once since the entries were last replaced, so the first
     * setValue after that marks rows and persists even when the value is unchanged.
     */
    private boolean valueSet;
    /**
     * Passed to setTouchEnabled on every bind; nothing in this class sets it to anything other
     * than true.
     */
    private boolean dismissOnSelect = true;

    private PopListHelper popList;

    public NearMenuPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The parent is built with the fixed nearPreferenceStyle attribute. The menu attributes below
     * are resolved with the given defStyleAttr and defStyleRes, which are 0 when coming from the
     * shorter constructors.
     */
    public NearMenuPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, ResourceIds.Attr.nearPreferenceStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.NearMenuPreference, defStyleAttr, defStyleRes);

        // The fallback index is the same attribute, so no other attribute is consulted; the result
        // is null when entries are not set.
        entryTexts = TypedArrayUtils
                .getTextArray(a, ResourceIds.Styleable.NearMenuPreference_entries,
                        ResourceIds.Styleable.NearMenuPreference_entries);
        value = a.getString(ResourceIds.Styleable.NearMenuPreference_value);
        a.recycle();

        // Rows must exist before setValue so the matching row gets checked. setEntryTexts also
        // clears valueSet, which makes this call mark the rows and persist even though the value
        // equals the field just read.
        setEntryTexts(entryTexts);
        setValue(value);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // A new helper is made on each bind but shown over the shared entries list, so the check
        // states set by setValue appear in it.
        popList = new PopListHelper(getContext());
        popList.show(holder.itemView, entries);
        popList.setTouchEnabled(dismissOnSelect);
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes entries directly, and the row title doubles as the stored
                // value. If the listener rejects the title, the value stays the same.
                if (callChangeListener(entries.get(position).getTitle())) {
                    setValue(entries.get(position).getTitle());
                }
                // The list is toggled whether or not the change was accepted.
                popList.toggle();
            }
        });

    }

    /**
     * Sets the human-readable entry texts to be used as the choices. Prefer to
     * set this using the
     * {@link ResourceIds.Styleable#NearMenuPreference_entries} attribute in the XML file.
     *
     * @param entryTexts The entry texts.
     */
    public void setEntryTexts(CharSequence[] entryTexts) {
        // A null or empty array keeps the previous rows, but still stores the array and clears
        // valueSet. Each text must be a String at runtime, or the cast below throws.
        this.entryTexts = entryTexts;
        valueSet = false;
        if (entryTexts != null && entryTexts.length > 0) {
            entries.clear();
            for (CharSequence entry : entryTexts) {
                entries.add(new PopItem((String) entry, true));
            }
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Keeps summaryFormat in step with the summary: it is cleared on null and otherwise holds
        // the summary's string form.
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null) {
            if (!summary.equals(summaryFormat)) {
                summaryFormat = summary.toString();
            }
        }
    }

    @Override
    public CharSequence getSummary() {
        // A summary provider, when set, takes priority over both the stored summary and the
        // format.
        final SummaryProvider summaryProvider = getSummaryProvider();
        if (summaryProvider != null) {
            return summaryProvider.provideSummary(this);
        }

        final String entry = getValue();
        final CharSequence summary = super.getSummary();
        if (summaryFormat == null) {
            return summary;
        }
        // A null value formats as an empty string. For example, a format of "Mode: %s" with value
        // "Fast" gives "Mode: Fast". That differs from the stored summary, so a warning is logged
        // and the formatted text is returned. A summary with no marker formats to itself and is
        // returned with no warning.
        final String formattedString = String.format(summaryFormat, entry == null ? "" : entry);
        if (TextUtils.equals(formattedString, summary)) {
            return summary;
        } else {
            Log.w("NearMenuPreference",
                    "Setting a summary with a String formatting marker is no longer supported. You"
                            + " should use a SummaryProvider instead.");
            return formattedString;
        }
    }

    /**
     * With the same value and valueSet already true, this does nothing: no persisting and no
     * notification.
     */
    public void setValue(String value) {
        boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            if (entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    PopItem entry = entries.get(i);
                    // Every row whose title equals the value is checked and shows its check box;
                    // all other rows are cleared, so a value matching no title leaves every row
                    // unchecked.
                    if (TextUtils.equals(entry.getTitle(), value)) {
                        entry.setChecked(true);
                        entry.setShowCheckBox(true);
                    } else {
                        entry.setChecked(false);
                        entry.setShowCheckBox(false);
                    }
                }
            }
            // Persisting happens on the first call after an entry reset as well as on a change,
            // but notifyChanged runs only when the value actually differs.
            persistString(value);
            if (changed) {
                // Inform any listener of new value
                notifyChanged();
            }
        }
    }

    public String getValue() {
        return value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default value is read as a plain string.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A stored value wins over the XML default; the default is used only when nothing is
        // persisted.
        setValue(getPersistedString((String) defaultValue));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference restores its value from storage, so only the parent state is
        // returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final MenuSavedState myState = new MenuSavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so only a MenuSavedState built here is unpacked; any other
        // state, or null, goes to the parent unchanged.
        if (state == null || !state.getClass().equals(MenuSavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        MenuSavedState myState = (MenuSavedState) state;
        // The parent state must be restored from the wrapped state before the value is applied.
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    /**
     * SavedState, a subclass of {@link Preference.BaseSavedState}, will store
     * the state of this preference.
     * <p>
     * It is important to always call through to super methods.
     */
    private static class MenuSavedState extends Preference.BaseSavedState {

        /**
         * May be null; writeString and readString carry null through the parcel.
         */
        String value;

        /**
         * Reads the parent's fields first and then the value, in the same order writeToParcel
         * writes them.
         */
        MenuSavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        MenuSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public static final Parcelable.Creator<MenuSavedState> CREATOR =
                new Parcelable.Creator<MenuSavedState>() {
                    @Override
                    public MenuSavedState createFromParcel(Parcel in) {
                        return new MenuSavedState(in);
                    }

                    @Override
                    public MenuSavedState[] newArray(int size) {
                        return new MenuSavedState[size];
                    }
                };
    }

}
