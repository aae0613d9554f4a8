/*
 * Shows the server's in-game announcement popups (fault, refund, subscribe and text), decides how
 * often each may appear per day, and reports exposure and click statistics. Each show method
 * checks the response, asks shouldShowSubscribe whether the popup may appear today, and then
 * builds a dialog. It posts the display through runDelayed so any splash ad that is showing can
 * finish first. Show or dismiss listeners increment the shared showCount and write a JSON record
 * to SharedPreferences under the same "gat_<code>_<id>" key that shouldShowSubscribe reads.
 * popupId and announcePkg are shared mutable state, read later by every statistics report. A
 * successful booking writes a record with hasSubscribed true, and that record blocks the subscribe
 * popup on later checks.
 */
package com.nearme.instant.quickgame.announce

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.instant.AlertDialogBuilder
import app.instant.CpLoginHandler
import app.instant.CardItem
import app.instant.GameCardItem
import app.instant.GameStatisticsManager
import app.instant.ImageDialogBuilder
import app.instant.LoginListener
import app.instant.LoginManager
import app.instant.PlatformAuthRequest
import app.instant.QGLog
import app.instant.StatPositionData
import app.instant.StatReporter3
import app.instant.DialogBuilder
import com.google.gson.Gson
import com.heytap.instant.game.web.proto.common.Response
import com.heytap.instant.game.web.proto.common.ResponseCode
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp
import com.heytap.instant.game.web.proto.popup.RefundPopupRsp
import com.heytap.instant.game.web.proto.popup.SubscribePopupRsp
import com.heytap.instant.game.web.proto.popup.TextPopupRsp
import com.nearme.instant.quickgame.GameActivity
import com.nearme.instant.quickgame.activity.GameFaultPublishActivity
import com.nearme.play.sdk.FuncCallback
import com.nearme.play.sdk.splash.SplashAdManager
import com.nearme.play.sdk.utils.HandlerUtil
import com.nearme.play.sdk.utils.SharedPreferencesUtil
import com.nearme.play.sdk.webview.H5WebActivity
import com.nearme.transaction.ResultListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONObject

/**
 * 负责管理 游戏内 的公告信息
 */
object GameAnnounceManager {
    private const val TAG = "GameAnnounceManager"

    /**
     * Shared by all popup types. shouldShowSubscribe sets it to the count already stored for today
     * (or 0), and the show or dismiss listener increments it before persisting, so the check must
     * run before the dialog appears.
     */
    private var showCount = 0

    // 游戏公告 sp 文件名称
    private const val SP_NAME = "sp_gam_rf"

    // 公告页面当前的游戏包名
    private var announcePkg: String? = ""
    /**
     * The most recent popup id. Every report builds its page_id as "gonggao" plus this value, and
     * a null id renders as "gonggaonull".
     */
    private var popupId: Long? = 0L

    /**
     * Sets the package and popup id from outside. announcePkg is passed to the fault page and used
     * as relativeAppId in game-list exposure.
     */
    fun setPkgAndPopupId(pkg: String?, id: Long?) {
        announcePkg = pkg
        popupId = id
    }


    /**
     * 故障公告
     * @param activity 游戏 activity ，如果跳转成功且是 GameActivity ，就 finish 这个 activity
     * @param currentPkg 游戏 pkg
     */
    fun showBreakdownPopup(
        activity: Activity,
        serverDataObject: BreakdownPopupRsp,
        currentPkg: String,
        currentLaunchFrom: String?,
        currentInOneTask: Boolean
    ) {
        // Serialisation and the jump both happen after any showing splash ad has timed out.
        runDelayed {
            // 将 结构体转化成 json ，跳转过去
            var serverDataJsonString = ""
            // A Gson failure is swallowed and leaves the string empty, and the empty check below
            // then drops the popup without any further log.
            try {
                serverDataJsonString = Gson().toJson(serverDataObject)
            } catch (e: Exception) {
            }
            if (serverDataJsonString.isEmpty()) {
                return@runDelayed
            }

            QGLog.logDebug(TAG, "showGameFaultActivity; try start fault activity")
            // Only a successful launch records popupId and closes the game. An activity that is
            // not a GameActivity stays open.
            val jumpSuccess = GameFaultPublishActivity.launch(activity, serverDataJsonString, currentPkg, announcePkg, currentLaunchFrom, currentInOneTask)
            if (jumpSuccess) {
                popupId = serverDataObject.popupId
                if (activity is GameActivity) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Refund popup. The code defaults to 1002 and the daily limit to 0. With a limit of 0, the
     * popup appears only when no record exists for this code and package, or when the stored
     * record is from another day.
     */
    fun showRefundPopup(activity: Activity, currentPkg: String, refundPopupRsp: RefundPopupRsp, isBeta: Boolean) {
        val name = refundPopupRsp.title
        val description = refundPopupRsp.content
        val contentEnd = refundPopupRsp.footer
        val announceType = refundPopupRsp.code ?: 1002
        val times = refundPopupRsp.showCount ?: 0

        if (name.isNullOrEmpty() || description.isNullOrEmpty()) {
            QGLog.logDebug(TAG, "showGameOffAnnouncement; part info is null")
            return
        }

        // 左按钮文案
        val leftButtonName = refundPopupRsp.leftButton?.buttonName
        // 按钮类型
        val leftType = refundPopupRsp.leftButton?.type
        // 按钮类型不能是 跳转类型
        if (leftType != null && 1 == leftType) {
            // A jump-type left button (type 1) drops the whole popup, because the left button can
            // only dismiss.
            QGLog.logDebug(TAG, "showGameOffAnnouncement; left button is jump type , this is not the design")
            return
        }

        // 右按钮文案
        val rightButtonName = refundPopupRsp.rightButton?.buttonName
        // A missing right button also drops the popup. The return inside run leaves
        // showRefundPopup itself, not only the lambda.
        val rightType = refundPopupRsp.rightButton?.type ?: run {
            QGLog.logDebug(TAG, "showGameOffAnnouncement; right button is null")
            return
        }

        // The record key here is built from the game package. The subscribe popup uses the app id
        // instead.
        if (!shouldShowSubscribe(activity, announceType, currentPkg, times)) {
            return
        }

        // popupId is updated only after the popup has passed every check, so reports made before
        // then still carry the previous id.
        popupId = refundPopupRsp.popupId

        // The left text goes on the positive button, which only dismisses. The right text goes on
        // the negative button, which carries the action.
        val offDialog = AlertDialogBuilder(activity)
        offDialog.setTitle(name)
            .setContent(description, contentEnd)
            .setPositiveButton(leftButtonName ?: "取消", DialogInterface.OnClickListener { dialog, which ->
                offDialog.dismiss()
            })
            .setNegativeButton(rightButtonName ?: "确认", DialogInterface.OnClickListener { dialog, which ->
                offDialog.dismiss()

                // Only type 1 does anything beyond dismissing. Types 2, null and any other value
                // just close the dialog.
                when (rightType) {
                    1 -> {
                        val dataUrl = refundPopupRsp.rightButton?.jumpContent
                        // The "http" prefix check admits both http and https. Anything else is
                        // logged and ignored.
                        if (dataUrl.isNullOrEmpty() || !dataUrl.startsWith("http")) {
                            QGLog.logError(TAG, "showGameOffAnnouncement; jump url is null or not http start")
                            return@OnClickListener
                        }
                        // The web page is opened 150 ms later through the worker handler, after
                        // the dialog has been dismissed.
                        HandlerUtil.getInstance().workerHandler.postDelayed({
                            H5WebActivity.start(activity, dataUrl, "回到游戏", false, isBeta)
                        }, 150)
                    }
                    2 -> {

                    }
                    null -> {

                    }
                    else -> {

                    }
                }

            })
            .setOnDismissListener(DialogInterface.OnDismissListener {
                // Refund and text popups count an appearance when they are dismissed, not when
                // they are shown. The record is saved with hasSubscribed false.
                showCount++
                persistSubscribeRecord(activity, announceType, currentPkg, showCount, false)
            })


        runDelayed {
            // The activity may have finished during the splash-ad delay, and showing a dialog on
            // it then is skipped.
            if (activity.isFinishing) {
                return@runDelayed
            }

            offDialog.show()
        }
    }

    /**
     * Subscribe popup. The code defaults to 2001, and the record key uses the subscribe app id (an
     * empty string when the id is null) rather than currentPkg.
     */
    fun showSubscribePopup(activity: Activity, currentPkg: String, downloadReady: Boolean, subscribePopupRsp: SubscribePopupRsp) {
        val name = subscribePopupRsp.title
        val description = subscribePopupRsp.content

        if (name.isNullOrEmpty() || description.isNullOrEmpty()) {
            QGLog.logDebug(TAG, "showGameSubscribeAnnouncement; part info is null")
            return
        }
        val targetPkg = subscribePopupRsp.subscribePkgName
        val subscribeAppId = subscribePopupRsp.subscribeAppId?.toString() ?: ""

        val announceType = subscribePopupRsp.code ?: 2001

        val times = (subscribePopupRsp.showCount ?: 0)

        if (!shouldShowSubscribe(activity, announceType, subscribeAppId, times)) {
            return
        }

        val iconUrl = subscribePopupRsp.picUrl
        // A missing or non-http icon is only logged. The dialog is still built with that URL.
        if (iconUrl.isNullOrEmpty() || !iconUrl.startsWith("http")) {
            QGLog.logDebug(TAG, "showGameSubscribeAnnouncement; icon url is null or not http,will not show")
        }

        popupId = subscribePopupRsp.popupId

        val subscribeDialog = ImageDialogBuilder(activity)
        val instance = LoginManager.getInstance()

        // Built up inside runDelayed from the login state at that moment, then used as the
        // main-handler delay.
        var delayTime = 0

        // 弹窗等待 CP 登录的回调
        val listenerBeforeShow = object : LoginListener {
            override fun onLoginSuccess() {
                HandlerUtil.getInstance().mainHandler.postDelayed({
                    if (!activity.isFinishing) {
                        subscribeDialog.show()
                    }
                }, 500L)
            }

            override fun onLoginFinished() {
                val self = this
                HandlerUtil.getInstance().mainHandler.post {
                    instance.removeListener(self)
                }
            }

            override fun onLoginFail() {
            }

            override fun onLoginStart() {
            }
        }

        // 登录成功后重新发起预约请求
        val rebookListener = object : LoginListener {

            override fun onLoginSuccess() {
                requestBooking(activity, announceType, currentPkg, targetPkg, subscribeAppId)
            }

            override fun onLoginFinished() {
            }

            override fun onLoginFail() {
            }

            override fun onLoginStart() {
            }
        }


        subscribeDialog.setTitle(name)
            .setContentAndImage(description, iconUrl)
            .setPositiveButton("不用了", DialogInterface.OnClickListener { dialog, which ->
                subscribeDialog.dismiss()
                // "不用了" reports a click with isYes false and no result.
                reportSubscribeClickInternal(currentPkg, false, null)
            })
            .setNegativeButton("我要预约", DialogInterface.OnClickListener { dialog, which ->
                subscribeDialog.dismiss()
                // Without an account context nothing is booked or reported; the dialog has already
                // been dismissed.
                if (!instance.hasContext()) {
                    QGLog.logError(TAG, "showGameSubscribeAnnouncement; account is not init , this is impossible")
                    return@OnClickListener
                }

                // With a valid token and no login, booking runs directly with the platform token.
                // Both a logged-in state and an expired token go through CpLoginHandler first, and
                // booking follows only if that login succeeds.
                if (instance.hasValidToken()) {
                    // 账号还在过期时间之内
                    if (!instance.isLoggedIn()) {
                        // 如果只是 platform 登录了，那么可以直接用 token 进行预约
                        requestBooking(activity, announceType, currentPkg, targetPkg, subscribeAppId)
                    } else {
                        // 其他情况下都需要走 登录 流程
                        login(activity, announceType, currentPkg, targetPkg, subscribeAppId)
                    }
                } else {
                    // token 过期，需要进行登录操作
                    login(activity, announceType, currentPkg, targetPkg, subscribeAppId)
                }

            })
            .setOnShowListener {
                // The subscribe popup counts on show, unlike refund and text. It also stops
                // waiting for login, persists the incremented count under the app-id key and
                // reports one exposure.
                instance.removeListener(listenerBeforeShow)
                // 弹框时记录弹出次数
                showCount++
                persistSubscribeRecord(activity, announceType, subscribeAppId, showCount, false)

                reportSubscribeExposureInternal(currentPkg)
            }
            .setOnDismissListener {
                instance.removeListener(rebookListener)
            }

        runDelayed {
            // 游戏没加载好也给个默认值
            if (!instance.hasContext()) {
                // Example: with no context and the download not ready, the delay is 5000 ms. If
                // the logout-pending check below is also false it adds 3000, giving 8000 ms. A
                // ready download with the same state gives 1000 + 3000 = 4000 ms.
                delayTime += if (downloadReady) 1000 else 5000
                QGLog.logDebug(TAG, "showGameSubscribeAnnouncement; game has not start,wait $delayTime ms")
            }

            // 登录流程
            if (!instance.isLogoutPending()) {
                // CP 正在登录，可以把弹框延迟在这之后
                delayTime += 3000
                QGLog.logDebug(TAG, "showGameSubscribeAnnouncement; wait cp login for $delayTime ms")
            }

            // When the delay ends, a missing context means the dialog is never shown. A pending
            // logout hands display to listenerBeforeShow. Otherwise the dialog shows at once if
            // the activity is alive.
            HandlerUtil.getInstance().mainHandler.postDelayed({
                if (!instance.hasContext()) {
                    // 如果游戏没加载好，应该是没机会弹出这个弹框的。
                    QGLog.logError(TAG, "showGameSubscribeAnnouncement; game load may be fail")
                } else {
                    QGLog.logDebug(TAG, "showGameSubscribeAnnouncement; game load ok")
                    // 登陆信息等待
                    if (instance.isLogoutPending()) {
                        QGLog.logDebug(TAG, "showGameSubscribeAnnouncement; cp login is working,so wait callback")
                        instance.addListener(listenerBeforeShow)
                    } else {
                        // 可以弹框了
                        if (activity.isFinishing) {
                            return@postDelayed
                        }
                        subscribeDialog.show()
                    }
                }
            }, delayTime.toLong())
        }

    }

    // 文本公告
    fun showTextPopup(activity: Activity, currentPkg: String, testPopupRsp: TextPopupRsp, isBeta: Boolean) {
        // Text popup. The code defaults to 1003, the daily limit to 0, and the record key uses
        // currentPkg as in the refund popup.
        val name = testPopupRsp.title
        val description = testPopupRsp.content
        val contentEnd = testPopupRsp.footer
        val announceType = testPopupRsp.code ?: 1003
        val times = testPopupRsp.showCount ?: 0

        if (name.isNullOrEmpty() || description.isNullOrEmpty()) {
            QGLog.logDebug(TAG, "showGameTextAnnouncement; part info is null")
            return
        }

        // 按钮文案
        val buttonName = testPopupRsp.buttonRsp?.buttonName
        // 按钮类型，1 为跳转，3 为关闭游戏
        val buttonType = testPopupRsp.buttonRsp?.type ?: -1

        // A null buttonRsp also ends here, because its name is then null, so the -1 type default
        // never reaches the dialog.
        if (buttonName.isNullOrEmpty()) {
            QGLog.logDebug(TAG, "showGameTextAnnouncement; left button name is null")
            return
        }

        if (!shouldShowSubscribe(activity, announceType, currentPkg, times)) {
            return
        }

        popupId = testPopupRsp.popupId

        val textDialog = DialogBuilder(activity)
        textDialog.setTitle(name)
            .setMessage(description, contentEnd)
            .setButton(buttonName, DialogInterface.OnClickListener { dialog, which ->
                textDialog.dismiss()

                // Type 1 opens a valid http URL after 150 ms and silently skips any other URL.
                // Type 3 finishes the activity. Any other type only dismisses.
                when (buttonType) {
                    1 -> {
                        val dataUrl = testPopupRsp.buttonRsp?.jumpContent
                        if (!dataUrl.isNullOrEmpty() && dataUrl.startsWith("http")) {
                            HandlerUtil.getInstance().workerHandler.postDelayed({
                                H5WebActivity.start(activity, dataUrl, "回到游戏", false, isBeta)
                            }, 150)
                        }
                    }
                    3 -> {
                        activity.finish()
                    }
                }
            })
            .setOnDismissListener(DialogInterface.OnDismissListener {
                showCount++
                persistSubscribeRecord(activity, announceType, currentPkg, showCount, false)
            })

        runDelayed {
            if (activity.isFinishing) {
                return@runDelayed
            }

            textDialog.show()
        }
    }

    // 登录流程
    private fun login(activity: Activity, announceType: Int, currentPkg: String, subscribePkgName: String, subscribeAppId: String) {
        // These flags go unchanged to CpLoginHandler.login, together with an empty JSONObject and
        // an empty string. A failed login has no toast and no click report.
        val extra = HashMap<String, Any>().apply {
            put("no_guest", true)
            put("not_exit_when_cancel", true)
            put("not_use_cached_login_token", false)
        }
        CpLoginHandler.login(
            activity,
            JSONObject(),
            "",
            object : FuncCallback {
                override fun onSuccess(result: String?) {
                    requestBooking(activity, announceType, currentPkg, subscribePkgName, subscribeAppId)
                }

                override fun onFailure(code: String?, codeEx: Int) {
                }
            },
            extra)
    }

    // 预约请求服务端
    private fun requestBooking(activity: Activity, announceType: Int, currentPkg: String, subscribePkgName: String, subscribeAppId: String){
        // The token is read at request time, so a login that has just finished supplies its fresh
        // token.
        val platformToken = LoginManager.getInstance().token
        val request = PlatformAuthRequest(subscribePkgName, subscribeAppId, platformToken)
        request.request(object : ResultListener<Response<Boolean>> {
            // Every branch toasts through toastOnUiThread, which shows the toast on the main
            // thread whichever thread delivers the callback.
            override fun onTransactionSuccess(pingCost: Int, resCost: Int, responseCode: Int, result: Response<Boolean>?) {
                if (result == null) {
                    toastOnUiThread(activity, "预约失败")
                    QGLog.logError(TAG, "onTransactionSuccess; result is null")
                    reportSubscribeClickInternal(currentPkg, true, null)
                    return
                }


                // A null result, a non-success code or null data each toast a failure and report a
                // click with result null, then return.
                if (ResponseCode.SUCCESS.getCode() != result.code) {
                    toastOnUiThread(activity, "预约失败")
                    QGLog.logError(TAG, "onTransactionSuccess; code is ${result.code} msg is ${result.msg}")
                    reportSubscribeClickInternal(currentPkg, true, null)
                    return
                }

                val success = result.data

                if (success == null) {
                    toastOnUiThread(activity, "预约失败")
                    QGLog.logError(TAG, "onTransactionSuccess; code is ${result.code} msg is ${result.msg}")
                    reportSubscribeClickInternal(currentPkg, true, null)
                    return
                }

                // Only data true persists a record with hasSubscribed true, stored with the
                // current shared showCount. data false reports "failed" and leaves the record
                // unchanged.
                if (success) {
                    toastOnUiThread(activity, "预约成功")
                    persistSubscribeRecord(activity, announceType, subscribeAppId, showCount, true)
                } else {
                    toastOnUiThread(activity, "预约失败")
                    QGLog.logError(TAG, "onTransactionSuccess; code is ${result.code} msg is ${result.msg}")
                }

                reportSubscribeClickInternal(currentPkg, true, success)

            }

            override fun onTransactionFailed(pingCost: Int, resCost: Int, responseCode: Int, result: Any?) {
                toastOnUiThread(activity, "预约失败")
                QGLog.logError(TAG, "onTransactionFailed;" + result?.toString())

                reportSubscribeClickInternal(currentPkg, true, null)
            }

        })
    }


    /**
     * 判断是否需要显示公告，如果是，则返回 true
     *
     * 获取公告的记录，并判断记录的时间数据是否需要再次提示
     *    - 当天记录的显示次数 < times，则提示
     *    - 已经预约过了，则不需要提示
     *
     * @param context
     * @param announceType 公告类型
     * @param bindObject 游戏包名或 appId
     * @param times 每天最多显示次数
     */
    private fun shouldShowSubscribe(
        context: Context,
        announceType: Int,
        bindObject: String,
        times: Int
    ): Boolean {
        // Example: code 2001 and app id "123" give key "gat_2001_123". persistSubscribeRecord must
        // build exactly the same string, or the count and date are never found.
        val sPKey = "gat_$announceType" + "_$bindObject"
        val annoInfo = SharedPreferencesUtil.getString2(context, SP_NAME, sPKey, "")
        // No record means the popup has never been shown for this key, so showCount restarts at 0
        // and the popup may show.
        if (annoInfo.isNullOrEmpty()) {
            showCount = 0
            QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show this announce sp is null, so re true")
            return true
        }

        // A record that cannot be parsed is treated the same as a missing one.
        val record = GameSubscribeRecord.fromJson(annoInfo) ?: run {
            showCount = 0
            QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show this announce sp parse fail ,so re true")
            return true
        }

        // 已经预约过了
        if (record.hintShown) {
            QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show subscribe game has ok ,so re false")
            return false
        }

        // 获取预约游戏弹框的上次提醒的时间
        val hintDetail = record.gameHasShowDate
        // The day-level pattern with a fixed locale makes "same day" a plain string comparison
        // against the saved date.
        val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.CHINA)
        val hintRecordTimeMillis = try {
            sdf.parse(hintDetail)?.time
        } catch (e: ParseException) {
            null
        }

        val now = System.currentTimeMillis()

        // 获取当前时间
        val calendarNow = sdf.format(Date(now))

        // 如果当前天数和上次提醒的时间是同一天，则看提醒次数
        if (calendarNow == hintDetail) {
            // 若上次提醒次数 < times，则提醒
            if (record.hintCount < times) {
                showCount = record.hintCount
                QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show $showCount time < $times ,so re true")
                return true
            } else { // 不提醒了
                QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show hs ${record.hintCount} time >= $times,so re false")
                return false
            }
        } else {
            // On a different day, a parsed date earlier than now resets showCount to 0. An
            // unparsable or future date keeps the previous showCount, and both paths still allow
            // the popup.
            if (hintRecordTimeMillis != null && now > hintRecordTimeMillis) {
                // 弹框的记录早于当前时间，说明是新的一天，重置 showCount 为 0
                showCount = 0
                QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show new day hs $showCount time < $times ,so re true")
            } else {
                QGLog.logDebug(TAG, "getAnnounceShouldShow; announce type $announceType show this day is record day before ? is impossible ,but will return true")
            }
        }

        return true
    }

    /**
     * 将预约提醒的结果存到一个文件中
     */
    private fun persistSubscribeRecord(
        context: Context,
        announceType: Int,
        subscribeAppId: String,
        hasShowCount: Int,
        hasSubscribed: Boolean
    ) {
        // The whole record is overwritten with today's date, so it always carries the date of its
        // most recent write.
        val sPKey = "gat_$announceType" + "_$subscribeAppId"

        val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.CHINA)
        val date = sdf.format(Date())

        val saveJson = GameSubscribeRecord.create(subscribeAppId, hasShowCount, date, hasSubscribed)
        QGLog.logDebug(TAG, "setGameSubscribeShouldShow; save $saveJson")

        SharedPreferencesUtil.applyString(context, SP_NAME, sPKey, saveJson)
    }

    /**
     * The toast is built with the application context and posted to the UI thread, so it works
     * from network callbacks.
     */
    private fun toastOnUiThread(activity: Activity, text: String) {
        activity.runOnUiThread {
            Toast.makeText(activity.application, text, Toast.LENGTH_SHORT)
                .show()
        }
    }


    /**
     * 获取 splash ad loading 的时间，并用于 handler 延迟操作 。
     * 开屏广告显示时，等待其 timeout 之后再执行
     */
    private fun runDelayed(action: () -> Unit) {
        // The delay equals the ad's loadingTimeoutMs only while a splash ad is showing. Otherwise
        // it is 0, but the action is still posted to the main thread rather than run inline.
        val splashAd = SplashAdManager.getCurrentAd()
        val time = if (splashAd != null && splashAd.isAdShowing) splashAd.loadingTimeoutMs else 0

        HandlerUtil.getInstance().mainHandler.postDelayed({
            action.invoke()
        }, time.toLong())
    }



    ////
    /// 以下是 公告 的上报操作.
    ////

    private fun reportSubscribeExposureInternal(currentPkg: String?) {
        val statisticsManager = GameStatisticsManager.getInstance()
        // Exposure event for the subscribe popup. A null package is sent as an empty string.
        statisticsManager.reportEvent(currentPkg ?: "", "10_1001", "10_1001_001", 0L,  LinkedHashMap<String?, String?>().apply {
            this["mod_id"] = "40"
            this["page_id"] = "gonggao$popupId"
            this["cont_type"] = "popup"
            this["cont_desc"] = "subscribe"
        })
    }

    /**
     * isYes marks the "我要预约" button. A null isSuccess sends an empty result, used when booking was
     * not attempted or its outcome is unknown; otherwise it sends "succeeded" or "failed".
     */
    private fun reportSubscribeClickInternal(currentPkg: String?, isYes: Boolean, isSuccess: Boolean?) {
        val statisticsManager = GameStatisticsManager.getInstance()
        statisticsManager.reportEvent(currentPkg ?: "", "10_1002", "10_1002_001", 0L,  LinkedHashMap<String?, String?>().apply {
            this["mod_id"] = "40"
            this["page_id"] = "gonggao$popupId"
            this["cont_type"] = "popup"
            this["cont_desc"] = "subscribe"
            this["rela_cont_type"] = "button"
            this["rela_cont_desc"] = if (isYes) "yes" else "no"
            if (isSuccess == null) {
                this["result"] = ""
            } else {
                this["result"] = if (isSuccess) "succeeded" else "failed"
            }
        })
    }


    /**
     * An empty or null list sends an empty opt_obj. Otherwise every entry adds one
     * StatPositionData, and entries that are not GameCardItem add it with no fields set.
     */
    fun reportGameListExposure(currentPkg: String?, gameList: List<CardItem>?){
        val statisticsManager = GameStatisticsManager.getInstance()

        statisticsManager.reportEvent(currentPkg ?: "", "1003", "902", 0L,  LinkedHashMap<String?, String?>().apply {
            this["module_id"] = "40"
            this["page_id"] = "gonggao$popupId"

            var optObj = ""

            if(!gameList.isNullOrEmpty()) {
                val statList = ArrayList<StatPositionData>()
                for (gameCard in gameList) {
                    val statObject = StatPositionData()
                    if (gameCard is GameCardItem) {
                        val memberCard = gameCard
                        val gameInfo = memberCard.gameInfo
                        // The module and page ids are read back from the map being filled, so they
                        // match the event's own fields.
                        statObject.moduleId = this["module_id"]
                        statObject.pageId = this["page_id"]
                        statObject.rankId = "0"
                        statObject.rankPosition = "0"
                        statObject.versionId = "" + gameInfo.vid
                        // indexOf returns the first equal item, so duplicate cards report the same
                        // position.
                        statObject.positionInParent = "" + gameList.indexOf(gameCard)
                        statObject.odsId = "0"
                        statObject.srcKey = "0"
                        // The stored announcePkg is used, not currentPkg.
                        statObject.relativeAppId = announcePkg
                        statObject.appId = gameInfo.gameId
                    }
                    statList.add(statObject)
                }
                optObj = StatReporter3.buildStatString(statList)
            }

            this["opt_obj"] = optObj
        })


    }

    /**
     * Click on a game card in the announcement. pos is the caller's index, and the version id is
     * sent as opt_obj.
     */
    fun reportGameClick(currentPkg: String?, index: Int, game: GameCardItem){
        val statisticsManager = GameStatisticsManager.getInstance()
        statisticsManager.reportEvent(currentPkg ?: "", "10_1002", "10_1002_001", 0L,  LinkedHashMap<String?, String?>().apply {
            this["mod_id"] = "40"
            this["page_id"] = "gonggao$popupId"
            this["pos"] = "" + index

            this["target_id"] = ""
            this["source_key"] = ""
            this["trace_id"] = ""
            this["experiment_id"] = ""

            this["p_k"] = game.gameInfo.pkgName
            this["app_id"] = game.gameInfo.gameId
            this["opt_obj"] = "" + game.gameInfo.vid

            this["click_type"] = "icon"
        })
    }

}
