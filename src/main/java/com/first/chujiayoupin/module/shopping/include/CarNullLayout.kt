/*
 * Returns the item_car_null layout resource id each time it is invoked.
 */
package com.first.chujiayoupin.module.shopping.include

import com.first.chujiayoupin.R

private object CarNullLayout : Function0<Int> {
    override fun invoke(): Int = R.layout.item_car_null
}
