package com.renlalix.base_lib.model

/**
 * An action parked (under Cache "nextEvent") until the login screen reports; call gets 0 on
 * success.
 */
class NetEventModel(val event: String, val callName: String, val call: (Int) -> Unit)
