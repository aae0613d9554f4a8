/*
 * Subclasses PreferenceCategory. The parent is built with its own default style, and the
 * attributes obtained in the three-argument constructor are recycled without reading any value.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

public class NearPreferenceCategory extends PreferenceCategory {

    public NearPreferenceCategory(Context context, AttributeSet attrs) {
        // XML inflation goes through here, passing nearPreferenceCategoryStyle to the
        // three-argument form.
        this(context, attrs, ResourceIds.Attr.nearPreferenceCategoryStyle);
    }

    public NearPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.NearPreferenceCategory, defStyleAttr, 0);
        a.recycle();
    }

}
