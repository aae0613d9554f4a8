/*
 * Shows a full-screen notice built from a JSON popup passed in the launching intent, with a row of
 * four recommended games when the popup lists at least four. The static launch method checks its
 * inputs and starts the screen. onCreate then reads the extras into companion fields, parses the
 * popup, fills the text views and binds a four-column grid. Close and back both finish the screen,
 * and destroying it ends the process.
 */
package com.nearme.instant.quickgame.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.instant.CardItem
import app.instant.CardExtDto
import app.instant.DeviceUtil2
import app.instant.GameCardItem
import app.instant.StatsStore
import app.instant.QGLog
import app.instant.CardDto
import com.google.gson.Gson
import com.heytap.instant.game.web.proto.card.GameDto
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp
import com.nearme.instant.quickgame.R
import com.nearme.instant.quickgame.announce.GameAnnounceManager
import com.nearme.instant.quickgame.game.GameFaultRecommendAdapter
import com.nearme.instant.quickgame.game.GameFaultRecommendRvManager
import com.nearme.instant.quickgame.game.GameUtil
import com.nearme.instant.quickgame.game.SetDescriptionTask

class GameFaultPublishActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_fault_publish)
        // System bars are hidden here and again in onResume, so they stay hidden after the screen
        // returns to the foreground.
        GameUtil.hideSystemUi(this, true)
        parseIntent()
        // Listeners are bound after parseIntent, which can return early on bad or missing data, so
        // close and back still work then.
        bindClickListeners()
    }

    private fun parseIntent() {
        // These values go into companion fields, which every instance of this screen shares. The
        // adapter later receives pkgName and launchFrom from here.
        pkgName = intent.getStringExtra(KEY_PKG) ?: ""
        appId = intent.getStringExtra(KEY_APP_ID) ?: ""
        launchFrom = intent.getStringExtra(KEY_LAUNCH_FROM) ?: ""
        oneTask = intent.getBooleanExtra(KEY_ONE_TASK, false)
        // The lock-screen flags are added only when launch copied a true show_when_locked extra
        // from the caller's intent.
        if (intent.getBooleanExtra(KEY_SHOW_LOCK, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

        // A missing extra becomes an empty string, which Gson parses to null. The null check below
        // then ends setup, the same way a parse exception does.
        val json = intent.getStringExtra(KEY_DATA) ?: ""
        breakdownPopup = try {
            Gson().fromJson(json, BreakdownPopupRsp::class.java)
        } catch (e: Exception) {
            return
        }
        if (breakdownPopup == null) return

        val popup = breakdownPopup!!
        GameAnnounceManager.setPkgAndPopupId(appId, popup.popupId)

        // The description task runs only when the caller did not pass singleTask as true.
        if (!oneTask) {
            SetDescriptionTask(this, pkgName).execute()
        }

        findViewById<AppCompatButton>(R.id.btBack).text = "返回"
        findViewById<AppCompatTextView>(R.id.tvTitle).text = popup.title
        findViewById<AppCompatTextView>(R.id.tvContent).text = popup.content
        findViewById<AppCompatTextView>(R.id.tvContentEnd).text = popup.footer

        // Recommendations are built only when the popup carries games. showRecommend then applies
        // its own four-item minimum.
        if (!recommendShown && !popup.gameDtos.isNullOrEmpty()) {
            val items = buildRecommendList(popup.gameDtos)
            if (items.isNotEmpty()) {
                showRecommend(items)
            }
        }

    }

    private fun bindClickListeners() {
        val onClick = View.OnClickListener { finish() }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(onClick)
        findViewById<AppCompatButton>(R.id.btBack).setOnClickListener(onClick)
    }

    /**
     * Wraps every game into one CardExtDto, with one GameCardItem per DTO in the same order, and
     * returns it as a single-element list. Each entry is tagged with gameType 1, which the adapter
     * maps to a jump type of 2.
     */
    private fun buildRecommendList(gameDtos: List<GameDto>): List<CardDto> {
        val cardExt = CardExtDto()
        val cards = ArrayList<CardItem>()
        for (dto in gameDtos) {
            val item = GameCardItem()
            val gameInfo = StatsStore.GameInfo()
            gameInfo.pkgName = dto.pkgName
            gameInfo.gameName = dto.name
            gameInfo.iconUrl = dto.iconUrl
            gameInfo.gameId = "" + dto.appId
            gameInfo.vid = dto.getvId()
            gameInfo.gameType = 1
            item.gameInfo = gameInfo
            cards.add(item)
        }
        cardExt.cards = cards
        return listOf(cardExt)
    }

    private fun showRecommend(data: List<CardDto>) {
        // Needs at least four cards and shows exactly the first four. With three cards the section
        // stays hidden; with six, the last two are dropped.
        val cardExt = data.filterIsInstance<CardExtDto>().firstOrNull() ?: return
        val cards = cardExt.cards ?: return
        if (cards.size < 4) return
        val items = cards.subList(0, 4)
        if (items.size < 4) return

        // The runnable returns at once if the grid already has an adapter, so a second call
        // neither rebinds the items nor reports their exposure again.
        val showRunnable = Runnable {
            val recyclerView = findViewById<RecyclerView>(R.id.rvRecommend)
            if (recyclerView.adapter != null) {
                return@Runnable
            }
            if (findViewById<ConstraintLayout>(R.id.clMoreRecommend).visibility != View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.clMoreRecommend).visibility = View.VISIBLE
            }
            val adapter = GameFaultRecommendAdapter(this, items)
            adapter.setCurrentGame(pkgName, launchFrom)
            // Four spans match the four items, so they lay out as one row that cannot scroll.
            val layoutManager = GameFaultRecommendRvManager(this, 4)
            findViewById<RecyclerView>(R.id.rvRecommend).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvRecommend).adapter = adapter
            GameAnnounceManager.reportGameListExposure(pkgName, items)
        }

        // View changes must happen on the main thread, so a call from another thread posts the
        // work there instead of running it directly.
        if (!DeviceUtil2.isMainThread()) {
            runOnUiThread(showRunnable)
        } else {
            showRunnable.run()
        }
    }

    override fun onResume() {
        super.onResume()
        GameUtil.hideSystemUi(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the whole process once this screen goes away
        Process.killProcess(Process.myPid())
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here and routed to onBackPressed; every other key gets the
        // default handling.
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        private const val TAG = "GameFaultPublishActivity"
        private const val KEY_PKG = "key_pkg"
        private const val KEY_DATA = "key_data"
        private const val KEY_LAUNCH_FROM = "key_launch_from"
        private const val KEY_ONE_TASK = "key_one_task"
        private const val KEY_APP_ID = "key_App_id"
        private const val KEY_SHOW_LOCK = "key_Show_lock"

        private var pkgName = ""
        private var launchFrom = ""
        private var oneTask = false
        private var appId = ""
        private var breakdownPopup: BreakdownPopupRsp? = null
        private var recommendShown = false

        /**
         * Starts the screen and returns whether it did. It starts nothing and returns false when
         * pkg or data is null or empty, or when the calling activity is already finishing. appId
         * and launchFrom may be null.
         */
        fun launch(
            activity: Activity,
            data: String?,
            pkg: String?,
            appId: String?,
            launchFrom: String?,
            singleTask: Boolean
        ): Boolean {
            if (pkg.isNullOrEmpty()) {
                QGLog.logDebug(TAG, "start; pkg is null")
                return false
            }
            if (data.isNullOrEmpty()) {
                return false
            }

            // The lock-screen request is inherited from the caller's own intent. A caller without
            // an intent, or without the extra, counts as false.
            val showWhenLocked = activity.intent?.getBooleanExtra("show_when_locked", false)
            val intent = Intent(activity, GameFaultPublishActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            intent.putExtra(KEY_PKG, pkg)
            intent.putExtra(KEY_LAUNCH_FROM, launchFrom)
            intent.putExtra(KEY_ONE_TASK, singleTask)
            intent.putExtra(KEY_APP_ID, appId)
            if (showWhenLocked == true) {
                intent.putExtra(KEY_SHOW_LOCK, true)
            }
            if (activity.isFinishing) {
                return false
            }
            activity.startActivity(intent)
            return true
        }
    }
}
