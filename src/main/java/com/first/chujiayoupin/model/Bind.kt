package com.first.chujiayoupin.model

/**
 * Login meta: "1" asks the server to bind the account being signed in.
 */
data class Bind(
    val IsBind: String = ""
)
