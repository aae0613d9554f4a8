/*
 * Holds a zip config's manifest as a protobuf message and converts it to and from the wire format
 * through the ADAPTER in its companion. Only the four tagged fields travel on the wire: encode and
 * encodedSize write tags 1 to 4 plus the kept unknown bytes, and decode rebuilds only those four,
 * leaving isFileExist and status at their defaults. equals, hashCode, toString and copy all see
 * the two device-side fields as well. So two manifests that encode to the same bytes can still be
 * unequal.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.protobuff.wire.FieldEncoding
import com.heytap.nearx.protobuff.wire.Message
import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import com.heytap.nearx.protobuff.wire.ProtoWriter
import com.heytap.nearx.protobuff.wire.WireField
import okio.ByteString

/**
 * The manifest of a zip config: the artifact, its version and its plugins. isFileExist and status
 * are filled on the device (status 0 read from the files, 1 and 2 stand-ins for a failed update).
 */
class TapManifest(
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val artifactId: String? = null,
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val artifactVersion: Int? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.heytap.nearx.cloudconfig.bean.PluginInfo#ADAPTER",
        label = WireField.Label.REPEATED
    ) val pluginList: List<PluginInfo> = emptyList(),
    @field:WireField(tag = 4, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val extInfo: String? = null,
    val isFileExist: Boolean = false,
    val status: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<TapManifest, Nothing>(ADAPTER, unknownFields) {

    /**
     * Builders are not used; this hidden override only satisfies Message, and copy takes its
     * place.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TapManifest) return false
        // Equality needs the same retained unknown bytes as well as the same six values in the
        // same order, compared through the list from fields().
        return unknownFields() == other.unknownFields() && fields() == other.fields()
    }

    override fun hashCode(): Int {
        // hashCode is the cached field inherited from Message, where 0 means not yet computed, so
        // the list hash is worked out on the first call and stored. Unknown bytes are left out of
        // the hash, which still agrees with equals because equal messages have equal field lists.
        var result = hashCode
        if (result == 0) {
            result = fields().hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String =
        "TapManifest{artifactId=$artifactId, artifactVersion=$artifactVersion, pluginList=$pluginList, " +
                "extInfo=$extInfo, isFileExist=$isFileExist, status=$status}"

    /**
     * Shared by equals and hashCode so both cover the same six values in the same order.
     */
    private fun fields(): List<Any?> = listOf(artifactId, artifactVersion, pluginList, extInfo, isFileExist, status)

    /**
     * Passes this message's unknown bytes on, so the copy re-encodes anything this one decoded
     * under tags it did not know.
     */
    fun copy(
        artifactId: String? = this.artifactId,
        artifactVersion: Int? = this.artifactVersion,
        pluginList: List<PluginInfo> = this.pluginList,
        extInfo: String? = this.extInfo,
        isFileExist: Boolean = this.isFileExist,
        status: Int = this.status
    ): TapManifest = TapManifest(artifactId, artifactVersion, pluginList, extInfo, isFileExist, status, unknownFields())

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TapManifest> =
            object : ProtoAdapter<TapManifest>(FieldEncoding.LENGTH_DELIMITED, TapManifest::class.java) {
                // Must agree byte for byte with encode: each encodedSizeWithTag counts what the
                // matching encodeWithTag writes, and a null value adds nothing.
                override fun encodedSize(value: TapManifest): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.artifactId) +
                            ProtoAdapter.INT32.encodedSizeWithTag(2, value.artifactVersion) +
                            PluginInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.pluginList) +
                            ProtoAdapter.STRING.encodedSizeWithTag(4, value.extInfo) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: TapManifest) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.artifactId)
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.artifactVersion)
                    PluginInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.pluginList)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.extInfo)
                    // Unknown bytes go last, after the known tags, matching the last term of the
                    // size sum above.
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): TapManifest {
                    var artifactId: String? = null
                    var artifactVersion: Int? = null
                    // Tag 3 may arrive as many separate entries; each one is appended here in the
                    // order read.
                    val pluginList = mutableListOf<PluginInfo>()
                    var extInfo: String? = null
                    // decodeFields hands each field tag to the lambda in turn and returns the
                    // ByteString kept as the message's unknown fields.
                    val unknownFields = WireUtils.decodeFields(reader) {
                        when (it) {
                            // If a scalar tag appears more than once, each read overwrites the
                            // last, so the final value wins.
                            1 -> artifactId = ProtoAdapter.STRING.decode(reader)
                            2 -> artifactVersion = ProtoAdapter.INT32.decode(reader)
                            3 -> pluginList.add(PluginInfo.ADAPTER.decode(reader))
                            4 -> extInfo = ProtoAdapter.STRING.decode(reader)
                            else -> WireUtils.skipField(reader, it)
                        }
                    }
                    // isFileExist and status are not on the wire, so a decoded manifest has false
                    // and 0 until copy sets other values.
                    return TapManifest(artifactId, artifactVersion, pluginList, extInfo, unknownFields = unknownFields)
                }

                // The redacted copy keeps every scalar and the two device-side fields, redacts
                // each plugin through its own adapter and drops the unknown bytes.
                override fun redact(value: TapManifest): TapManifest =
                    TapManifest(
                        value.artifactId, value.artifactVersion,
                        WireUtils.redactElements(value.pluginList, PluginInfo.ADAPTER), value.extInfo,
                        value.isFileExist, value.status
                    )
            }
    }
}
