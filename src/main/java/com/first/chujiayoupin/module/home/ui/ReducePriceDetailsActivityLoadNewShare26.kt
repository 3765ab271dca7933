/*
 * Opens InvitationDialog3 for the outer activity's model and maps callback type 1 to a WeChat
 * session share and type 2 to a timeline share, both using the model's share URL and the
 * activity's title and bitmap.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.external.InvitationDialog3

internal class ReducePriceDetailsActivityLoadNewShare26(private val outer: ReducePriceDetailsActivityLoadNewShare2) : () -> Unit {
    override fun invoke() {
        showInvitationDialog()
    }


    private fun showInvitationDialog() {
        // model!! throws before the dialog exists if the model is null; any type other than 1 or 2
        // is ignored.
        val dialog = InvitationDialog3(outer.activity, 1, outer.activity.model!!, 12, { dialog, type ->
            when (type) {
                1 -> dialog.context.shareWXSceneSession(outer.activity.model?.activityFriendsHelpDetails?.shareUrl!!, outer.activity.shareTitle, "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取", bitmap = outer.activity.bitmap)
                2 -> dialog.context.shareWXSceneTimeline(outer.activity.model?.activityFriendsHelpDetails?.shareUrl!!, outer.activity.shareTitle, "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取", bitmap = outer.activity.bitmap)
            }
        })
        dialog.dialog = dialog.showDialogLucency(1.0f, -1, -1) { }
    }

}
