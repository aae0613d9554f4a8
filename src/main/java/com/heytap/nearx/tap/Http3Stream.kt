/*
 * Carries one request/response exchange over a quiche Connection through a Handler. The
 * constructor turns the headers into a map and sends them at once, setting fin when outFinished is
 * true. BodySink pushes the request body through a 10000-byte direct buffer with sendBody. Closing
 * the sink sends an empty final body with fin. BodySource pulls the response body with receiveBody
 * until it returns -1, takeHeaders reads the response headers, and closeStream records an error
 * code that makes later writes and reads throw. The sink and the source share one StreamTimeout.
 */
package com.heytap.nearx.tap

import com.heytap.common.Logger2
import com.heytap.nearx.net.quiche.Connection
import com.heytap.nearx.net.quiche.Handler
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import okio.AsyncTimeout
import okio.Buffer
import okio.Sink
import okio.Source
import okio.Timeout

class Http3Stream(
    connection: Connection,
    headers: List<Http3Header>,
    private val outFinished: Boolean,
    private val logger: Logger2,
    private val receiveTimeout: Long,
    private val sendTimeout: Long
) {
    val source: Source = BodySource()
    val sink: Sink = BodySink()
    /**
     * Written only by closeStream and checked at the start of write and read, not partway through
     * a transfer.
     */
    private var errorCode: ErrorCode? = null
    private val timeout = StreamTimeout()
    private val handler: Handler

    init {
        val map = LinkedHashMap<String, String>()
        for (header in headers) {
            val name = header.name.string(StandardCharsets.US_ASCII)
            val value = header.value.string(Util2.UTF_8)
            // On duplicate names the LinkedHashMap keeps the first position and the last value.
            map[name] = value
        }
        handler = Handler(connection)
        // The headers go out inside the constructor, so building the stream can throw IOException,
        // which Http3Connection.newStream wraps.
        handler.sendHeaders(map, outFinished, sendTimeout)
    }

    private inner class BodySink : Sink {
        private val writeBuffer: ByteBuffer
        private var closed = false

        init {
            // rewind then flip leaves position and limit at 0, so an emit before any write sends
            // zero bytes.
            writeBuffer = ByteBuffer.allocateDirect(10000)
            writeBuffer.rewind()
            writeBuffer.flip()
        }

        @Throws(IOException::class)
        private fun emit() {
            logger.log("TapHttp", "[FramingSink][emit]", null)
            if (closed) throw Http3IOException("stream closed")
            try {
                handler.sendBody(writeBuffer, false, sendTimeout)
            } catch (e: IOException) {
                logger.log("TapHttp", "Http3 send body failed: $e")
                throw Http3IOException(e)
            }
            writeBuffer.rewind()
            writeBuffer.flip()
        }

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            // The fin already went out with the headers, so body bytes are silently dropped.
            if (outFinished) {
                return
            }
            if (closed) {
                throw Http3IOException("stream closed")
            }
            if (errorCode != null) {
                throw Http3IOException("error code: " + errorCode!!.code)
            }
            var written = byteCount
            while (written > 0) {
                // clear opens all 10000 bytes, the read copies at most that many, and flip sets
                // the limit to the count read at position 0. For example, a read of 4096 with
                // byteCount 6000 leaves written at 1904, and the loop runs again.
                writeBuffer.clear()
                val read = source.read(writeBuffer)
                writeBuffer.flip()
                writeBuffer.rewind()
                // A read of 0 or -1 ends the loop even if part of byteCount has not been sent.
                if (read <= 0) {
                    break
                }
                emit()
                written -= read.toLong()
            }
        }

        @Throws(IOException::class)
        override fun flush() {
            if (outFinished) {
                return
            }
            // write already emitted each chunk and reset the limit to 0, so after a write this
            // sends zero bytes without fin.
            emit()
        }

        override fun timeout(): Timeout {
            return this@Http3Stream.timeout
        }

        @Throws(IOException::class)
        override fun close() {
            // A second close, or any close when outFinished is set, does nothing, so fin is sent
            // at most once from here.
            if (outFinished || closed) {
                return
            }

            try {
                // closed is set before sending, so the sink stays closed even if the final
                // sendBody throws.
                closed = true
                // Position and limit become 0, so the last sendBody carries no bytes and only the
                // fin flag.
                writeBuffer.rewind()
                writeBuffer.flip()
                handler.sendBody(writeBuffer, true, sendTimeout)
            } catch (e: IOException) {
                logger.log("TapHttp", "Http3 send body failed: $e")
                throw Http3IOException(e)
            }
        }
    }

    private inner class BodySource : Source {
        private var closed = false
        private var finished = false
        /**
         * Reused for every receive, and each chunk is copied into the sink before the next
         * receiveBody clears it.
         */
        private val receiveBuffer: ByteBuffer = ByteBuffer.allocateDirect(10000)

        @Throws(Http3IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            try {
                if (closed) {
                    throw Http3IOException("stream closed")
                }
                if (errorCode != null) {
                    throw Http3IOException("error code: ${errorCode!!.code}")
                }
                if (finished) {
                    return -1
                }
                var totalRead: Long = 0
                while (totalRead < byteCount) {
                    receiveBuffer.clear()
                    val read = handler.receiveBody(receiveBuffer, receiveTimeout)
                    if (read == -1L) {
                        // End of body closes the handler and sets finished, so later reads return
                        // -1 and close skips the read shutdown.
                        handler.close()
                        finished = true
                        break
                    }
                    totalRead += read
                    // The limit is set to the received count and the position to 0, so sink.write
                    // copies exactly the new bytes.
                    receiveBuffer.limit(read.toInt())
                    receiveBuffer.rewind()
                    sink.write(receiveBuffer)
                }
                return totalRead
            } catch (e: IOException) {
                logger.log("TapHttp", "Http3 read data failed: $e")
                throw Http3IOException(e)
            }
        }

        override fun timeout(): Timeout {
            return this@Http3Stream.timeout
        }

        override fun close() {
            closed = true
            // The read side is shut down only when the body was not fully received, because after
            // -1 the handler is already closed.
            if (!finished) {
                handler.shutdown(Handler.StreamDirection.READ)
            }
        }
    }

    /**
     * Only records the code and leaves the handler untouched, so the next write or read throws
     * with this code.
     */
    fun closeStream(errorCode: ErrorCode) {
        logger.log("TapHttp", "[Http3Stream][close]$errorCode", null)
        this.errorCode = errorCode
    }

    /**
     * Synchronized on the stream, so concurrent callers wait in turn while receiveTimeout is
     * passed to the handler.
     */
    @Synchronized
    @Throws(Http3IOException::class)
    fun takeHeaders(): Map<String, String> {
        try {
            logger.log("TapHttp", "[Http3Stream][takeHeaders]enter", null)
            return handler.receiveHeaders(receiveTimeout)
        } catch (e: IOException) {
            logger.log("TapHttp", "Http3 take headers failed: $e")
            throw Http3IOException(e)
        }
    }

    /**
     * timedOut is empty, so an expired deadline triggers nothing here, and timeout exceptions come
     * out as Http3IOException wrapping the cause.
     */
    private class StreamTimeout : AsyncTimeout() {
        override fun timedOut() {}
        override fun newTimeoutException(cause: IOException?): IOException {
            return Http3IOException(cause)
        }
    }
}
