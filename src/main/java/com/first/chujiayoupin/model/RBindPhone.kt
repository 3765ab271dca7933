/*
 * Pairs a phone number with a code; both default to empty strings.
 */
package com.first.chujiayoupin.model

data class RBindPhone(val Phone: String = "", val Code: String = "")
