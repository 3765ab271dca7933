package com.first.chujiayoupin.model

/**
 * Addresses is non-null and defaults to an empty list, so iteration needs no null check.
 */
data class RepAddresses(val Addresses: List<OrderConfirm.RepAddresse> = emptyList())
