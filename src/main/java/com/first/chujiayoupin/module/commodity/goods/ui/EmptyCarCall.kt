package com.first.chujiayoupin.module.commodity.goods.ui

// Default cart callback that ignores the value it receives.
object EmptyCarCall : (Int) -> Unit{
    /**
     * Every value, zero or negative included, is dropped with no effect.
     */
    override fun invoke(it: Int) {
    }

}
