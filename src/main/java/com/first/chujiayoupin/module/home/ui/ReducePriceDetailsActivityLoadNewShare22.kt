/*
 * Opens an invitation dialog labelled with the friend-help total price in yuan and routes its type
 * callback to a WeChat session share, a timeline share or a copy of the share URL, all read from
 * the outer activity.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.util.copyTo
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.external.InvitationDialog

internal class ReducePriceDetailsActivityLoadNewShare22(private val outer: ReducePriceDetailsActivityLoadNewShare2) : () -> Unit {
    override fun invoke() {
        showShareDialog()
    }


    private fun showShareDialog() {
        // A null model, details or friendSumPrice throws NullPointerException here, before any
        // dialog is built.
        val dialog = InvitationDialog(outer.activity, 1, "${outer.activity.model?.activityFriendsHelpDetails?.friendSumPrice!!.to2Double()}元", 12, { dialog, type ->
            when (type) {
                1 -> dialog.context.shareWXSceneSession(outer.activity.model?.activityFriendsHelpDetails?.shareUrl!!, outer.activity.shareTitle, "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取", bitmap = outer.activity.bitmap)
                2 -> dialog.context.shareWXSceneTimeline(outer.activity.model?.activityFriendsHelpDetails?.shareUrl!!, outer.activity.shareTitle, "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取", bitmap = outer.activity.bitmap)
                // Type 3 copies only the URL; other type values do nothing.
                3 -> dialog.context.copyTo(outer.activity.model?.activityFriendsHelpDetails?.shareUrl!!)
            }
        })
        dialog.dialog = dialog.showDialogLucency(1.0f, -1, -1) { }
    }

}
