package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.ReqModel

/**
 * Meta takes CMeta's value at construction, so assign CMeta beforehand.
 */
data class RLogin(
    val UserName: String,
    val provider: String = "weixinapp",
    var Meta: Bind? = CMeta
) : ReqModel() {
    companion object {
        var CMeta: Bind? = null
    }
}
