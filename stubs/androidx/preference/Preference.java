package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for AndroidX's Preference: one row of a settings list. It reads its key, title,
 * summary, icon, layouts and default value from the framework preference attributes, keeps its
 * value in the app's default SharedPreferences under its key, binds title, summary and icon into
 * the row's android:id/title, summary and icon views (again whenever they change), and calls its
 * listeners on click.
 */
public class Preference {
    private final Context context;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private Drawable icon;
    private boolean enabled = true;
    private boolean persistent = true;
    private boolean selectable = true;
    private int layoutResId;
    private int widgetLayoutResId;
    private Object defaultValue;
    private OnPreferenceChangeListener changeListener;
    private OnPreferenceClickListener clickListener;
    private PreferenceViewHolder boundHolder;
    private boolean initialValueSet;
    private boolean binding;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // obtainStyledAttributes wants the attributes sorted by id.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.icon, android.R.attr.persistent,
                android.R.attr.enabled, android.R.attr.layout, android.R.attr.title, android.R.attr.selectable,
                android.R.attr.key, android.R.attr.summary, android.R.attr.widgetLayout, android.R.attr.defaultValue},
                defStyleAttr, defStyleRes);
        icon = a.getDrawable(0);
        persistent = a.getBoolean(1, true);
        enabled = a.getBoolean(2, true);
        layoutResId = a.getResourceId(3, 0);
        title = a.getText(4);
        selectable = a.getBoolean(5, true);
        key = a.getString(6);
        summary = a.getText(7);
        widgetLayoutResId = a.getResourceId(8, 0);
        if (a.hasValue(9)) {
            defaultValue = onGetDefaultValue(a, 9);
        }
        a.recycle();
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public Preference(Context context) {
        this(context, null);
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
            notifyChanged();
        }
    }

    public void setTitle(int titleResId) {
        setTitle(context.getString(titleResId));
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        if (!TextUtils.equals(this.summary, summary)) {
            this.summary = summary;
            notifyChanged();
        }
    }

    /** Nothing sets a summary provider in this stand-in, so this is null and getSummary gives the summary text. */
    public final SummaryProvider getSummaryProvider() {
        return null;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        notifyChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChanged();
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public void setLayoutResource(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getWidgetLayoutResource() {
        return widgetLayoutResId;
    }

    public void setWidgetLayoutResource(int widgetLayoutResId) {
        this.widgetLayoutResId = widgetLayoutResId;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        changeListener = listener;
    }

    public OnPreferenceChangeListener getOnPreferenceChangeListener() {
        return changeListener;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        clickListener = listener;
    }

    /** True when no change listener refuses the new value. */
    public boolean callChangeListener(Object newValue) {
        return changeListener == null || changeListener.onPreferenceChange(this, newValue);
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    protected boolean shouldPersist() {
        return persistent && !TextUtils.isEmpty(key);
    }

    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putString(key, value).apply();
        return true;
    }

    protected String getPersistedString(String defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getString(key, defaultReturnValue) : defaultReturnValue;
    }

    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putBoolean(key, value).apply();
        return true;
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getBoolean(key, defaultReturnValue) : defaultReturnValue;
    }

    /** Reads the android:defaultValue attribute; subclasses read it as their value type. */
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

    /** Sets the first value from the persisted one or else the default value. */
    protected void onSetInitialValue(Object defaultValue) {
    }

    /**
     * Makes the row show the current title, summary, icon and enabled state. The first bind sets
     * the preference's first value (persisted or default) before that.
     */
    public void onBindViewHolder(PreferenceViewHolder holder) {
        boundHolder = holder;
        binding = true;
        if (!initialValueSet) {
            initialValueSet = true;
            onSetInitialValue(defaultValue);
        }
        binding = false;
        holder.itemView.setOnClickListener(enabled && selectable ? view -> performClick() : null);
        holder.itemView.setClickable(enabled && selectable);
        View titleView = holder.findViewById(android.R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        View summaryView = holder.findViewById(android.R.id.summary);
        if (summaryView instanceof TextView) {
            CharSequence text = getSummary();
            ((TextView) summaryView).setText(text);
            summaryView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        View iconView = holder.findViewById(android.R.id.icon);
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(icon);
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
        setEnabledState(holder.itemView, enabled);
    }

    private static void setEnabledState(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledState(group.getChildAt(i), enabled);
            }
        }
    }

    void performClick() {
        if (!enabled) {
            return;
        }
        onClick();
        if (clickListener != null) {
            clickListener.onPreferenceClick(this);
        }
    }

    protected void onClick() {
    }

    /** Binds the row that shows this preference again, if it has one. */
    protected void notifyChanged() {
        if (boundHolder != null && !binding) {
            onBindViewHolder(boundHolder);
        }
    }

    protected Parcelable onSaveInstanceState() {
        return AbsSavedState.EMPTY_STATE;
    }

    protected void onRestoreInstanceState(Parcelable state) {
    }

    /** Makes the summary of a preference from its value. */
    public interface SummaryProvider<T extends Preference> {
        CharSequence provideSummary(T preference);
    }

    /** Told of a new value the user chose, before it is set; false refuses it. */
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    /** Told of a click on the preference's row; true if it was handled. */
    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    /** Saved state of a preference subclass, written after its super state. */
    public static class BaseSavedState extends AbsSavedState {

        public BaseSavedState(Parcel source) {
            super(source);
        }

        public BaseSavedState(Parcelable superState) {
            super(superState);
        }
    }
}
