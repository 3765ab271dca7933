/*
 * Same as the first bitmap loader: stores getBitmapRes(productImgUrl, 80, 80) into activity.bitmap
 * for use as the share thumbnail.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.img.getBitmapRes

internal class ReducePriceDetailsActivityInitView4BitmapAgain(private val db: ReducePriceDetailsClickHandler) : () -> Unit {
    override fun invoke() {
        db.activity.bitmap = getBitmapRes(db.activity, db.activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
    }
}
