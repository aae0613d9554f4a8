/*
 * Holds the parameters of one entity query: a config code, exact-match and fuzzy-match maps, a
 * default value, extra info and a list of result types. Outside code can only read the public
 * properties, because their setters are private. equals, hashCode and toString all cover the same
 * six fields, so two instances with equal contents act as the same key in hash-based collections.
 */
package com.oplus.nearx.cloudconfig.bean

import java.lang.reflect.Type

class EntityQueryParams {
    private var configCode: String? = null

    /**
     * Gets query map.
     *
     * @return the query map
     */
    var queryMap: Map<String, String?>? = null
        private set

    /**
     * Gets query fuzzy.
     *
     * @return the query fuzzy
     */
    var queryLike: Map<String, String?>? = null
        private set

    /**
     * Gets default value.
     *
     * @return the default value
     */
    var defaultValue: Any? = null
        private set

    private var extInfo: MutableMap<String?, Any?>? = null

    /**
     * Result type list. valueType reads index 1 and rawType reads the last entry, so both throw
     * while the list is null, and valueType also needs at least two entries. With [A, B, C],
     * valueType is B and rawType is C; with [A, B] both are B.
     */
    private var entityType: MutableList<Type>? = null

    /**
     * 获取结果类 type 的值类型
     */
    val valueType: Type
        get() = entityType!!.get(1)

    val rawType: Type
        get() = entityType!!.last()

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is EntityQueryParams) return false

        if (this.configCode != obj.configCode) return false
        if (this.queryMap != obj.queryMap) return false
        if (this.queryLike != obj.queryLike) return false
        if (this.defaultValue != obj.defaultValue) return false
        if (this.extInfo != obj.extInfo) return false
        if (this.entityType != obj.entityType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = (if (configCode != null) configCode.hashCode() else 0)
        result = result * 31 + (if (queryMap != null) queryMap.hashCode() else 0)
        result = result * 31 + (if (queryLike != null) queryLike.hashCode() else 0)
        result = result * 31 + (if (defaultValue != null) defaultValue.hashCode() else 0)
        result = result * 31 + (if (extInfo != null) extInfo.hashCode() else 0)
        result = result * 31 + (if (entityType != null) entityType.hashCode() else 0)
        return result
    }

    override fun toString(): String {
        return "EntityQueryParams(configCode=$configCode, queryMap=$queryMap, queryLike=$queryLike, defaultValue=$defaultValue, extInfo=$extInfo, entityType=$entityType)"
    }


}
