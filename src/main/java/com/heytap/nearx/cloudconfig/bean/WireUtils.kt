package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import okio.ByteString

/**
 * The decode helpers of WireKt under the names the message adapters call.
 */
object WireUtils {

    fun decodeFields(reader: ProtoReader, tagHandler: (Int) -> Any?): ByteString = reader.forEachTag(tagHandler)

    fun skipField(reader: ProtoReader, tag: Int) = reader.skipField(tag)

    fun <T> redactElements(list: List<T>, adapter: ProtoAdapter<T>): List<T> = list.redactElements(adapter)
}

/**
 * The size in bytes.
 */
fun ByteString.sizeOf(): Int = size
