/*
 * Shows a preference whose summary can hold clickable text spans. Four paddings are read from the
 * SpannablePreference attributes once in init. On bind, the paddings go to a layout handler from
 * VersionedFactory. The summary is given a link movement method, a transparent highlight and a
 * touch listener that shows a pressed state. The item then receives a card background chosen by
 * its position in the group.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import app.instant.ResourceIds.Styleable
import com.heytap.nearx.uikit.internal.widget.VersionedFactory
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceLayoutHandler
import com.heytap.nearx.uikit.widget.cardlist.CardListHelper

/**
 * @description 可以产生点击事件的Preference, 专用用来实现：某个特定文字部分可以点击产生跳转到应用响应页面
 */
open class NearSpannablePreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = ResourceIds.Attr.spannablePreferenceStyle) : Preference(context, attrs, defStyleAttr) {
    /**
     * One handler is created per preference and reused on every bind.
     */
    private val delegate: PreferenceLayoutHandler = VersionedFactory.createPreferenceHelperD()
    private var topPadding = 0
    private var bottomPadding = 0
    private var startPadding = 0
    private var endPadding = 0

    init {
        val a = context.obtainStyledAttributes(attrs, Styleable.SpannablePreference, defStyleAttr, 0)
        topPadding = a.getDimensionPixelSize(Styleable.SpannablePreference_topPadding, 0)
        bottomPadding = a.getDimensionPixelSize(Styleable.SpannablePreference_bottomPadding, 0)
        // The 20dp fallback is converted to pixels with the display density and then truncated;
        // for example, a density of 2.75 gives 55 px. The same fallback applies to endPadding,
        // while top and bottom default to 0.
        startPadding = a.getDimensionPixelSize(Styleable.SpannablePreference_startPadding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt())
        endPadding = a.getDimensionPixelSize(Styleable.SpannablePreference_endPadding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt())
        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The arguments are passed in start, top, end, bottom order, which differs from the order
        // of the fields above.
        delegate.applyInsets(holder, startPadding, topPadding, endPadding, bottomPadding)
        val summary = holder.findViewById(android.R.id.summary)
        if (summary is TextView) {
            // A transparent highlight stops a tapped span from being painted with the default
            // highlight colour.
            summary.setHighlightColor(summary.context.resources.getColor(android.R.color.transparent))
            // LinkMovementMethod routes taps on ClickableSpans in the summary to those spans.
            summary.movementMethod = LinkMovementMethod.getInstance()
            summary.setOnTouchListener(SpannableTouchListener(summary))
        }
        // The card background is picked from where this preference sits among its siblings, so it
        // is refreshed on every bind.
        CardListHelper.setItemCardBackground(holder.itemView, CardListHelper.getPositionInGroup(this))
    }

    private class SpannableTouchListener(private val textView: TextView) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // A touch listener runs before the TextView's own touch handling, so these
                    // bounds are the selection left over from earlier events.
                    val startSelection = textView.selectionStart
                    val endSelection = textView.selectionEnd
                    val touchOffset = textView.getOffsetForPosition(event.x, event.y)
                    // Only a touch inside the current selection shows the pressed state
                    if (startSelection != endSelection && touchOffset > startSelection && touchOffset < endSelection) {
                        textView.isPressed = true
                        textView.invalidate()
                    } else {
                        // A touch outside the selection leaves the pressed state unchanged.
                        return false
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    textView.isPressed = false
                    // Clearing the press schedules a redraw after 70 ms.
                    textView.postInvalidateDelayed(70)
                }

                else -> {
                    // Moves and other actions are passed through untouched.
                    return false
                }
            }
            // The listener never consumes an event, so the movement method always still receives
            // it and can fire the span's click.
            return false
        }
    }
}
