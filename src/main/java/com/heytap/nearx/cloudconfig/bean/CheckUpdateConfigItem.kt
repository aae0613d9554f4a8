/*
 * Models one protobuf-style entry pairing a config_code string (tag 1) with an Int version (tag
 * 2), and keeps any unrecognized bytes as unknownFields. The companion ADAPTER does the wire work:
 * encodedSize and encode walk the fields in tag order, decode rebuilds an instance from a reader,
 * and redact drops the unknown bytes. Changed instances are derived through copy.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.protobuff.wire.FieldEncoding
import com.heytap.nearx.protobuff.wire.Message
import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import com.heytap.nearx.protobuff.wire.ProtoWriter
import com.heytap.nearx.protobuff.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

/**
 *
 * Description  检测更新配置项
 *
 *
 */
class CheckUpdateConfigItem(
    /**
     * 配置ID
     */
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val config_code: String? = null,
    /**
     * 当前配置版本
     */
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) :
    Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * Hidden from Kotlin, and any call throws AssertionError; derive changed instances with copy
     * instead.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Unknown bytes take part in equality, so two items with the same config_code and version
        // but different retained unknown fields compare unequal.
        return unknownFields() == other.unknownFields() && config_code == other.config_code &&
                version == other.version
    }

    override fun hashCode(): Int {
        // Reads the cached value from the inherited hashCode field; 0 means not yet computed, so a
        // combination that really hashes to 0 is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = if (config_code != null) config_code.hashCode() else 0
            // Example: config_code null and version 5 gives 0 * 37 + 5 = 5. unknownFields are not
            // mixed in, although equals checks them.
            result = result * 37 + (if (version != null) version.hashCode() else 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        if (config_code != null) builder.append(", config_code=").append(config_code)
        if (version != null) builder.append(", version=").append(version)
        // Each present field is prefixed with ", " and replace(0, 2, ...) swaps the first prefix
        // for the class name; with both fields null the builder is empty and the result is
        // CheckUpdateConfigItem{}.
        return builder.replace(0, 2, "CheckUpdateConfigItem{").append('}').toString()
    }

    fun copy(
        config_code: String? = this.config_code,
        version: Int? = this.version,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(config_code, version, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> =
            object : ProtoAdapter<CheckUpdateConfigItem>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigItem::class.java
            ) {
                // Must equal the bytes encode writes: tag 1, tag 2, then the raw unknown bytes.
                override fun encodedSize(value: CheckUpdateConfigItem): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code) +
                            ProtoAdapter.INT32.encodedSizeWithTag(2, value.version) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                    var config_code: String? = null
                    var version: Int? = null
                    // The lambda gets each field tag that is read and decodes it from the same
                    // reader; the ByteString that decodeFields returns is kept as the
                    // unknownFields of the result.
                    val unknownFields = WireUtils.decodeFields(reader) {
                        when (it) {
                            // A repeated tag 1 or 2 overwrites the earlier value, so the last
                            // occurrence wins.
                            1 -> config_code = ProtoAdapter.STRING.decode(reader)
                            2 -> version = ProtoAdapter.INT32.decode(reader)
                            else -> WireUtils.skipField(reader, it)
                        }
                    }
                    return CheckUpdateConfigItem(config_code, version, unknownFields)
                }

                override fun redact(value: CheckUpdateConfigItem): CheckUpdateConfigItem =
                    value.copy(unknownFields = ByteString.EMPTY)
            }
    }
}
