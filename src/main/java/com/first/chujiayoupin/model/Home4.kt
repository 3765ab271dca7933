/*
 * Holds one string with a var isNotify that defaults to true; copy() can replace either field.
 */
package com.first.chujiayoupin.model

data class Home4(val data: String, var isNotify: Boolean = true)
