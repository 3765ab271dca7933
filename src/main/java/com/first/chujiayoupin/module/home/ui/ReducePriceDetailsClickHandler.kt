/*
 * Handles a click on the bargain-details screen by branching on the activity's bargainType, either
 * sending a commit request or loading a bitmap and then showing a share dialog. Each branch reads
 * its state from the shared activity (model, mineBaraginDetailParam, shareTitle and bitmap). The
 * load steps write bitmap, and the share callbacks read it. Types 2 and 3 do this inline, while
 * types 0 and 1 pass the same load-then-show pair to separate action objects.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.coroutines.startDelay
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.external.InvitationDialog2
import com.first.chujiayoupin.external.InvitationDialog3
import com.first.chujiayoupin.model.friendshelpcuParam
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.coroutines.experimental.CoroutineScope

class ReducePriceDetailsClickHandler(val activity: ReducePriceDetailsActivity) {

    /**
     * The scope in data is only used as the receiver for the network load, and v is never read.
     * Any bargainType outside 0 to 3 does nothing.
     */
    suspend fun handle(data: CoroutineScope, v: View) {
        if (activity.bargainType == 0) {
            // Requires model and its activityFriendsHelpDetails to be non-null, or !! throws. An
            // isMyBargain of 1 commits the bargain, and any other value runs the invite flow.
            if (activity.model!!.activityFriendsHelpDetails!!.isMyBargain == 1) {
                // The request is built from the product id, customerBargainId and the memberId in
                // mineBaraginDetailParam. Its result goes to
                // ReducePriceDetailsActivityInitView4Result, created with this handler.
                data
                        .load(ConnectApi::class.java)
                        .BragainCommitInfos(friendshelpcuParam(activity.model!!.activityFriendsHelpDetails!!.producDetails!!.productId,
                                activity.model!!.activityFriendsHelpDetails!!.customerBargainId,
                                activity.mineBaraginDetailParam!!.memberId))
                        .call { ReducePriceDetailsActivityInitView4Result(this@ReducePriceDetailsClickHandler)(this) }
            } else {
                // Passes a zero delay, and both the bitmap action and the invite finish step
                // receive this handler.
                activity.startDelay(0, action = ReducePriceDetailsActivityInitView4Bitmap(this),
                        finish = ReducePriceDetailsActivityInitView4Invite(this))
            }
        } else if (activity.bargainType == 1) {

            // Same shape as the type 0 invite path, but with the Again variants of the action and
            // finish objects.
            activity.startDelay(0,
                    action = ReducePriceDetailsActivityInitView4BitmapAgain(this),
                    finish = ReducePriceDetailsActivityInitView4InviteAgain(this))

        } else if (activity.bargainType == 2) {
            // The finish step's share reads activity.bitmap, so it relies on this action having
            // set it first.
            activity.startDelay(0,
                    action = {
                        activity.bitmap = activity.getBitmapRes(activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
                    },
                    finish = {
                        InvitationDialog2(activity, 1, activity.model!!, 12L) { dialog, position ->
                            when (position) {
                                // Only position 1 shares, to a WeChat chat. shareUrl!! throws if
                                // the URL is null.
                                1 -> dialog.context.shareWXSceneSession(activity.model?.activityFriendsHelpDetails?.shareUrl!!,
                                        activity.shareTitle,
                                        "这是初家友品官方回馈用户提供的福利，砍价砍到0元就能免费领取",
                                        bitmap = activity.bitmap)
                            }
                        }.apply { dialog = showDialogLucency(1.0f, -1, -1, LoadDataNoopViewAction) }
                    })
        } else if (activity.bargainType == 3) {
            activity.startDelay(0,
                    action = {
                        activity.bitmap = activity.getBitmapRes(activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl, 80, 80)
                    },
                    finish = {
                        InvitationDialog3(activity, 1, activity.model!!, 12L) { dialog, position ->
                            when (position) {
                                1 -> dialog.context.shareWXSceneSession(activity.model?.activityFriendsHelpDetails?.shareUrl!!,
                                        activity.shareTitle,
                                        "这是初家友品官方回馈用户提供的福利，砍价砍到0元就能免费领取",
                                        bitmap = activity.bitmap)
                                // Type 3 also handles position 2, sharing the same URL, title,
                                // text and bitmap to the WeChat timeline.
                                2 -> dialog.context.shareWXSceneTimeline(activity.model?.activityFriendsHelpDetails?.shareUrl!!,
                                        activity.shareTitle,
                                        "这是初家友品官方回馈用户提供的福利，砍价砍到0元就能免费领取",
                                        bitmap = activity.bitmap)
                            }
                        }.apply {
                            dialog = showDialogLucency(1.0f, -1, -1, LoadDataNoopViewAction)
                        }
                    })
        }
    }
}
