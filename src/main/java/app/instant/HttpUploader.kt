/*
 * Implements Uploader over HttpURLConnection with three blocking calls. A GET fetches and parses a
 * trace configuration, a POST streams a file as the raw body, and a body-less POST only reports
 * the status code. Each call catches exceptions inside its own try and prints them. On failure,
 * checkUpload falls back to parsing an empty string, while the two POSTs return null. Each call
 * closes what it opened in finally.
 */
package app.instant

import android.util.Log

import com.oplus.nearx.track.internal.common.JsonParser
import com.oplus.nearx.track.internal.utils.Logger
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HttpUploader : Uploader {

    @Throws(IOException::class)
    override fun checkUpload(url: String): UserTraceConfigDto {
        Logger.getInstance().d("HLog", "checkUpload url:$url")
        var inputStream: InputStream? = null
        var jsonStr = ""
        try {
            val httpUrl = URL(url)
            val urlConnection = httpUrl.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            // Only the connect timeout is set, to 5000 ms; reading the body has no timeout here.
            urlConnection.connectTimeout = 5000
            urlConnection.setRequestProperty("Accept", "application/json")
            urlConnection.connect()
            // Reading responseCode sends the request. For an error status, the inputStream call
            // below throws an IOException, which the catch turns into an empty jsonStr.
            val code = urlConnection.responseCode
            val message = urlConnection.responseMessage
            Log.d("ysd", "executeByGET_code:$code,message:$message")
            inputStream = urlConnection.inputStream
            val bos = StringBuilder()
            val bis = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bis.readLine().also { line = it } != null) {
                bos.append(line)
            }
            jsonStr = bos.toString()
            urlConnection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        // Parsing runs even after a failure, on the empty string still held in jsonStr.
        return parseUserTraceConfig(jsonStr)
    }

    @Throws(IOException::class)
    override fun uploadFile(url: String, file: File): UploadResult? {
        var inputStream: InputStream? = null
        var fileInputStream: FileInputStream? = null
        var dos: DataOutputStream? = null
        try {
            var httpURLConnection = URL(url).openConnection() as HttpURLConnection
            httpURLConnection.doInput = true
            httpURLConnection.doOutput = true
            httpURLConnection.useCaches = false
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive")
            httpURLConnection.setRequestProperty("Charset", "UTF-8")
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream")
            httpURLConnection.setRequestProperty("Accept", "application/json")
            // Getting outputStream opens the connection implicitly, so no connect() call is made
            // before writing the body.
            dos = DataOutputStream(httpURLConnection.outputStream)
            fileInputStream = FileInputStream(file)

            val buffer = ByteArray(1024)
            var lenght = -1
            // Copies the file in 1024-byte chunks, writing only the lenght bytes each read
            // returned, so the last partial chunk is not padded.
            while (fileInputStream.read(buffer).also { lenght = it } != -1) {
                dos.write(buffer, 0, lenght)
            }
            dos.flush()
            inputStream = httpURLConnection.inputStream
            var line: String?
            val builder = StringBuilder()
            val bf = BufferedReader(InputStreamReader(inputStream))
            while (bf.readLine().also { line = it } != null) {
                builder.append(line)
            }
            // The whole response body is read first, so the result carries both the status code
            // and the body text.
            return UploadResult(httpURLConnection.responseCode, builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fileInputStream?.close()
            dos?.close()
            inputStream?.close()
        }
        // Reached only when an exception was caught in the try.
        return null
    }

    @Throws(IOException::class)
    override fun uploadCode(url: String): UploadResult? {
        var httpURLConnection: HttpURLConnection? = null
        try {
            httpURLConnection = URL(url).openConnection() as HttpURLConnection
            httpURLConnection.doInput = true
            httpURLConnection.doOutput = true
            httpURLConnection.useCaches = false
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive")
            httpURLConnection.setRequestProperty("Charset", "UTF-8")
            httpURLConnection.setRequestProperty("Accept", "application/json")
            // 链接
            httpURLConnection.connect()
            // connect() sends the request with an empty body, and reading responseCode waits for
            // the reply. Only that code goes into the result.
            return UploadResult(httpURLConnection.responseCode)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            httpURLConnection?.disconnect()
        }
        return null
    }

    /**
     * 数据解析，获得UserTrace
     *
     * @param jsonStr
     * @return UserTraceConfigDto
     */
    private fun parseUserTraceConfig(jsonStr: String?): UserTraceConfigDto {
        Logger.getInstance().d("HLog", "parseUserTraceConfigDto:$jsonStr")
        val userTraceConfigDto = UserTraceConfigDto()
        val jsonParser = JsonParser.Factory.parse(jsonStr)
        // Each field comes from a fixed top-level key. force stays an int, and TraceLogService
        // treats only the value 1 as forced.
        userTraceConfigDto.traceId = jsonParser.getLong("traceId")
        userTraceConfigDto.imei = jsonParser.getString("imei")
        userTraceConfigDto.beginTime = jsonParser.getLong("beginTime")
        userTraceConfigDto.endTime = jsonParser.getLong("endTime")
        userTraceConfigDto.force = jsonParser.getInt("force")
        userTraceConfigDto.tracePkg = jsonParser.getString("tracePkg")
        userTraceConfigDto.openId = jsonParser.getString("openId")
        userTraceConfigDto.registrationId = jsonParser.getString("registrationId")
        return userTraceConfigDto
    }
}
