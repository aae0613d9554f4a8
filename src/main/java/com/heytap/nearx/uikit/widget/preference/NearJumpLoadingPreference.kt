/*
 * Preference row with a loading icon that spins while shown. Each bind looks up the icon again,
 * applies the stored visibility flag and attaches a new rotation. In theme mode 2 it also clears
 * the title layout's padding and hides the arrow icon. setLoadingVisible stores the flag so it
 * survives rebinding; before the first bind only the flag changes.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import app.instant.ThemeSwitcher

open class NearJumpLoadingPreference @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = ResourceIds.Attr.nearJumpLoadingPreferenceStyle
) :
  NearPreference(context, attrs, defStyleAttr) {
  private var loadingIcon: ImageView? = null
  private var rotateAnimation: RotateAnimation? = null
  private var loadingVisible = true
  private fun startRotation() {
    // A full turn about the icon's own centre, because both pivots are 0.5 of the view's own size.
    rotateAnimation = RotateAnimation(
      0.0f,
      360.0f,
      Animation.RELATIVE_TO_SELF,
      0.5f,
      Animation.RELATIVE_TO_SELF,
      0.5f
    )
    rotateAnimation?.interpolator = LinearInterpolator()
    // Each turn takes 1500 ms at constant speed. It repeats infinitely, so it spins until the
    // animation is replaced.
    rotateAnimation?.duration = 1500
    rotateAnimation?.repeatCount = Animation.INFINITE
    // Keeps the last applied transform when the animation ends, and the first turn starts after a
    // 10 ms offset.
    rotateAnimation?.fillAfter = true
    rotateAnimation?.startOffset = 10
    // Sets the icon's animation, replacing any animation attached at an earlier bind.
    loadingIcon?.animation = rotateAnimation
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)
    if (ThemeSwitcher.isThemeMode2()) {
      val titleLayout = holder
        .findViewById(ResourceIds.Ids.title_layout) as LinearLayout?
      titleLayout?.setPaddingRelative(0, 0, 0, 0)
      val arrowIcon = holder
        .findViewById(ResourceIds.Ids.arrow_icon) as ImageView?
      arrowIcon?.visibility = View.GONE
    }
    // If the layout has no loading icon the field becomes null, and the visibility and rotation
    // calls that follow do nothing to a view.
    loadingIcon = holder.findViewById(ResourceIds.Ids.loading_icon) as ImageView?
    setLoadingVisible(loadingVisible)
    startRotation()
  }

  fun setLoadingVisible(loadingVisible: Boolean) {
    this.loadingVisible = loadingVisible
    if (loadingVisible) {
      loadingIcon?.visibility = View.VISIBLE
    } else {
      loadingIcon?.visibility = View.GONE
    }
  }
}
