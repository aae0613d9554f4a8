/*
 * Supplies a converter factory that turns CoreEntity rows into objects of the requested type. For
 * CoreEntity or Any output the row itself is returned. Any other class gets a RowConverter, which
 * finds its annotated fields once and then fills a new instance for each row.
 */
package com.heytap.nearx.cloudconfig.impl

import app.common.util.getRawType
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import java.lang.reflect.Type

/**
 * Converts database rows into entities: each field with a FieldIndex takes that column, parsed
 * to the field's type. The entity needs a constructor without arguments.
 */
object DefaultConverters {

    private val factory = object : EntityConverter.EntityConverterFactory {
        override fun createConverter(cloudConfig: CloudConfigInstance, inType: Type, outType: Type): EntityConverter<*, *>? {
            // Null means this factory does not handle this pair of types.
            if (inType != CoreEntity::class.java) return null
            val entityClass = outType.getRawType()
            return if (entityClass == CoreEntity::class.java || entityClass == Any::class.java) {
                object : EntityConverter<CoreEntity, Any> {
                    override fun convert(value: CoreEntity): Any = value
                }
            } else RowConverter(entityClass)
        }
    }

    fun getConverterFactory(): EntityConverter.EntityConverterFactory = factory

    private class RowConverter(private val entityClass: Class<*>) : EntityConverter<CoreEntity, Any> {

        /**
         * Fields are collected and made accessible once per converter, not once per row. Only
         * fields declared on the class itself are included; inherited ones are not.
         */
        private val fields = entityClass.declaredFields.filter { it.isAnnotationPresent(FieldIndex::class.java) }
            .onEach { it.isAccessible = true }

        override fun convert(value: CoreEntity): Any? {
            val entity = try {
                entityClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            } catch (e: Exception) {
                // Without a usable constructor that takes no arguments, the row converts to null
                // and nothing is thrown.
                return null
            }
            fields.forEach { field ->
                val column = value.get(field.getAnnotation(FieldIndex::class.java).index) ?: return@forEach
                val parsed: Any? = when (field.type) {
                    String::class.java -> column
                    Int::class.javaPrimitiveType, Int::class.javaObjectType -> column.toIntOrNull()
                    Long::class.javaPrimitiveType, Long::class.javaObjectType -> column.toLongOrNull()
                    Float::class.javaPrimitiveType, Float::class.javaObjectType -> column.toFloatOrNull()
                    Double::class.javaPrimitiveType, Double::class.javaObjectType -> column.toDoubleOrNull()
                    // "1" or "true" in any letter case gives true; any other text, such as "yes",
                    // gives false.
                    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> column == "1" || column.equals("true", true)
                    else -> null
                }
                // A failed parse, such as "abc" for an Int field, gives null and leaves the field
                // unchanged. Field types not listed above are skipped the same way.
                if (parsed != null) field.set(entity, parsed)
            }
            return entity
        }
    }
}
