/*
 * Wire protobuf helpers: redactElements maps each list element through the adapter's redact, and
 * forEachTag reads one message's tags between beginMessage and endMessage, passing each tag to a
 * callback.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import okio.ByteString

fun <T> List<T>.redactElements(adapter: ProtoAdapter<T>): List<T> {
    return map { adapter.redact(it) }
}

fun ProtoReader.forEachTag(tagHandler: (Int) -> Any?): ByteString {
    val token = beginMessage()
    var tag = nextTag()
    while (tag != -1) {
        tagHandler(tag)
        tag = nextTag()
    }
    endMessage(token)
    return  ByteString.EMPTY
}

fun ProtoReader.readUnknownField(tag: Int){
}
