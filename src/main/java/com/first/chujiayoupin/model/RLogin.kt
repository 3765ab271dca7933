package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.ReqModel

/**
 * Meta takes cMeta's value at construction, so assign cMeta beforehand.
 */
data class RLogin(
    val UserName: String,
    val provider: String = "weixinapp",
    var Meta: Bind? = cMeta
) : ReqModel() {
    companion object {
        var cMeta: Bind? = null
    }
}
