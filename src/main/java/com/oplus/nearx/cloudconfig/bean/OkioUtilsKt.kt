/*
 * Kotlin extensions over Okio that gzip and un-gzip whole byte arrays in memory, and that wrap
 * streams and files as Okio sources and sinks.
 */
package com.oplus.nearx.cloudconfig.bean

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

/**
 * Reads the entire decompressed stream into memory. Input that is not valid gzip makes GzipSource
 * throw an IOException. Closing the buffer also closes the wrapped stream source.
 */
fun ByteArray.unGzip(): ByteArray {
    val source = ByteArrayInputStream(this).source()
    val buffer = GzipSource(source).buffer()
    val gzipdata = buffer.readByteArray()
    buffer.close()
    return gzipdata
}
fun ByteArray.gzip(): ByteArray {
    val output = ByteArrayOutputStream(this.size)
    try {
        val buffer = output.toSink().toGzipSink().toBuffer();
        try {
            buffer.write(this);
        } finally {
            // Closing flushes the buffer and makes GzipSink write the gzip trailer, so it must run
            // before toByteArray. Closing a ByteArrayOutputStream has no effect, so its bytes stay
            // readable afterwards.
            buffer.close();
        }
        return output.toByteArray();
    } finally {
        output.close();
    }
}
//OutputStream to Sink
fun OutputStream.toSink(): Sink = this.sink()

//File to Sink
fun File.toSink(): Sink = this.sink()

//Sink to BufferedSink
fun Sink.toBuffer(): BufferedSink = this.buffer()


//File to Source
fun File.toSource(): Source = this.source()

//Source to BufferedSource
fun Source.toBuffer(): BufferedSource = this.buffer()

//InputStream to Source
fun InputStream.toSource(): Source = this.source()

/**
 * ByteString inline 扩展属性
 */
inline val ByteString.sizes: Int get() = size

internal inline fun Source.toGzipSource(): GzipSource = GzipSource(this)

internal fun Sink.toGzipSink(): GzipSink = GzipSink(this)
