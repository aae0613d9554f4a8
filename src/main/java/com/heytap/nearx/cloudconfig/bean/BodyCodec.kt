/*
 * Compresses and decompresses whole byte arrays with gzip through okio. The rest are one-line
 * extension wrappers that rename okio's sink, source, buffer and gzip calls so they can be
 * chained, as gzip does with OutputStream to Sink to GzipSink to BufferedSink.
 */
package com.heytap.nearx.cloudconfig.bean

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

fun ByteArray.unGzip(): ByteArray {
    val source = ByteArrayInputStream(this).source()
    val gzipSource = GzipSource(source).buffer()
    val result = gzipSource.readByteArray()
    gzipSource.close()
    return result
}

@Throws(IOException::class)
fun ByteArray.gzip(): ByteArray {
    val result = ByteArrayOutputStream(size).use { byteArrayOutputStream ->
        byteArrayOutputStream.toSink().toGzipSink().toBuffer().use { gzipSink ->
            gzipSink.write(this)
        }
        // The stream is read only after the inner use block has closed the gzip sink, because
        // closing writes the gzip trailer; reading earlier would give incomplete output.
        byteArrayOutputStream.toByteArray()
    }
    return result
}

fun OutputStream.toSink() = sink()

fun File.toSink() = sink()

fun Sink.toBuffer() = buffer()

fun File.toSource() = source()

fun Source.toBuffer() = buffer()

fun InputStream.toSource() = source()

fun ByteString.size() = this.size

fun Source.toGzipSource() = GzipSource(this)


fun Sink.toGzipSink() = GzipSink(this)
