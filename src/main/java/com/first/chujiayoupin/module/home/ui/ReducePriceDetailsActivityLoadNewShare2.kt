package com.first.chujiayoupin.module.home.ui

import android.graphics.Bitmap

/**
 * The "continue" choice of loadNewShare: the invitation dialog of the bargain type, with the
 * product image as the share thumbnail. Types outside 0 to 3 show nothing.
 */
class ReducePriceDetailsActivityLoadNewShare2(val activity: ReducePriceDetailsActivity) {

    fun shareHide(bitmap: Bitmap?) {
        activity.bitmap = bitmap
        when (activity.bargainType) {
            0, 1 -> ReducePriceDetailsActivityLoadNewShare22(this)()
            2 -> ReducePriceDetailsActivityLoadNewShare24(this)()
            3 -> ReducePriceDetailsActivityLoadNewShare26(this)()
        }
    }
}
