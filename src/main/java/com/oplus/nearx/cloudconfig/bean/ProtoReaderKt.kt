/*
 * Drives a ProtoReader through one message, handing each tag to the handler until nextTag returns
 * -1, then ending the message with its begin token.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.cloudconfig.bean.ProtoReader
import okio.ByteString

internal inline fun ProtoReader.forEachTag(tagHandler: (Int) -> Any): ByteString {
    val token = beginMessage()
    while (true) {
        val tag = nextTag()
        if (tag == -1) break
        tagHandler(tag)
    }
    endMessage(token)
    return ByteString.EMPTY
}

internal inline fun ProtoReader.skipUnknownField(tag:Int): Unit{

}
