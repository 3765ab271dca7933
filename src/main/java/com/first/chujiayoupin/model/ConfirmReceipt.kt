/*
 * Holds a single ErrorCode string, which defaults to empty when omitted.
 */
package com.first.chujiayoupin.model

data class ConfirmReceipt(
        val ErrorCode: String = ""
)
