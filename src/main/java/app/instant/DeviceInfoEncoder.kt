/*
 * Joins the literal "1", imei, httpDns, the device model, brand, gsid and androidId with the 0x01
 * control character, then Base64-encodes the UTF-8 bytes without line breaks. Empty fields keep
 * their separators, so each field's position stays fixed.
 */
package app.instant

import android.os.Build
import android.util.Base64

object DeviceInfoEncoder {
    @JvmStatic
    fun encodeDeviceInfo(httpDns: String, gsid: String, imei: String, androidId: String): String {
        val coreInfo = "1" +
                "${0x01.toChar()}$imei" +
                "${0x01.toChar()}$httpDns" +
                "${0x01.toChar()}${Build.MODEL}" +
                "${0x01.toChar()}${Build.BRAND}" +
                "${0x01.toChar()}$gsid" +
                "${0x01.toChar()}$androidId"

        return Base64.encode(
            coreInfo.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
        ).toString(Charsets.UTF_8)
    }
}
