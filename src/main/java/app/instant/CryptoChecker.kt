/*
 * Reports file-based encryption by comparing the ro.crypto.type system property with "file".
 */
package app.instant

import android.os.SystemProperties

/**
 * 文件加密检测
 */
object CryptoChecker {
    private const val ro_crypto_type = "ro.crypto.type"
    private const val crypto_type_file = "file"

    fun isFileEncrypted(): Boolean {
        return crypto_type_file == SystemProperties.get(ro_crypto_type)
    }
}
