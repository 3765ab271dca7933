/*
 * Fills the gold VIP header item of the "my" page from a NewMyModel11 and the user data held by
 * NewMyView, then wires its taps to other screens. The class is itself a function value for
 * DazzleAdapter, so each call looks up the views again and replaces the click listeners set on the
 * previous bind.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel11
import com.first.chujiayoupin.module.my.setting.ui.SettingsActivity
import com.first.chujiayoupin.module.my.vipcard.GoldCardVipActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Binds the gold VIP header item of the "my" page.
 */
class NewMyGoldVipBinder(private val myView: NewMyView) :
    (DazzleAdapter, View, Int, NewMyModel11) -> Unit {
    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: NewMyModel11) {
        item.findViewById<ImageView>(R.id.new_my_gold_vip_head_pic).loadAutoImage(
            data.data.headUrl,
            errorImage = R.mipmap.ic_default_head,
            radius = -1
        )

        item.findViewById<TextView>(R.id.new_my_gold_vip_name).text =
            myView.userData?.wxNickname.let {
                // `it` is the nullable nickname, so a null nickname, or one failing isNotNull(),
                // shows the fixed fallback name instead.
                if (it != null && it.isNotNull()) {
                    myView.userData?.wxNickname
                } else {
                    "示例商城用户"
                }
            }

        // With vipLevelName "Gold" and exp 120 the text reads "Gold   成长值 120"; with no level name
        // only "成长值 120" is shown.
        item.findViewById<TextView>(R.id.new_my_gold_vip_level).text = "${if (data.data.vipLevelName.isNotNull()) {
            data.data.vipLevelName + "   "
        } else {
            ""
        }}成长值 ${data.data.exp}"

        // The level text, upgrade frame and settings text each start a plain Activity from
        // myView's context.
        item.findViewById<TextView>(R.id.new_my_gold_vip_level).onClick {
            myView.context.startActivity(Intent(myView.context, MyGrowthValue::class.java))
        }
        item.findViewById<FrameLayout>(R.id.new_my_gold_vip_fl_update).onClick {
            myView.context.startActivity(Intent(myView.context, GoldCardVipActivity::class.java))
        }
        item.findViewById<TextView>(R.id.new_my_gold_vip_settings).onClick {
            myView.context.startActivity(Intent(myView.context, SettingsActivity::class.java))
        }

    }
}
