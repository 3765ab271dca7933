package com.first.chujiayoupin.module.home.ui

import android.content.Context
import com.renlalix.base_lib.view.showDialogLucency
import com.first.chujiayoupin.external.InvitationDialog2
import com.first.chujiayoupin.model.MineBargainDetail

/**
 * The share-to-group-chat prompt of a bargain: the group progress dialog; its share button hands
 * the share texts to call as (title, content, type, link), type being the caller's types.
 */
class ReduceSharQunDialog(val context: Context, val model: MineBargainDetail?, val types: Int,
                          val call: (String, String, Int, String) -> Unit) {

    fun showShareDialog() {
        val details = model?.activityFriendsHelpDetails ?: MineBargainDetail.FriendsHelpDetails()
        // The member's own words, when he wrote any, are the share text.
        val content = if (details.memberDetails.wxCentent.isNotBlank()) details.memberDetails.wxCentent else "我发现一件好货，砍价免费拿！"
        InvitationDialog2(context, 1, model ?: MineBargainDetail(), 12) { _, _ ->
            call(details.producDetails.productName, content, types, details.shareUrl)
        }.apply { dialog = showDialogLucency(1.0f, -1, -1) {} }
    }
}
