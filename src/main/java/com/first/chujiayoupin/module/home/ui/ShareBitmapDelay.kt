/*
 * Loads the product image for sharing and passes the resulting share bitmap to the activity's
 * share controller. The branches for bargainType 0 or 1, 2 and 3 each make the same startDelay
 * call with a zero delay, and any other type does nothing.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.coroutines.startDelay
import com.renlalix.base_lib.img.getBitmapRes
import kotlinx.coroutines.experimental.CoroutineScope

suspend fun CoroutineScope.shareBitmapDelay(activity: ReducePriceDetailsActivity, view: View?) {
    // If the model or any link up to productImgUrl is null, a null URL is passed to getBitmapRes.
    when (activity.bargainType) {
        0, 1 -> {
            activity.startDelay(0L, {
                activity.bitmap = getBitmapRes(activity, activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
            }, {
                activity.shareViewController.shareHide(activity.getShareBitmap())
            })
        }
        2 -> {
            activity.startDelay(0L, {
                activity.bitmap = getBitmapRes(activity, activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
            }, {
                activity.shareViewController.shareHide(activity.getShareBitmap())
            })
        }
        3 -> {
            activity.startDelay(0L, {
                activity.bitmap = getBitmapRes(activity, activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
            }, {
                activity.shareViewController.shareHide(activity.getShareBitmap())
            })
        }
    }
}
