/*
 * Holds one string and a var isNotify; data-class equals and hashCode compare both fields.
 */
package com.first.chujiayoupin.model

data class Home11(val data: String, var isNotify: Boolean = true)
