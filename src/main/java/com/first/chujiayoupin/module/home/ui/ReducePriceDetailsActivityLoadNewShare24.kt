/*
 * Opens InvitationDialog2 for the outer activity's model and answers only callback type 1 with a
 * WeChat session share of the model's share URL, title and bitmap.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.first.chujiayoupin.external.InvitationDialog2

internal class ReducePriceDetailsActivityLoadNewShare24(private val outer: ReducePriceDetailsActivityLoadNewShare2) : () -> Unit {
    override fun invoke() {
        showInvitationDialog()
    }


    private fun showInvitationDialog() {
        // The model is passed with !!, so invoke throws if it is still null; other callback types
        // are ignored.
        val dialog = InvitationDialog2(outer.activity, 1, outer.activity.model!!, 12, { dialog, type ->
            when (type) {
                1 -> dialog.context.shareWXSceneSession(outer.activity.model?.activityFriendsHelpDetails?.shareUrl!!, outer.activity.shareTitle, "这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取", bitmap = outer.activity.bitmap)
            }
        })
        dialog.dialog = dialog.showDialogLucency(1.0f, -1, -1) { }
    }

}
