/*
 * Holds phone, type and flag as plain strings, each with a default value.
 */
package com.first.chujiayoupin.model

data class RSmsCode(val Phone: String = "",
                    val Type: String = "",
                    val Flag: String = "")
