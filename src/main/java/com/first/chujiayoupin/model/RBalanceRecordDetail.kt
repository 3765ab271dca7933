/*
 * Identifies one balance record by its id, which defaults to zero.
 */
package com.first.chujiayoupin.model

data class RBalanceRecordDetail(
    val id: Int = 0// id
)
