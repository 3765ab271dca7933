package com.first.chujiayoupin.model

/**
 * addresses is non-null and defaults to an empty list, so iteration needs no null check.
 */
data class RepAddresses(val addresses: List<OrderConfirm.RepAddresse> = emptyList())
