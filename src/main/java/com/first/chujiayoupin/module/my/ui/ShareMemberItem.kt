/*
 * Binds the share and open-member buttons of one row of the my page. The bitmap, context and user
 * data are read from the host NewMyView when a button is clicked, not when the row is bound.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel3
import com.first.chujiayoupin.module.home.ui.ShareShopActivity
import com.first.chujiayoupin.module.main.SharePopupView
import org.jetbrains.anko.sdk25.coroutines.onClick

class ShareMemberItem(private val host: NewMyView) :
        (DazzleAdapter, View, Int, NewMyModel3) -> Unit {
    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: NewMyModel3) {
        val shareMember = item.findViewById<ImageView>(R.id.new_open_share_member)
        shareMember.onClick {
            // While the host has no bitmap, a click on the share button does nothing.
            host.bitmap?.let {
                val context = host.context
                val userData = host.userData
                // Missing user data or missing shop fields become empty strings, so the popup
                // still opens as long as a bitmap exists.
                SharePopupView(context, ShareData(
                        userData?.shopUrl ?: "",
                        userData?.shopName ?: "",
                        userData?.shopDesc ?: "",
                        0,
                        it
                )).showPopup { }
            }
        }
        // The open-member button starts ShareShopActivity with a plain intent that carries no
        // extras.
        val openMember = item.findViewById<ImageView>(R.id.new_open_open_member)
        openMember.onClick {
            host.context.startActivity(Intent(host.context, ShareShopActivity::class.java))
        }
    }
}
