/*
 * Fetches the popup announcement for a game package and version with a GET request and, on the
 * first successful response of a recognised popup type, shows that popup over the game activity.
 * request() checks its inputs and a shared flag, then runs the network call synchronously inside a
 * background task. getUrl and getResultDtoClass give the network engine the address and the
 * response type. The companion flag hasRequested is shared by every instance, so once any popup
 * has been shown, later request() calls return without fetching.
 */
package app.instant

import com.heytap.instant.game.web.proto.common.Response
import com.heytap.instant.game.web.proto.common.ResponseCode
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp
import com.heytap.instant.game.web.proto.popup.PopupRsp
import com.heytap.instant.game.web.proto.popup.RefundPopupRsp
import com.heytap.instant.game.web.proto.popup.SubscribePopupRsp
import com.heytap.instant.game.web.proto.popup.TextPopupRsp
import com.nearme.common.util.AppUtil
import com.nearme.instant.quickgame.GameActivity
import com.nearme.instant.quickgame.announce.GameAnnounceManager
import com.nearme.network.request.GetRequest
import com.nearme.network.request.Ignore
import com.nearme.play.sdk.common.URLConfig
import com.nearme.play.sdk.common.VersionUtil
import java.util.HashMap

class GameAnnounceRequest(@Ignore
                          private val activity: GameActivity, @Ignore
                          private val gamePkg: String?, @Ignore
                          private val gameVid: String?, @Ignore
                          private val gameReady: Boolean) : GetRequest() {

    override fun getUrl(): String {
        // Switching before the URL is built makes getPopupUrl return the test address.
        if (DevInfoOverlay.isTestEnvironment()) {
            URLConfig.switchToTestOne()
        }
        // Values are trimmed before joining, so a package of " a.b " becomes pkgName=a.b; a null
        // value would appear as the text "null", which is why request() rejects null or empty
        // inputs first.
        return URLConfig.getPopupUrl() + "?pkgName=" + gamePkg?.trim() + "&gameVersion=" + gameVid?.trim()
    }

    override fun getResultDtoClass(): Class<Response<PopupRsp>> {
        // Generic arguments are erased at runtime, so this is just the Response class, and the
        // code below checks r.data by its runtime type.
        return Response<PopupRsp>().javaClass
    }

    fun requestTest(testCode: Int, delayTime: Int) {
        if (gamePkg.isNullOrEmpty() || gameVid.isNullOrEmpty()) {
            QGLog.logError(TAG, "request; pkg or vid is null")
            return
        }

        testRequset(testCode)
    }

    private fun testRequset(code: Int) {
    }

    fun request(from: String) {
        QGLog.logDebug(TAG, "request; start from $from")
        if (gamePkg.isNullOrEmpty() || gameVid.isNullOrEmpty()) {
            QGLog.logError(TAG, "request; pkg or vid is null")
            return
        }

        if (hasRequested) {//第一次收到成功请求的时候，才认为请求完毕了。
            QGLog.logError(TAG, "request; has requested and receive success")
            return
        }

        // requestSync blocks, so it runs on a background task; the version map sends the app
        // version under instPlatCode.
        CommonUtil.postBackgroundTask(Runnable {
            val dtoAndErrorCode = ServiceLocator.getNetEngine()
                .requestSync<Any>(null, this, HashMap<String, String>().apply {
                    put("instPlatCode", VersionUtil.getAppVersion(AppUtil.getAppContext()))
                })
            if (dtoAndErrorCode == null) {
                QGLog.logError(TAG, "request; response is null")
                return@Runnable
            }
            val r = dtoAndErrorCode as Response<PopupRsp>

            if (ResponseCode.SUCCESS.code != r.code) {
                QGLog.logError(TAG, "request; code is " + r.code + " msg is " + r.msg)
                return@Runnable
            }


            // Checked again after the network call, because another request may have shown a popup
            // while this one was waiting.
            if (hasRequested) {
                QGLog.logError(TAG, "request; has requested so return")
                return@Runnable
            }
            // Runs for every successful response, including those whose data turns out not to be a
            // popup type.
            GameAnnounceManager.setPkgAndPopupId(activity.gameAppId, null)

            val data = r.data
            // The flag is set only in branches that show a popup, so an unrecognised type leaves
            // it false and a later request() can try again.
            if (data is BreakdownPopupRsp) {
                QGLog.logDebug(TAG, "onTransactionSuccess; data is $data")
                hasRequested = true
                GameAnnounceManager.showBreakdownPopup(activity, data, gamePkg!!, activity.launchFrom, activity.launchedInNewTask)
            } else if (data is RefundPopupRsp) {
                QGLog.logDebug(TAG, "onTransactionSuccess; data is $data")
                hasRequested = true
                GameAnnounceManager.showRefundPopup(activity, gamePkg!!, data, activity.launchedInNewTask)
            } else if (data is SubscribePopupRsp) {
                QGLog.logDebug(TAG, "onTransactionSuccess; data is $data")
                hasRequested = true
                // Unlike the other popups, the subscribe popup receives gameReady rather than
                // launchedInNewTask.
                GameAnnounceManager.showSubscribePopup(activity, gamePkg!!, gameReady, data)
            } else if (data is TextPopupRsp) {
                QGLog.logDebug(TAG, "onTransactionSuccess; data is $data")
                hasRequested = true
                GameAnnounceManager.showTextPopup(activity, gamePkg!!, data, activity.launchedInNewTask)
            } else {
                QGLog.logError(TAG, "onTransactionSuccess; but data is not popup type")
            }
        })
    }

    companion object {
        private val TAG = "GameAnnounceRequest"

        @JvmField
        var hasRequested = false
    }
}
