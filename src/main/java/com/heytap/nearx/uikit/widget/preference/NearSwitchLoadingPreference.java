/*
 * A card-style switch preference where a tap starts the bound switch's loading state instead of
 * toggling the value directly. Binding finds the card and switch views and detaches the change
 * listener while the base class syncs the switch. It then turns on loading style and attaches
 * LoadingCheckListener. The preference's checked value changes only when the switch reports a
 * check change and the preference change listener, if any, accepts it; otherwise the widget is set
 * back. onClick depends on switchWidget, which is null until the first bind, so earlier clicks do
 * nothing.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.cardlist.CardListHelper;

public class NearSwitchLoadingPreference extends SwitchPreferenceCompat implements LoadingToggle {

    /**
     * One instance is shared by every bind; it routes switch changes through the preference change
     * listener.
     */
    private final LoadingCheckListener checkListener = new LoadingCheckListener();
    /**
     * Holds the last view found under the switchWidget id. If that view is not a NearSwitch, no
     * listener or loading style is applied.
     */
    View switchView;
    /**
     * Read from the summaryLinksEnabled attribute; when true, binding makes links in the summary
     * clickable.
     */
    private boolean forceDarkEnabled;

    private boolean loadingEnabled;
    /**
     * Set on bind and used by onClick; stays null if the bound layout has no NearSwitch.
     */
    private NearSwitch switchWidget;
    private NearSwitch.OnLoadingStateChangedListener loadingStateListener;

    public NearSwitchLoadingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.PreferenceLayoutChild);
    }

    public NearSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NearSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attribute defaults are summary links off and loading on. The TypedArray is recycled once
        // both values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NearPreference, defStyleAttr, defStyleRes);
        forceDarkEnabled = typedArray.getBoolean(ResourceIds.Styleable.NearPreference_summaryLinksEnabled, false);
        loadingEnabled = typedArray.getBoolean(ResourceIds.Styleable.NearPreference_loadingEnabled, true);
        typedArray.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // 关闭声音和反馈
        View itemView = holder.findViewById(ResourceIds.Id.card);
        if (itemView != null) {
            itemView.setSoundEffectsEnabled(false);
            itemView.setHapticFeedbackEnabled(false);
        }
        switchView = holder.findViewById(ResourceIds.Id.switchWidget);
        if (switchView instanceof NearSwitch) {
            NearSwitch nearSwitch = (NearSwitch) switchView;
            // Detached before the base binding so that any checked state set on the switch during
            // binding does not reach checkListener.
            nearSwitch.setOnCheckedChangeListener(null);
            nearSwitch.setVerticalScrollBarEnabled(false);
            switchWidget = nearSwitch;
        }

        super.onBindViewHolder(holder);

        if (switchView instanceof NearSwitch) {
            NearSwitch nearSwitch = (NearSwitch) switchView;
            // Attached after super so that checkListener, not any listener set during the base
            // binding, handles later changes.
            nearSwitch.setLoadingStyle(true);
            nearSwitch.setOnLoadingStateChangedListener(loadingStateListener);
            nearSwitch.setOnCheckedChangeListener(checkListener);
        }

        if (forceDarkEnabled) {
            PreferenceViewBinder.enableSummaryLinks(getContext(), holder);
        }

        // The divider copies the icon view's visibility, so it shows only when an icon is shown;
        // it is hidden when the layout has no icon view.
        View iconView = holder.itemView.findViewById(android.R.id.icon);
        View divider = holder.findViewById(ResourceIds.Id.divider);
        if (divider != null) {
            if (iconView != null) {
                divider.setVisibility(iconView.getVisibility());
            } else {
                divider.setVisibility(View.GONE);
            }
        }
        // Picks the card background from this preference's position in its group.
        CardListHelper.setItemCardBackground(holder.itemView, CardListHelper.getPositionInGroup(this));
    }

    @Override
    protected void onClick() {
        // Without a call to super.onClick, a tap does not flip the value here. Sound and feedback
        // are enabled on the switch before loading starts and stay enabled afterwards. Before the
        // first bind nothing happens.
        if (switchWidget != null) {
            switchWidget.setShouldPlaySound(true);
            switchWidget.setTactileFeedbackEnabled(true);
            switchWidget.startLoading();
        }
    }

    @Override
    public boolean getLoadingEnabled() {
        return loadingEnabled;
    }

    /**
     * Commits the switch's new state only if the change listener accepts it. On rejection it sets
     * the button back to the opposite value and leaves the preference unchanged.
     */
    private class LoadingCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!notifyChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
                return;
            }
            setChecked(isChecked);
        }
    }

    /**
     * Returns whether the change listener accepts the new value.
     */
    private boolean notifyChangeListener(Object newValue) {
        // With no change listener registered, every value is accepted.
        if (getOnPreferenceChangeListener() == null) {
            return true;
        }
        return getOnPreferenceChangeListener().onPreferenceChange(this, newValue);
    }
}
