/*
 * Supplies a new, default-constructed RSearchRequstModel on each call, as a no-argument function.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.model.RSearchRequstModel

object HomePageViewReq : () -> RSearchRequstModel {

    override fun invoke(): RSearchRequstModel {
        return RSearchRequstModel()
    }

}
