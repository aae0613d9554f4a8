/*
 * Holds one protobuf-style message with four optional plugin fields (name, md5, size, path) plus
 * any unknown fields kept from decoding. Its companion ADAPTER measures, writes and reads the four
 * fields under tags 1 to 4. Any other tag is carried through unknownFields, so decoding and then
 * re-encoding keeps it. equals compares unknownFields and all four fields.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.WireField
import com.oplus.nearx.protobuff.wire.b_2
import com.oplus.nearx.protobuff.wire.c
import java.io.IOException
import okio.ByteString

class PluginInfo(
    @field:WireField(
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING",
        tag = 1 ) val pluginName: String? = null,
    @field:WireField(
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING",
        tag = 2 ) val md5: String? = null,
    @field:WireField(
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#UINT64",
        tag = 3 ) val size: Long? = null,
    @field:WireField(
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING",
        tag = 4 ) val path: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists (the builder type is Nothing), and calling this throws, so new values come
   * from the constructor or copy.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginInfo) return false
    return unknownFields() == other.unknownFields() &&
        pluginName == other.pluginName &&
        md5 == other.md5 &&
        size == other.size &&
        path == other.path
  }

  override fun hashCode(): Int {
    // hashCode is a cached field where 0 means not yet computed, so a message whose result is
    // really 0 recomputes it on every call, for example when all four fields are null.
    var result = hashCode
    if (result == 0) {
      result = pluginName?.hashCode() ?: 0
      result = result * 37 + (md5?.hashCode() ?: 0)
      result = result * 37 + (size?.hashCode() ?: 0)
      result = result * 37 + (path?.hashCode() ?: 0)
      // unknownFields is not mixed into the hash, although equals compares it.
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so a message with only md5 = "ab" prints PluginInfo{md5=ab}, and
    // an empty one prints PluginInfo{}.
    if (pluginName != null) result += """pluginName=$pluginName"""
    if (md5 != null) result += """md5=$md5"""
    if (size != null) result += """size=$size"""
    if (path != null) result += """path=$path"""
    return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so copy(size = 5L) changes only size and keeps
   * the other fields and unknownFields.
   */
  fun copy(
    pluginName: String? = this.pluginName,
    md5: String? = this.md5,
    size: Long? = this.size,
    path: String? = this.path,
    unknownFields: ByteString = this.unknownFields()
  ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)

  companion object {
    @JvmField val ADAPTER : ProtoAdapter<PluginInfo> = object : ProtoAdapter<PluginInfo>(FieldEncoding.LENGTH_DELIMITED,
        PluginInfo::class.java) {
      // Encoded size of the message
      override fun a(value: PluginInfo): Int = ProtoAdapter.p.a(1, value.pluginName) +
          ProtoAdapter.p.a(2, value.md5) +
          ProtoAdapter.j.a(3, value.size) +
          ProtoAdapter.p.a(4, value.path) +
          value.unknownFields().byteStringSize()

      // Writes the message
      @Throws(IOException::class)
      override fun a(writer: c, value: PluginInfo) {
        ProtoAdapter.p.a(writer, 1, value.pluginName)
        ProtoAdapter.p.a(writer, 2, value.md5)
        ProtoAdapter.j.a(writer, 3, value.size)
        ProtoAdapter.p.a(writer, 4, value.path)
        // The stored unknown-field bytes are written after the four known fields.
        writer.a(value.unknownFields())
      }

      // Reads the message
      override fun b(reader: b_2): PluginInfo {
        var pluginName: String? = null
        var md5: String? = null
        var size: Long? = null
        var path: String? = null
        // The lambda runs once per tag read, and forEachTag returns the bytes gathered from the
        // skipped tags. A tag that never appears leaves its field null, and a repeated tag
        // overwrites the earlier value, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginName = ProtoAdapter.p.b(reader)
            2 -> md5 = ProtoAdapter.p.b(reader)
            3 -> size = ProtoAdapter.j.b(reader)
            4 -> path = ProtoAdapter.p.b(reader)
            else -> reader.skipUnknownField(tag)
          }
        }
        return PluginInfo(
            pluginName = pluginName,
            md5 = md5,
            size = size,
            path = path,
            unknownFields = unknownFields
        )
      }
    }
  }
}
