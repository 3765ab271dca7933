/*
 * Carries a list of HomeData.RepPlatformTrust and a mutable isNotify flag that is true unless set
 * otherwise.
 */
package com.first.chujiayoupin.model

data class Home2(val data: List<HomeData.RepPlatformTrust>, var isNotify: Boolean = true)
