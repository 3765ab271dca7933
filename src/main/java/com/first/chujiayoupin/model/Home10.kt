/*
 * Pairs a single string with a mutable isNotify flag that defaults to true.
 */
package com.first.chujiayoupin.model

data class Home10(val data: String, var isNotify: Boolean = true)
