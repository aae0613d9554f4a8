/*
 * Sends an authorization GET carrying a package name, app id and token, and passes the Boolean
 * response to the caller's listener asynchronously.
 */
package app.instant

import com.heytap.instant.game.web.proto.common.Response
import com.nearme.network.request.GetRequest
import com.nearme.network.request.Ignore
import com.nearme.play.sdk.common.URLConfig
import com.nearme.transaction.ResultListener
import com.nearme.transaction.TransactionKey
import java.net.URLEncoder

/**
 * 三方平台的 GET 接口，传入包名、appId 和 token。
 */
class PlatformAuthRequest(@Ignore
                          private val targetPkg: String, @Ignore private val targetAppId: String, @Ignore private val platformToken: String) : GetRequest() {
    /**
     * Values go into the query in the order pkgName, appId, token, each URL-encoded as UTF-8.
     */
    override fun getUrl(): String =
        URLConfig.getPopupSubscribeUrl() + "?pkgName=" + URLEncoder.encode(targetPkg, "UTF-8") + "&appId=" + URLEncoder.encode(targetAppId, "UTF-8") + "&token=" + URLEncoder.encode(platformToken, "UTF-8")

    /**
     * Erasure makes this the raw Response class; the listener's type fixes Boolean at compile time
     * only.
     */
    override fun getResultDtoClass(): Class<Response<Boolean>> {
        return Response<Boolean>().javaClass
    }

    fun request(listener: ResultListener<Response<Boolean>>) {
        // The transaction key is the target app id, so requests for the same app id share one key.
        ServiceLocator.getNetEngine().requestAsync(object : TransactionKey() {
            override fun getKey(): String {
                return targetAppId
            }
        }, this, null, listener)
    }
}
