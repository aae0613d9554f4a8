package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type

/**
 * One query of a config: its code, the query params (matched against the config's rows), the
 * custom params (passed on to the converters), the default data given when nothing matches, and
 * the types of the call: [return type, result type (a List or the entity), entity type].
 */
class QueryParams(
    private val configCode: String,
    val params: MutableMap<String, String> = mutableMapOf(),
    val extras: MutableMap<String, String> = mutableMapOf(),
    var data: Any? = null,
    types: List<Type?>
) {
    val resultType: Type? = types.getOrNull(1)
    val entityType: Type = requireNotNull(types.last()) { "no entity type" }

    fun configCode(): String = configCode

    fun queryMap(): MutableMap<String, String> = params

    fun putCustomParam(key: String, value: String) {
        extras[key] = value
    }
}
