/*
 * Checkbox preference whose look comes from a style delegate made by VersionedFactory. The
 * delegate loads attributes once at construction with the same default style. On each bind, after
 * the base binding, it styles the row, and the row's card background is then chosen from the
 * preference's position in its group.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import com.heytap.nearx.uikit.internal.widget.VersionedFactory
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceStyleDelegate
import com.heytap.nearx.uikit.widget.cardlist.CardListHelper

open class NearCheckboxPreference @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyle: Int = ResourceIds.Attr.nearCheckboxPreferenceStyle
) :
  CheckBoxPreference(context, attrs, defStyle) {
  private val delegate: PreferenceStyleDelegate = VersionedFactory.createPreferenceHelperC()

  init {
    delegate.loadAttributes(context, attrs, defStyle, 0)
  }

  override fun onBindViewHolder(view: PreferenceViewHolder) {
    super.onBindViewHolder(view)
    delegate.bindPreference(this, view)
    CardListHelper.setItemCardBackground(view.itemView, CardListHelper.getPositionInGroup(this))
  }
}
