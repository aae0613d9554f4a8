/*
 * Encrypts byte arrays with AES under a fresh random IV and joins byte arrays. getAES returns the
 * cipher text paired with the encoded IV, and the caller must keep both to decrypt.
 */
package app.instant

import com.oplus.nearx.track.internal.utils.j
import com.oplus.nearx.track.internal.utils.Logger
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun ByteArray.getAESWithCBCPKCS5Padding(key: String): Pair<ByteArray, String>? {
    return getAES(key, "AES/CBC/PKCS5Padding")
}

// Returns the cipher text and the encoded random IV, or null if encryption fails.
fun ByteArray.getAES(key: String, transformation: String): Pair<ByteArray, String>? {

    // Empty key or input gives an empty pair rather than null, so null only ever means an
    // exception was thrown.
    if (key.isEmpty() || this.isEmpty()) {
        return Pair(ByteArray(0), "")
    }

    var desKey: ByteArray? = ByteArray(0)
    var desKeyString = ""
    try {
        val cipher = Cipher.getInstance(transformation)
        val encryKey = key.toByteArray(Charsets.UTF_8)
        // Key bytes truncated or zero-padded to 16 bytes
        var originByte = ByteArray(16)
        var index = 0
        // For example, a 3-byte key fills bytes 0 to 2 and leaves 13 zeros, and a 20-byte key
        // keeps only its first 16 bytes.
        while (index < encryKey.size && index < 16) {
            originByte[index] = encryKey[index]
            index++
        }

        val scretKeySpec = SecretKeySpec(originByte, "AES")

        // A new IV on each call makes equal inputs encrypt to different outputs.
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, scretKeySpec, ivSpec)

        desKey = cipher.doFinal(this)
        desKeyString = iv.encode()
    } catch (e: Exception) {
        Logger.getInstance().e(
            "TrackExt",
            "getAES， ${Logger.getStackTraceString(e)}"
        )
        // Null here makes the let below return null instead of a pair.
        desKey = null
    }
    return desKey?.let {
        Pair(it, desKeyString)
    }
}

/**
 * Concatenates the receiver and then the argument, so [1, 2] merged with [3] gives [1, 2, 3].
 */
fun ByteArray.byteMerger(byte: ByteArray): ByteArray {
    val result = ByteArray(this.size + byte.size)
    System.arraycopy(this, 0, result, 0, this.size)
    System.arraycopy(byte, 0, result, this.size, byte.size)
    return result
}
