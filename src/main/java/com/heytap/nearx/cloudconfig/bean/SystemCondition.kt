/*
 * Carries the device facts sent with a config update check as a protobuf message of eleven
 * optional fields, tags 1 to 11, together with the adapter that sizes, writes, reads and redacts
 * it. Equality, hashing and toString all go through one private list of the fields in tag order,
 * and the adapter builds instances only through the constructor, keeping unknown tags as bytes.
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
 * The device a config update check is for: configs can be limited to brands, models, regions,
 * versions and networks.
 */
class SystemCondition(
    @field:WireField(tag = 1, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val brand: String? = null,
    @field:WireField(tag = 2, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val sdk_version: Int? = null,
    @field:WireField(tag = 3, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val model: String? = null,
    @field:WireField(tag = 4, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val region: String? = null,
    @field:WireField(tag = 5, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val language: String? = null,
    @field:WireField(tag = 6, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val screen_density: Int? = null,
    @field:WireField(tag = 7, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val network_type: Int? = null,
    @field:WireField(tag = 8, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val carrier: String? = null,
    @field:WireField(tag = 9, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING") val android_version: String? = null,
    @field:WireField(tag = 10, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val os_version_code: Int? = null,
    @field:WireField(tag = 11, adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#INT32") val app_version_code: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SystemCondition, Nothing>(ADAPTER, unknownFields) {

    // The builder type is Nothing, so this only throws; new values come from the constructor or
    // copy.
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SystemCondition) return false
        // Compares the field lists position by position, plus the unknown bytes; the hash below
        // skips those bytes, which stays consistent since equal messages have equal field lists.
        return unknownFields() == other.unknownFields() && fields() == other.fields()
    }

    override fun hashCode(): Int {
        // Cached in the message's hashCode field, with 0 standing for not computed; a field-list
        // hash of exactly 0 is therefore worked out again on each call.
        var result = hashCode
        if (result == 0) {
            result = fields().hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        // These names must stay in the same order as fields(), since zip pairs them by position;
        // reordering one list alone would label values wrongly.
        val names = listOf(
            "brand", "sdk_version", "model", "region", "language", "screen_density", "network_type",
            "carrier", "android_version", "os_version_code", "app_version_code"
        )
        // Null fields are left out, so a condition with only brand "b" and sdk_version 30 prints
        // as SystemCondition{brand=b, sdk_version=30}, and one with no fields set prints
        // SystemCondition{}.
        return names.zip(fields()).filter { it.second != null }
            .joinToString(prefix = "SystemCondition{", separator = ", ", postfix = "}") { "${it.first}=${it.second}" }
    }

    // Field values in tag order, 1 through 11; equals, hashCode and toString all rely on this
    // order, and the zip in toString stops at the shorter of the two lists.
    private fun fields(): List<Any?> = listOf(
        brand, sdk_version, model, region, language, screen_density, network_type, carrier,
        android_version, os_version_code, app_version_code
    )

    // Copies every field and lets only the unknown bytes be swapped; redact uses it to clear them.
    fun copy(unknownFields: ByteString = this.unknownFields()): SystemCondition = SystemCondition(
        brand, sdk_version, model, region, language, screen_density, network_type, carrier,
        android_version, os_version_code, app_version_code, unknownFields
    )

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> =
            object : ProtoAdapter<SystemCondition>(FieldEncoding.LENGTH_DELIMITED, SystemCondition::class.java) {

                // Sums the same eleven tagged fields that encode writes, plus the unknown bytes,
                // so the declared length matches what is written.
                override fun encodedSize(value: SystemCondition): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.brand) +
                            ProtoAdapter.INT32.encodedSizeWithTag(2, value.sdk_version) +
                            ProtoAdapter.STRING.encodedSizeWithTag(3, value.model) +
                            ProtoAdapter.STRING.encodedSizeWithTag(4, value.region) +
                            ProtoAdapter.STRING.encodedSizeWithTag(5, value.language) +
                            ProtoAdapter.INT32.encodedSizeWithTag(6, value.screen_density) +
                            ProtoAdapter.INT32.encodedSizeWithTag(7, value.network_type) +
                            ProtoAdapter.STRING.encodedSizeWithTag(8, value.carrier) +
                            ProtoAdapter.STRING.encodedSizeWithTag(9, value.android_version) +
                            ProtoAdapter.INT32.encodedSizeWithTag(10, value.os_version_code) +
                            ProtoAdapter.INT32.encodedSizeWithTag(11, value.app_version_code) +
                            value.unknownFields().size

                // Writes the fields in tag order, then appends the unknown bytes kept from
                // decoding, so fields this class does not know survive a round trip.
                override fun encode(writer: ProtoWriter, value: SystemCondition) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.brand)
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.sdk_version)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.model)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.region)
                    ProtoAdapter.STRING.encodeWithTag(writer, 5, value.language)
                    ProtoAdapter.INT32.encodeWithTag(writer, 6, value.screen_density)
                    ProtoAdapter.INT32.encodeWithTag(writer, 7, value.network_type)
                    ProtoAdapter.STRING.encodeWithTag(writer, 8, value.carrier)
                    ProtoAdapter.STRING.encodeWithTag(writer, 9, value.android_version)
                    ProtoAdapter.INT32.encodeWithTag(writer, 10, value.os_version_code)
                    ProtoAdapter.INT32.encodeWithTag(writer, 11, value.app_version_code)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): SystemCondition {
                    // Each field starts null and stays null when its tag never appears, which the
                    // constructor accepts since every field is nullable.
                    var brand: String? = null
                    var sdkVersion: Int? = null
                    var model: String? = null
                    var region: String? = null
                    var language: String? = null
                    var screenDensity: Int? = null
                    var networkType: Int? = null
                    var carrier: String? = null
                    var androidVersion: String? = null
                    var osVersionCode: Int? = null
                    var appVersionCode: Int? = null
                    // Each tag read sets its local variable; a tag seen twice keeps the later
                    // value, and tags outside 1 to 11 are handed to WireUtils.skipField instead of
                    // being assigned.
                    val unknownFields = WireUtils.decodeFields(reader) {
                        when (it) {
                            1 -> brand = ProtoAdapter.STRING.decode(reader)
                            2 -> sdkVersion = ProtoAdapter.INT32.decode(reader)
                            3 -> model = ProtoAdapter.STRING.decode(reader)
                            4 -> region = ProtoAdapter.STRING.decode(reader)
                            5 -> language = ProtoAdapter.STRING.decode(reader)
                            6 -> screenDensity = ProtoAdapter.INT32.decode(reader)
                            7 -> networkType = ProtoAdapter.INT32.decode(reader)
                            8 -> carrier = ProtoAdapter.STRING.decode(reader)
                            9 -> androidVersion = ProtoAdapter.STRING.decode(reader)
                            10 -> osVersionCode = ProtoAdapter.INT32.decode(reader)
                            11 -> appVersionCode = ProtoAdapter.INT32.decode(reader)
                            else -> WireUtils.skipField(reader, it)
                        }
                    }
                    // Built only after every tag is read, passing the unknown bytes gathered
                    // during decoding.
                    return SystemCondition(
                        brand, sdkVersion, model, region, language, screenDensity, networkType, carrier,
                        androidVersion, osVersionCode, appVersionCode, unknownFields
                    )
                }

                // Unlike the check-update response's redaction, this keeps all eleven fields,
                // including brand, model and carrier, and clears only the unknown bytes.
                override fun redact(value: SystemCondition): SystemCondition = value.copy(unknownFields = ByteString.EMPTY)
            }
    }
}
