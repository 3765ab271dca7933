/*
 * Singleton callback that accepts any CRepModel and discards it without action.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.model.CRepModel

object NotifyDataIgnore:(CRepModel<*>)->Unit {
    override fun invoke(data: CRepModel<*>) {

    }
}
