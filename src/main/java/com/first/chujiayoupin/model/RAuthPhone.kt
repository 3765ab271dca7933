/*
 * Phone login credentials; provider defaults to "phone", and Meta reads RLogin.cMeta each time an
 * instance is built.
 */
package com.first.chujiayoupin.model

data class RAuthPhone(
    val UserName: String,
    val Password: String,
    val provider: String = "phone",
    var Meta: Bind? = RLogin.cMeta
)
