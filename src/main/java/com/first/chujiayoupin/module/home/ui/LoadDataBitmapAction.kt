/*
 * Loads the product image from the activity's friends-help details as an 80 by 80 bitmap into the
 * activity's bitmap field.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.img.getBitmapRes

class LoadDataBitmapAction(private val loadData: ReducePriceDetailsLoadDataCallback) : () -> Unit {
    override fun invoke() {
        with(loadData.activity) {
            bitmap = this.getBitmapRes(model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
        }
    }

}
