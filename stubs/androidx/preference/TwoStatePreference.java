package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Stand-in for AndroidX's TwoStatePreference: an on/off preference, kept as a boolean. A click
 * flips it when the change listener agrees; the row's widget (by the given id) shows the state.
 */
public abstract class TwoStatePreference extends Preference {
    private final int widgetId;
    private boolean checked;

    TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int widgetId) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.widgetId = widgetId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Here a call that keeps the value stores nothing, even the first one; AndroidX persists
        // the value on the first call even when it is unchanged.
        if (this.checked != checked) {
            this.checked = checked;
            persistBoolean(checked);
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        boolean newValue = !isChecked();
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setChecked(getPersistedBoolean(defaultValue instanceof Boolean && (Boolean) defaultValue));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View widget = holder.findViewById(widgetId);
        if (widget instanceof Checkable) {
            ((Checkable) widget).setChecked(checked);
        }
    }
}
