/*
 * Builds and shows an invitation dialog whose label is friendSumPrice formatted by to2Double with
 * a 元 suffix. The dialog's callback turns the chosen option into a WeChat session share, a WeChat
 * timeline share, or a clipboard copy of shareUrl. Each share reads the model and activity.bitmap
 * when it is clicked, not when the dialog is built.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.util.copyTo
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.external.InvitationDialog

internal class ReducePriceDetailsActivityInitView4Invite(private val db: ReducePriceDetailsClickHandler) : () -> Unit {
    override fun invoke() {
        // friendSumPrice is force-unwrapped here and shareUrl in each branch, so the model must
        // already be loaded or a NullPointerException is thrown.
        val dialog = InvitationDialog(
            db.activity, 1, "${db.activity.model?.activityFriendsHelpDetails?.friendSumPrice!!.to2Double()}元", 12
        ) { dialog2, which ->
            when (which) {
                // Any which value other than 1, 2 or 3 matches no branch and does nothing.
                1 -> {
                    dialog2.context.shareWXSceneSession(
                        db.activity.model?.activityFriendsHelpDetails?.shareUrl!!,
                        db.activity.shareTitle,
                        "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",
                        bitmap = db.activity.bitmap
                    )
                }
                2 -> {
                    dialog2.context.shareWXSceneTimeline(
                        db.activity.model?.activityFriendsHelpDetails?.shareUrl!!,
                        db.activity.shareTitle,
                        "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",
                        bitmap = db.activity.bitmap
                    )
                }
                3 -> copyTo(dialog2.context, db.activity.model?.activityFriendsHelpDetails?.shareUrl!!)
            }
        }
        // The shown dialog is stored back on the InvitationDialog object.
        dialog.dialog = showDialogLucency(dialog, 1f, -1, -1) { }
    }
}
