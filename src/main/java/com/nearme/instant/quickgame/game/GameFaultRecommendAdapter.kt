/*
 * Fills a grid of recommendation cells from a list of cards, binding each cell's icon and name and
 * giving the icon a click action. Game cards report the click and jump to the chosen game, while
 * ad cards hand the click to their ad data. setCurrentGame should be called before any click,
 * because the listeners read the current package when clicked, not when bound.
 */
package com.nearme.instant.quickgame.game

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.instant.CardItem
import app.instant.GameCardItem
import app.instant.JumpUtil
import app.instant.NativeAdCardDto
import app.instant.QGLog
import com.bumptech.glide.Glide
import com.nearme.instant.quickgame.R
import com.nearme.instant.quickgame.announce.GameAnnounceManager

/**
 * Binds GameCardItem and NativeAdCardDto entries. Any other CardItem leaves the holder as inflated
 * or as last bound.
 */
class GameFaultRecommendAdapter(
    val activity: Activity,
    private val items: List<CardItem>
) : RecyclerView.Adapter<GameFaultRecommendViewHolder>() {

    private val logTag = "GameFaultRecommendAdapter"
    private var currentGamePkg: String = ""
    private var currentGameName: String? = ""

    fun setCurrentGame(pkg: String, name: String?) {
        currentGamePkg = pkg
        currentGameName = name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameFaultRecommendViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: GameFaultRecommendViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun createItemHolder(parent: ViewGroup, viewType: Int): GameFaultRecommendViewHolder {
        // Inflating with a null parent means layout parameters on the item layout's root are not
        // applied.
        val contentView = activity.layoutInflater.inflate(R.layout.item_game_fault_recommend, null, false)
        return GameFaultRecommendViewHolder(contentView)
    }

    private fun bindItem(holder: GameFaultRecommendViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is GameCardItem -> bindGameItem(item, holder, position)
            is NativeAdCardDto -> bindAdItem(item, holder)
        }
    }

    private fun bindGameItem(
        item: GameCardItem,
        holder: GameFaultRecommendViewHolder,
        position: Int
    ) {
        // Binding is skipped for a finishing activity. Glide rejects loads for a destroyed one
        // with IllegalArgumentException, which the catch below also absorbs.
        if (activity.isFinishing) {
            return
        }
        val gameInfo = item.gameInfo
        try {
            Glide.with(activity).load(gameInfo.iconUrl).into(holder.icon)
        } catch (e: IllegalArgumentException) {
            holder.icon.contentDescription = ""
        }
        holder.name.text = gameInfo.gameName
        holder.icon.setOnClickListener {
            // The reported position is the one captured when the cell was bound.
            GameAnnounceManager.reportGameClick(currentGamePkg, position, item)
            // Game type 2 maps to 3 and every other value to 2. The entries built by
            // GameFaultPublishActivity carry 1, so they jump with 2.
            val gameType = if (gameInfo.gameType == 2) 3 else 2
            JumpUtil.jumpWithExtras(activity, gameInfo.pkgName, gameType, currentGamePkg, null)
        }
    }

    private fun bindAdItem(item: NativeAdCardDto, holder: GameFaultRecommendViewHolder) {
        if (activity.isFinishing) {
            return
        }
        val gameInfo = item.gameInfo
        try {
            Glide.with(activity).load(gameInfo.iconUrl).into(holder.icon)
        } catch (e: IllegalArgumentException) {
            holder.icon.contentDescription = ""
        }
        holder.name.text = gameInfo.gameName

        holder.icon.setOnClickListener {
            val ad = item.adData
            // Without ad data, the click only logs.
            ad?.onAdClick(holder.icon)
            QGLog.logDebug(logTag, "onBindAdResource; onClick")
        }
    }
}
