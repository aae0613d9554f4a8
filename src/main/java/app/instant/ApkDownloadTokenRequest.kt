/*
 * Builds a GET request for an APK download token: the four constructor values become query
 * parameters appended to the URLConfig token URL, and the reply is read as a Response wrapper.
 */
package app.instant

import com.heytap.instant.game.web.proto.common.Response
import com.heytap.instant.game.web.proto.gamelist.rsp.ApkDownloadTokenRsp
import com.nearme.network.request.GetRequest
import com.nearme.network.request.Ignore
import com.nearme.play.sdk.common.URLConfig

class ApkDownloadTokenRequest (
    @field:Ignore private val downloadPkg: String?,
    @field:Ignore private val detailStyle:Int?,
    @field:Ignore private val downloadAbility: Int?,
    @field:Ignore private val srcPkg:String?
) : GetRequest() {

    /**
     * Fixes detailStyle at 3 and downloadAbility at 1, so pkg "a.b" with srcPkg "c" yields
     * "?downloadPkg=a.b&detailStyle=3&downloadAbility=1&srcPkg=c".
     */
    constructor(pkg: String, srcPkg: String?): this(pkg, 3, 1,srcPkg)

    override fun getUrl(): String {
        return URLConfig.getAuthTokenQueryUrl() + "?downloadPkg=" + downloadPkg?.trim() + "&detailStyle=" + detailStyle + "&downloadAbility=" + downloadAbility + "&srcPkg=" + srcPkg
    }

    override fun getResultDtoClass(): Class<Response<ApkDownloadTokenRsp>> {
        // Because of type erasure the returned class is plain Response, and ApkDownloadTokenRsp
        // exists only at compile time.
        return Response<ApkDownloadTokenRsp>().javaClass
    }

    companion object {
        private const val TAG = "ApkDownloadTokenRequest"
    }
}
