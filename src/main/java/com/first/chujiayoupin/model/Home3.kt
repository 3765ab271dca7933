/*
 * Holds a plain list of strings; data-class equality compares both the list and isNotify.
 */
package com.first.chujiayoupin.model

data class Home3(val data: List<String>, var isNotify: Boolean = true)
