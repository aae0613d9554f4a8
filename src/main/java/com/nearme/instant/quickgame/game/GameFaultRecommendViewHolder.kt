/*
 * Holds one recommendation cell and looks up its icon and name views once at creation, so the
 * adapter can bind them without searching again.
 */
package com.nearme.instant.quickgame.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nearme.instant.quickgame.R

class GameFaultRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rootView: View = itemView
    val icon: ImageView = itemView.findViewById(R.id.ivMoreRecommendIcon)
    val name: TextView = itemView.findViewById(R.id.tvMoreRecommendName)
}
