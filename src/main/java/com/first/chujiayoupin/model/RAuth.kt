/*
 * Request model carrying a single PreserveSession flag, which defaults to false.
 */
package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.ReqModel

data class RAuth(
    val PreserveSession: Boolean = false
) : ReqModel()
