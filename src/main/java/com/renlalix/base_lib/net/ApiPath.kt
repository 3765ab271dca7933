package com.renlalix.base_lib.net

/**
 * The base URL of a service interface whose host is not the main one.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiPath(val value: String)
