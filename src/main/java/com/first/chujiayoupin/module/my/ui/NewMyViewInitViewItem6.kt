/*
 * Binds the header row of the "my" page. It loads the head picture and growth value from the
 * model, shows the user's nickname or a fixed fallback name, and wires four click targets. User
 * data comes from the BaseView reached through outer three levels up. The name is read at bind
 * time, while the gold card handoff reads it again when the tap happens.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel2
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity
import com.first.chujiayoupin.module.my.setting.ui.SettingsActivity
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class NewMyViewInitViewItem6(private val outer: NewMyViewInitView11) : ((DazzleAdapter, View, Int, NewMyModel2) -> Unit) {
    override fun invoke(mAdapter: DazzleAdapter, newView: View, position: Int, mData: NewMyModel2) {
        newView.findViewById<ImageView>(R.id.new_my_head_pic)
            .loadAutoImage(
                mData.data.headUrl,
                placeHolder = R.mipmap.ic_default_head,
                error = -1
            )

        // The fallback text is shown when the nickname is null or isNotNull rejects it. Otherwise
        // the nickname itself is shown.
        newView.findViewById<TextView>(R.id.new_my_name).text =
            if (outer.outer.outer.userData?.wxNickname == null || (!isNotNull(
                    outer.outer.outer.userData?.wxNickname
                ))
            ) "初家友品用户" else outer.outer.outer.userData?.wxNickname
        newView.findViewById<TextView>(R.id.new_my_level).text =
            "非会员   成长值 ${mData.data.exp}"
        // The growth click handler gets the same BaseView and this row's model.
        newView.findViewById<TextView>(R.id.new_my_level).onClick(NewMyGrowthClick(outer.outer.outer, mData))
        newView.findViewById<FrameLayout>(R.id.new_my_fl_update).onClick {
            val baseView: BaseView = outer.outer.outer
            // This is read on tap, not at bind time, so it reflects any change made since the row
            // was bound.
            val userData = outer.outer.outer.userData
            // The user data is handed to GoldCardActivity through the cache
            if (userData != null) {
                // The key is the launching view's class name, then "to", then the target class
                // name, then "-data". NewMyViewInitViewItem8 builds the same key, so both must
                // change together. When userData is null, nothing is stored.
                Cache.putCache(baseView.javaClass.name + "to" + GoldCardActivity::class.java.name + "-data", userData)
            }
            // The activity starts whether or not anything was cached.
            baseView.context.startActivity(Intent(baseView.context, GoldCardActivity::class.java))
        }
        newView.findViewById<TextView>(R.id.new_my_settings).onClick {
            val baseView: BaseView = outer.outer.outer
            // Settings is opened with a bare intent and no extras.
            baseView.context.startActivity(Intent(baseView.context, SettingsActivity::class.java))
        }
    }
}
