/*
 * Runtime-retained class annotation that holds three class references, so reflection can read them
 * while the app runs.
 */
package com.torrenix.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class GJDelegate(val community:KClass<*>,val employ:KClass<*>,val lutekang:KClass<*>)
