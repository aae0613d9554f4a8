/*
 * Reads a whole package into memory, then checks it in a fixed order: manifest, data, signature,
 * version. The first check that fails returns a Result with an error and no data, so data is only
 * present in a Result without an error. ConfigInfo is set once the manifest has been read, which
 * lets callers name a config even when it is refused.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.io.InputStream
import java.io.StringReader
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Properties
import java.util.zip.ZipInputStream

/**
 * Opens a config package and checks it. A package is a zip of three entries: "manifest"
 * (properties config_code, type and version), "data" (the database, file or zip) and "signature"
 * (the SHA256withECDSA signature of data, checked against the hex X.509 public key). A package
 * not newer than the copy on the device is not taken.
 */
class LocalSourceCloudTask(
    private val dirConfig: DirConfig,
    private val source: InputStream,
    private val signatureKey: String,
    private val trace: (String) -> ConfigTrace
) {

    class Result(private val configInfo: ConfigInfo?, val data: ByteArray?, private val error: String?) {
        /**
         * A null error is the only mark of success.
         */
        fun isSuccess(): Boolean = error == null

        fun configInfo(): ConfigInfo? = configInfo

        override fun toString(): String = "Result[$configInfo, ${data?.size ?: 0} bytes, ${error ?: "ok"}]"
    }

    fun execute(): Result {
        val entries = mutableMapOf<String, ByteArray>()
        ZipInputStream(source).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Directory entries are skipped, and a repeated name keeps the bytes of its last
                // entry.
                if (!entry.isDirectory) entries[entry.name] = zip.readBytes()
                entry = zip.nextEntry
            }
        }
        val manifest = entries["manifest"] ?: return Result(null, null, "no manifest")
        val properties = Properties().apply { load(StringReader(String(manifest, Charsets.UTF_8))) }
        val configCode = properties.getProperty("config_code").orEmpty()
        val type = properties.getProperty("type")?.toIntOrNull()
        val version = properties.getProperty("version")?.toIntOrNull()
        // An empty code, or a type or version that is missing or not a number, makes the manifest
        // bad.
        if (configCode.isEmpty() || type == null || version == null) return Result(null, null, "bad manifest: $properties")
        val info = ConfigInfo(configCode, type, version)
        val data = entries["data"] ?: return Result(info, null, "no data")
        val signature = entries["signature"] ?: return Result(info, null, "not signed")
        if (!verify(data, signature)) return Result(info, null, "signature check failed")
        // The higher of the stored and tracked versions is used. For example, stored 3 and tracked
        // 5 refuse a package of version 5 but accept version 6.
        val local = maxOf(dirConfig.configVersion(configCode), trace(configCode).version)
        if (local >= version) return Result(info, null, "version $local already on the device")
        return Result(info, data, null)
    }

    private fun verify(data: ByteArray, signature: ByteArray): Boolean {
        // A blank key makes every package fail the signature check.
        if (signatureKey.isBlank()) return false
        return try {
            // The key is read as pairs of hex digits; a pair that is not hex throws, and the
            // method then returns false.
            val keyBytes = signatureKey.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(keyBytes))
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(publicKey)
                update(data)
                verify(signature)
            }
        } catch (e: Exception) {
            // Every failure, whether a bad key or a malformed signature, counts as unverified.
            false
        }
    }
}
