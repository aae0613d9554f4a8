/*
 * Holds a check-update answer as a protobuf message, together with the adapter that sizes, writes,
 * reads and redacts it field by field. Decode gathers tags 1 to 3 into local variables and builds
 * the object once at the end, keeping unrecognised tags as bytes so a later encode writes them
 * back.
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
 * The answer to a check-update request: 200 on success, the configs with a newer version, and the
 * product's newest version.
 */
class CheckUpdateConfigResponse(
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val error_code: Int? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.heytap.nearx.cloudconfig.bean.UpdateConfigItem#ADAPTER",
        label = WireField.Label.REPEATED
    ) val item_list: List<UpdateConfigItem> = emptyList(),
    @field:WireField(tag = 3, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val product_max_version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists for this message (its builder type is Nothing), so the call only throws;
     * instances are made with the constructor.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        // Two responses are equal only when their unknown bytes match too; the hash below leaves
        // those bytes out, which stays consistent because equal responses share the three fields
        // it uses.
        return unknownFields() == other.unknownFields() && error_code == other.error_code &&
                item_list == other.item_list && product_max_version == other.product_max_version
    }

    override fun hashCode(): Int {
        // The hash is cached in the message's hashCode field with 0 meaning not yet computed, so a
        // list hash that happens to be 0 is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = listOf(error_code, item_list, product_max_version).hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String =
        "CheckUpdateConfigResponse{error_code=$error_code, item_list=$item_list, product_max_version=$product_max_version}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> =
            object : ProtoAdapter<CheckUpdateConfigResponse>(
                FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigResponse::class.java
            ) {
                // Must count exactly the fields that encode writes, under the same tags, or the
                // written length would not match the bytes.
                override fun encodedSize(value: CheckUpdateConfigResponse): Int =
                    ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code) +
                            UpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list) +
                            ProtoAdapter.INT32.encodedSizeWithTag(3, value.product_max_version) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code)
                    UpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list)
                    ProtoAdapter.INT32.encodeWithTag(writer, 3, value.product_max_version)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                    var errorCode: Int? = null
                    // Tag 2 repeats: each occurrence appends one item, so the list keeps wire
                    // order; a repeated tag 1 or 3 simply overwrites, leaving the last value.
                    val itemList = mutableListOf<UpdateConfigItem>()
                    var productMaxVersion: Int? = null
                    val unknownFields = WireUtils.decodeFields(reader) {
                        when (it) {
                            1 -> errorCode = ProtoAdapter.INT32.decode(reader)
                            2 -> itemList.add(UpdateConfigItem.ADAPTER.decode(reader))
                            3 -> productMaxVersion = ProtoAdapter.INT32.decode(reader)
                            else -> WireUtils.skipField(reader, it)
                        }
                    }
                    return CheckUpdateConfigResponse(errorCode, itemList, productMaxVersion, unknownFields)
                }

                // Keeps the three fields and passes each item through its own redaction, but drops
                // the unknown bytes because the constructor's default empty value is used.
                override fun redact(value: CheckUpdateConfigResponse): CheckUpdateConfigResponse =
                    CheckUpdateConfigResponse(
                        value.error_code, WireUtils.redactElements(value.item_list, UpdateConfigItem.ADAPTER),
                        value.product_max_version
                    )
            }
    }
}
