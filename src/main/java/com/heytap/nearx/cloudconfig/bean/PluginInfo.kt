/*
 * Defines an immutable protobuf message with four optional fields: a plugin name, an md5 string,
 * an unsigned 64-bit size and a path, plus raw unknown-field bytes. The companion ADAPTER turns
 * instances into wire bytes and back, handling fields by tag numbers 1 to 4. Decoding reads the
 * tags in whatever order they arrive and then builds a fresh instance. Every change goes through
 * copy, which gives a new object.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.protobuff.wire.FieldEncoding
import com.heytap.nearx.protobuff.wire.Message
import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import com.heytap.nearx.protobuff.wire.ProtoWriter
import com.heytap.nearx.protobuff.wire.WireField
import okio.ByteString

@Suppress("UNUSED")
class PluginInfo(
        @field:WireField(
                tag = 1,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        public val pluginName: String? = null,
        @field:WireField(
                tag = 2,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        public val md5: String? = null,
        @field:WireField(
                tag = 3,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#UINT64"
        )
        public val size: Long? = null,
        @field:WireField(
                tag = 4,
                adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        public val path: String? = null,
        unknownFields: ByteString = ByteString.EMPTY) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * The builder type is Nothing, so this is hidden from Kotlin and always throws. Use copy to
     * change a field instead.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        // Unknown fields are part of equality, so two messages with the same four known fields but
        // different retained bytes are not equal.
        return unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, and 0 means it has not been computed
        // yet. When every field is null the result is 0, so it is recomputed on each call. Unknown
        // fields are left out, which still fits equals because equal messages have equal known
        // fields.
        var result = hashCode
        if (result == 0) {
            result = pluginName?.hashCode() ?: 0
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out, so a message with nothing set prints as PluginInfo{}.
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
    }

    /**
     * Each argument defaults to the current value, so copy(md5 = x) changes only md5 and keeps the
     * unknown bytes.
     */
    fun copy(
            pluginName: String? = this.pluginName,
            md5: String? = this.md5,
            size: Long? = this.size,
            path: String? = this.path,
            unknownFields: ByteString = this.unknownFields()
    ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)

    companion object {
        // JvmField exposes ADAPTER as a plain static field, so Java code can read
        // PluginInfo.ADAPTER.
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object : ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                PluginInfo::class.java
        ){
            override fun encodedSize(value: PluginInfo): Int {
                var size = 0
                // This must match encode field for field, using the same adapters and tags, or the
                // length prefix written for an enclosing message will be wrong.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5)
                size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.path)
                // Unknown fields are counted by their raw byte length because they are written
                // back unchanged.
                size += value.unknownFields().sizeOf()
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginName)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.path)
                // Unknown bytes are written after the known tags, so fields this class does not
                // recognise survive a decode and encode round trip.
                writer.writeBytes(value.unknownFields())
            }

            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // A tag that is missing leaves its variable null. A tag that appears twice
                // overwrites the earlier value, so the last occurrence wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = ProtoAdapter.STRING.decode(reader)
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> path = ProtoAdapter.STRING.decode(reader)
                        else -> reader.skipField(tag)
                    }
                }
                return PluginInfo(
                        pluginName = pluginName,
                        md5 = md5,
                        size = size,
                        path = path,
                        unknownFields = unknownFields)
            }

            // Redaction only clears the unknown bytes and keeps all four known fields, including
            // path and md5, unchanged.
            override fun redact(value: PluginInfo): PluginInfo = value.copy(
                    unknownFields = ByteString.EMPTY)
        }
    }
}
