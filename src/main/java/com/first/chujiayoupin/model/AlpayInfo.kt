package com.first.chujiayoupin.model

/**
 * html defaults to an empty string when no value is supplied.
 */
data class AlpayInfo(
   var html: String="") {

}
