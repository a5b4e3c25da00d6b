package com.torrenix.annotation

/** Names the server component type a view component class renders. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Component(val type: String)
