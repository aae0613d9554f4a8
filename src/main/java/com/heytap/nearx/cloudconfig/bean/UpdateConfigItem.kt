/*
 * Carries one config entry of a check-update answer as a protobuf message, converted by the
 * companion ADAPTER. All five fields are nullable and travel under tags 1 to 5. decode fills them
 * as tags arrive and keeps the remaining bytes as unknown fields, which encode writes back after
 * the known ones. equals, hashCode and toString all work from the same ordered list of the five
 * values.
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
 * One config of a check-update answer: its code, type (1 database, 2 file, 3 zip), the newest
 * version, where to download that version, and whether the download waits for Wi-Fi (1).
 */
class UpdateConfigItem(
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val config_code: String? = null,
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val type: Int? = null,
    @field:WireField(tag = 3, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val version: Int? = null,
    @field:WireField(tag = 4, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val url: String? = null,
    @field:WireField(tag = 5, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val download_under_wifi: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * Builders are not used; this hidden override only satisfies Message.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateConfigItem) return false
        // Two items are equal only when their unknown bytes match as well as all five values.
        return unknownFields() == other.unknownFields() && fields() == other.fields()
    }

    override fun hashCode(): Int {
        // The hash is cached in the field inherited from Message, with 0 meaning not yet computed,
        // and it leaves the unknown bytes out.
        var result = hashCode
        if (result == 0) {
            result = fields().hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String =
        listOf("config_code", "type", "version", "url", "download_under_wifi").zip(fields())
            .filter { it.second != null }
            .joinToString(prefix = "UpdateConfigItem{", separator = ", ", postfix = "}") { "${it.first}=${it.second}" }

    /**
     * The order here is what toString's zip relies on.
     */
    private fun fields(): List<Any?> = listOf(config_code, type, version, url, download_under_wifi)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> =
            object : ProtoAdapter<UpdateConfigItem>(FieldEncoding.LENGTH_DELIMITED, UpdateConfigItem::class.java) {
                // Must match encode term by term; a null value adds nothing, and the unknown bytes
                // are counted last.
                override fun encodedSize(value: UpdateConfigItem): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code) +
                            ProtoAdapter.INT32.encodedSizeWithTag(2, value.type) +
                            ProtoAdapter.INT32.encodedSizeWithTag(3, value.version) +
                            ProtoAdapter.STRING.encodedSizeWithTag(4, value.url) +
                            ProtoAdapter.INT32.encodedSizeWithTag(5, value.download_under_wifi) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: UpdateConfigItem) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.type)
                    ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url)
                    ProtoAdapter.INT32.encodeWithTag(writer, 5, value.download_under_wifi)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): UpdateConfigItem {
                    var configCode: String? = null
                    var type: Int? = null
                    var version: Int? = null
                    var url: String? = null
                    var downloadUnderWifi: Int? = null
                    // Each tag read assigns its local; an unlisted tag is skipped, and a repeated
                    // tag keeps its last value.
                    val unknownFields = WireUtils.decodeFields(reader) {
                        when (it) {
                            1 -> configCode = ProtoAdapter.STRING.decode(reader)
                            2 -> type = ProtoAdapter.INT32.decode(reader)
                            3 -> version = ProtoAdapter.INT32.decode(reader)
                            4 -> url = ProtoAdapter.STRING.decode(reader)
                            5 -> downloadUnderWifi = ProtoAdapter.INT32.decode(reader)
                            else -> WireUtils.skipField(reader, it)
                        }
                    }
                    // The unknown bytes are passed on, so a later encode writes them again.
                    return UpdateConfigItem(configCode, type, version, url, downloadUnderWifi, unknownFields)
                }

                // The redacted copy keeps all five values, url included, and drops only the
                // unknown bytes.
                override fun redact(value: UpdateConfigItem): UpdateConfigItem =
                    UpdateConfigItem(value.config_code, value.type, value.version, value.url, value.download_under_wifi)
            }
    }
}
