package com.first.chujiayoupin.model

/**
 * Html defaults to an empty string when no value is supplied.
 */
data class AlpayInfo(
   var Html: String="") {

}
