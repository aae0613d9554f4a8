/*
 * Walks a class's declared generic interfaces and then its superclass, going upward until it
 * reaches the wanted supertype. On the way back down it rewrites that supertype's type variables
 * with the arguments of each subtype passed. getSupertype is the entry point; genericSupertype
 * does the search and resolve does the substitution, matching variables by name against the type
 * parameters of the class that declares them.
 */
package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * Finds how a type implements one of its supertypes: for HashMap<String, Int> and Map that is
 * Map<String, Int>. Type variables of the type's own class are replaced by its arguments.
 */
object TypeResolver {

    fun getSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (rawType == toResolve) return context
        // When no generic path leads to the supertype, the bare class is returned, without
        // arguments.
        val supertype = genericSupertype(rawType, toResolve) ?: return toResolve
        return resolve(context, rawType, supertype)
    }

    private fun genericSupertype(rawType: Class<*>, toResolve: Class<*>): Type? {
        (rawType.genericInterfaces.toList() + listOfNotNull(rawType.genericSuperclass)).forEach { candidate ->
            val candidateRaw = rawClass(candidate) ?: return@forEach
            if (candidateRaw == toResolve) return candidate
            // A candidate that is not the target but extends it is searched in turn. Its result is
            // written in the candidate's own variables, so it is resolved against the candidate
            // before being returned; for example, going from ArrayList to Iterable maps E step by
            // step through List<E> and Collection<E>.
            if (toResolve.isAssignableFrom(candidateRaw)) {
                val inner = genericSupertype(candidateRaw, toResolve) ?: return@forEach
                return resolve(candidate, candidateRaw, inner)
            }
        }
        return null
    }

    /**
     * Wildcards and generic arrays fall to the last branch and are returned as they are, with
     * nothing substituted inside them.
     */
    private fun resolve(context: Type, rawType: Class<*>, toResolve: Type): Type = when (toResolve) {
        is TypeVariable<*> -> {
            val index = rawType.typeParameters.indexOfFirst { it.name == toResolve.name }
            // Only a ParameterizedType context carries arguments. With a raw class as context, or
            // a variable that rawType does not declare, the variable comes back unchanged.
            if (index >= 0 && context is ParameterizedType) context.actualTypeArguments[index] else toResolve
        }
        is ParameterizedType -> {
            // Arguments are resolved one by one, so a nested one such as List<K> inside Map<K,
            // List<K>> also becomes List<String>.
            val arguments = toResolve.actualTypeArguments.map { resolve(context, rawType, it) }.toTypedArray()
            object : ParameterizedType {
                override fun getActualTypeArguments(): Array<Type> = arguments.clone()
                override fun getRawType(): Type = toResolve.rawType
                override fun getOwnerType(): Type? = toResolve.ownerType
                override fun toString(): String = "${toResolve.rawType.typeName}${arguments.joinToString(prefix = "<", postfix = ">") { it.typeName }}"
            }
        }
        else -> toResolve
    }

    private fun rawClass(type: Type): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        is GenericArrayType -> null
        else -> null
    }
}
