/*
 * Wraps a TraceConfig in a static, once-only facade. init builds the config with an HttpUploader,
 * a log directory under the external cache, and device ids read at that moment. The log and upload
 * methods then forward to that config. They do nothing until enableDebug(true) is called, and
 * nothing while config is still null. An upload request checks the server's answer against this
 * app's package name plus ".track" before recording the trace window it names.
 */
package app.instant

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import com.oplus.nearx.track.internal.common.content.StdIdManager
import com.oplus.nearx.track.internal.utils.Logger
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import java.io.File

class TraceLogService private constructor() {

    companion object {
        private var enabled = true

        private var initialized = false
        private var debugEnabled = false

        @SuppressLint("StaticFieldLeak")
        private var application: Application? = null

        private lateinit var customPackage: String

        /**
         * 初始化
         *
         * @param context Context
         */
        @JvmStatic
        fun init(context: Application) {
            if (!enabled) {
                return
            }
            if (initialized) {
                return
            }

            application = context
            //获取设备ID
            val imei = StdIdManager.getInstance().getImei()
            val stdId = StdIdManager.getInstance().getStdId()
            //获取路径
            val logPath = "${context.externalCacheDir?.absolutePath}${File.separator}Statistics${File.separator}track_log"
            Logger.getInstance().d("HLog", "logPath：$logPath")
            // customPackage is the value requestUpload compares the server's tracePkg against.
            customPackage = "${context.packageName}.track"
            val builder = TraceConfig.builder()
                .setUploader(HttpUploader())
                .setLogDir(logPath)
                .setCacheDir(logPath)
                .setLevel(2)
                .setMaxFiles(-1)
                .setKeepDays(7)
                .setPackage(customPackage)
                .setImeiSource(object : TraceIds.ImeiSource {
                    override fun getImei(): String? {
                        return imei
                    }
                })
                .setIdSource(object : TraceIds.IdSource {
                    override fun getOuid(): String? {
                        return stdId?.ouid
                    }

                    override fun getDuid(): String? {
                        return stdId?.duid
                    }

                    override fun getGuid(): String? {
                        return ""
                    }
                })

            // Any failure while finding the process name, errors included, is only logged, and the
            // builder keeps no process name.
            try {
                ProcessNameHelper.getProcessName(context)?.apply {
                    if (!isNullOrEmpty()) {
                        builder.setProcessName(this)
                    }
                }
            } catch (t: Throwable) {
                Logger.getInstance().d("HLog", "HLog don't support setProcessName")
            }

            config = builder.build(context)

            config?.setUploaderListener(object : UploadService.UploaderListener {
                override fun onUploaderSuccess() {
                    Logger.getInstance().d("HLog", "HLog upload Success!!!")
                }

                override fun onUploaderFailed(reason: String?) {
                    Logger.getInstance().d("HLog", "HLog upload Failed. reason:$reason")
                }

            })
            // Set last, so if anything earlier in init throws, the flag stays false and a later
            // call runs the whole setup again.
            initialized = true
        }

        /**
         * 设置是否记录日志
         *
         * @param enable Boolean
         */
        fun enableDebug(enable: Boolean) {
            debugEnabled = enable
        }

        /**
         * verbose日志记录
         *
         * @param tag String
         * @param info String
         */
        @JvmStatic
        fun logVerbose(tag: String, info: String) {
            // debugEnabled starts false, so every log method drops messages until
            // enableDebug(true) is called.
            if (!debugEnabled) return
            config?.logger()?.verbose(tag, info)

        }

        /**
         * debug调试日志记录
         *
         * @param tag String
         * @param info String
         */
        @JvmStatic
        fun logDebug(tag: String, info: String) {
            if (!debugEnabled) return
            config?.logger()?.debug(tag, info)
        }

        /**
         * info日志记录
         *
         * @param tag String
         * @param info String
         */
        @JvmStatic
        fun logInfo(tag: String, info: String) {
            if (!debugEnabled) return
            config?.logger()?.info(tag, info)
        }

        /**
         * warn日志记录
         *
         * @param tag String
         * @param info String
         */
        @JvmStatic
        fun logWarn(tag: String, info: String) {
            if (!debugEnabled) return
            config?.logger()?.warn(tag, info)
        }

        /**
         * error日志记录
         *
         * @param tag String
         * @param info String
         */
        @JvmStatic
        fun logError(tag: String, info: String) {
            if (!debugEnabled) return
            config?.logger()?.error(tag, info)
        }

        /**
         * 请求上传服务器
         */
        @JvmStatic
        fun requestUpload() {
            // Before init, config is null, so upload is skipped, the callback never runs and the
            // lateinit customPackage is never read.
            if (!debugEnabled) return
            config?.upload("log_record", "", object : UploadService.NeedUploadCallback {
                override fun onNeedUpload(userTraceConfigDto: UserTraceConfigDto?) {
                    // TextUtils.equals gives false when the dto or its tracePkg is null, so a
                    // missing answer takes the mismatch branch.
                    if (TextUtils.equals(customPackage, userTraceConfigDto?.tracePkg)) {
                        Logger.getInstance().d("HLog", "onNeedUpload tracePkg:${userTraceConfigDto?.tracePkg} traceId:${userTraceConfigDto?.traceId}")
                        recordTraceLog(userTraceConfigDto)
                    } else {
                        Logger.getInstance().d("HLog", "onNeedUpload check packageName exception")
                    }
                }

                override fun onDontNeedUpload(reason: String?) {
                    Logger.getInstance().d("HLog", "onDontNeedUpload. reason:$reason")
                }

            })
        }

        private fun recordTraceLog(userTraceConfigDto: UserTraceConfigDto?) {
            if (userTraceConfigDto != null) {
                // Records under the same "log_record" name used for upload. It passes traceId as
                // text, the server's begin and end times, and true for the forced flag only when
                // force equals 1.
                config?.record(
                    "log_record",
                    userTraceConfigDto.traceId.toString(),
                    userTraceConfigDto.beginTime,
                    userTraceConfigDto.endTime,
                    userTraceConfigDto.force == 1,
                    ""
                )
            } else {
                Logger.getInstance().d("HLog", "LogService or userTraceConfigDto is null")
            }

        }


        /**
         * Stays null until init reaches build; every call site reaches it through ?.
         */
        private var config: TraceConfig? = null
    }
}
