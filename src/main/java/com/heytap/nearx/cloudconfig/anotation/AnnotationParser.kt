package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.proxy.MethodAdapter
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Turns a parameter annotation of the app's own into the adapter that puts the argument into a
 * query.
 */
interface AnnotationParser {
    fun supports(annotation: Annotation): Boolean

    fun <T> createParamHandler(
        cloudConfigCtrl: CloudConfigInstance,
        method: Method,
        i: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): MethodAdapter<T>?
}
