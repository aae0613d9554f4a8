/*
 * Models a message bundling a repeated list of CheckUpdateConfigItem entries (tag 1), a product_id
 * (tag 2), a nested SystemCondition (tag 3) and a string-to-string custom_params map (tag 4), plus
 * retained unknown bytes. The companion ADAPTER hands each field to the item, SystemCondition,
 * STRING or map adapter, so encoding or decoding a request drives those nested adapters in tag
 * order. redact recurses into the items and the system condition. custom_params has no default, so
 * every construction must supply a map.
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
 * Description  检测配置更新请求类
 *
 *
 */
class CheckUpdateConfigRequest(
    /**
     * 配置项列表
     */
    @field:WireField(
        tag = 1,
        adapter = "com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem#ADAPTER",
        label = WireField.Label.REPEATED
    ) val item_list: List<CheckUpdateConfigItem> = emptyList(),
    /**
     * 产品ID
     */
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val product_id: String? = null,
    /**
     * 系统信息
     */
    @field:WireField(tag = 3, adapter = "com.heytap.nearx.cloudconfig.bean.SystemCondition#ADAPTER") val system_condition: SystemCondition? = null,
    /**
     * 自定义参数
     */
    @field:WireField(tag = 4, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING", keyAdapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val custom_params: Map<String, String>,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * Hidden from Kotlin, and any call throws AssertionError; use copy to get a changed request.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        // Compares every field plus the unknown bytes; item_list and custom_params use List and
        // Map equality, so item order matters but map entry order does not.
        return unknownFields() == other.unknownFields() && item_list == other.item_list &&
                product_id == other.product_id && system_condition == other.system_condition &&
                custom_params == other.custom_params
    }

    override fun hashCode(): Int {
        // Same caching as the item: 0 in the inherited hashCode field means compute now, so a true
        // hash of 0 is recomputed each time.
        var result = hashCode
        if (result == 0) {
            // Example: an empty list hashes to 1, and with null product_id and system_condition
            // and an empty map (hash 0) the result is ((1 * 37 + 0) * 37 + 0) * 37 + 0 = 50653.
            result = item_list.hashCode()
            result = result * 37 + (if (product_id != null) product_id.hashCode() else 0)
            result = result * 37 + (if (system_condition != null) system_condition.hashCode() else 0)
            result = result * 37 + custom_params.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        // Empty collections and null fields are left out; the first ", " is then replaced by the
        // class name, giving CheckUpdateConfigRequest{} when nothing is set.
        if (item_list.isNotEmpty()) builder.append(", item_list=").append(item_list)
        if (product_id != null) builder.append(", product_id=").append(product_id)
        if (system_condition != null) builder.append(", system_condition=").append(system_condition)
        if (custom_params.isNotEmpty()) builder.append(", custom_params=").append(custom_params)
        return builder.replace(0, 2, "CheckUpdateConfigRequest{").append('}').toString()
    }

    fun copy(
        item_list: List<CheckUpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        system_condition: SystemCondition? = this.system_condition,
        custom_params: Map<String, String> = this.custom_params,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigRequest =
        CheckUpdateConfigRequest(item_list, product_id, system_condition, custom_params, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> =
            object : ProtoAdapter<CheckUpdateConfigRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigRequest::class.java
            ) {
                // Built once with the adapter and reused for the size, encode and decode of tag 4.
                private val custom_paramsAdapter: ProtoAdapter<Map<String, String>> =
                    ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)

                // The sum must match what encode writes: the item list under tag 1, then tags 2, 3
                // and 4, then the unknown bytes.
                override fun encodedSize(value: CheckUpdateConfigRequest): Int =
                    CheckUpdateConfigItem.ADAPTER.asRepeated()
                        .encodedSizeWithTag(1, value.item_list) +
                            ProtoAdapter.STRING.encodedSizeWithTag(2, value.product_id) +
                            SystemCondition.ADAPTER.encodedSizeWithTag(
                                3,
                                value.system_condition
                            ) +
                            custom_paramsAdapter.encodedSizeWithTag(4, value.custom_params) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                    CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item_list)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.product_id)
                    SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition)
                    custom_paramsAdapter.encodeWithTag(writer, 4, value.custom_params)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                    // Collections start empty and fill as tags arrive, so a request with no tag 1
                    // or 4 decodes to an empty list and an empty map, never null.
                    val item_list = mutableListOf<CheckUpdateConfigItem>()
                    var product_id: String? = null
                    var system_condition: SystemCondition? = null
                    val custom_params = mutableMapOf<String, String>()
                    val unknownFields = WireUtils.decodeFields(
                        reader
                    ) {
                        when (it) {
                            // Each tag 1 occurrence decodes one item and appends it, keeping wire
                            // order.
                            1 -> item_list.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                            2 -> product_id = ProtoAdapter.STRING.decode(reader)
                            // A repeated tag 3 replaces the earlier SystemCondition rather than
                            // merging into it.
                            3 -> system_condition = SystemCondition.ADAPTER.decode(reader)
                            // Each tag 4 occurrence yields a map that is merged in with putAll, so
                            // a key seen again overwrites its earlier value.
                            4 -> custom_params.putAll(custom_paramsAdapter.decode(reader))
                            else -> WireUtils.skipField(reader, it)
                        }
                    }
                    return CheckUpdateConfigRequest(
                        item_list, product_id, system_condition, custom_params, unknownFields
                    )
                }

                // Redacts each item and the nested SystemCondition with their own adapters and
                // drops this request's unknown bytes; product_id and custom_params are copied
                // unchanged.
                override fun redact(value: CheckUpdateConfigRequest): CheckUpdateConfigRequest =
                    value.copy(
                        item_list = WireUtils.redactElements(
                            value.item_list,
                            CheckUpdateConfigItem.ADAPTER
                        ),
                        system_condition = value.system_condition?.let {
                            // A null system_condition stays null; only a present one is redacted.
                            SystemCondition.ADAPTER.redact(it)
                        },
                        unknownFields = okio.ByteString.EMPTY
                    )
            }
    }
}
