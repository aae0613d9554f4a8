/*
 * Preference category that can show a clickable title in a right-corner text view. The title is
 * read once from styled attributes at construction. Each bind sets equal start and end padding
 * from one dimension. If the corner view is a TextView, its click goes to the stored listener and
 * it is shown only when the title is non-empty.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds

open class NearGroupPreferenceCategory @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyle: Int = ResourceIds.Attr.nearGroupPreferenceCategoryStyle
) :
  NearPreferenceCategory(context, attrs, defStyle) {
  private var clickListener: OnTitleClickListener? = null
  private var title: String? = null

  init {
    val a = context.obtainStyledAttributes(
      attrs,
      ResourceIds.Styleable.NearGroupPreferenceCategory, defStyle, 0
    )
    // Read only here, so the corner text shows the attribute given at inflation.
    title = a.getString(ResourceIds.Styleable.NearGroupPreferenceCategory_title)
    a.recycle()
  }

  override fun onBindViewHolder(view: PreferenceViewHolder) {
    super.onBindViewHolder(view)
    val itemView: View = view.itemView
    val leftRight: Int = context.resources
      .getDimensionPixelSize(ResourceIds.Dimens.preference_category_padding_horizontal)
    itemView.setPaddingRelative(
      leftRight,
      itemView.paddingTop,
      context.resources
        .getDimensionPixelSize(ResourceIds.Dimens.preference_category_padding_horizontal),
      itemView.paddingBottom
    )

    val rightCornerTextTv: View? = view.findViewById(ResourceIds.Ids.right_corner_text)
    // Any other view type, or a missing view, is left untouched.
    if (rightCornerTextTv is TextView) {
      // The listener field is read at click time, so a listener set after binding still receives
      // clicks; with none set, clicks do nothing.
      rightCornerTextTv.setOnClickListener(View.OnClickListener {
        if (clickListener != null) {
          clickListener!!.onTitleClick(it)
        }
      })
      if (!title.isNullOrEmpty()) {
        rightCornerTextTv.visibility = View.VISIBLE
        rightCornerTextTv.text = title
      } else {
        // GONE rather than INVISIBLE, so an empty title takes no space.
        rightCornerTextTv.visibility = View.GONE
      }
    }
  }

  fun setOnTitleClickListener(listener: OnTitleClickListener?) {
    clickListener = listener
  }

  interface OnTitleClickListener {
    fun onTitleClick(view: View?)
  }
}
