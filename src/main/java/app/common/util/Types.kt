package app.common.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * The class a type stands for: List for List<String>, String[] for String[].
 */
fun Type.getRawType(): Class<*> = when (this) {
    is Class<*> -> this
    is ParameterizedType -> rawType as Class<*>
    is GenericArrayType -> java.lang.reflect.Array.newInstance(genericComponentType.getRawType(), 0).javaClass
    is TypeVariable<*> -> Any::class.java
    is WildcardType -> upperBounds[0].getRawType()
    else -> throw IllegalArgumentException("Unexpected type $this of ${javaClass.name}")
}

/**
 * The upper bound of the type's argument at the index: String for List<? extends String>.
 */
fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
    val types = type.actualTypeArguments
    require(index in types.indices) { "Index $index not in range [0,${types.size}) for $type" }
    val paramType = types[index]
    return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
}

/**
 * True when the type holds a type variable or wildcard anywhere.
 */
fun Type?.hasUnresolvableType(): Boolean = when (this) {
    is Class<*> -> false
    is ParameterizedType -> actualTypeArguments.any { it.hasUnresolvableType() }
    is GenericArrayType -> genericComponentType.hasUnresolvableType()
    is TypeVariable<*>, is WildcardType -> true
    else -> this != null
}

/**
 * The error for a bad parameter of the method, the message formatted with the args.
 */
fun Method.parameterError(index: Int, message: String, vararg args: Any): IllegalArgumentException =
    IllegalArgumentException(
        String.format(message, *args) + " (parameter #" + (index + 1) + ")\n    for method " +
                declaringClass.simpleName + "." + name
    )
