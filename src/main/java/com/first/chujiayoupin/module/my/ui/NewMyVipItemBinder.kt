/*
 * Fills one inflated VIP item view from a NewMyModel1 record and wires its click targets. The head
 * picture, level text and money amounts come from data.data, while the name comes from the owning
 * NewMyView's userData. Most clicks hand off to action objects built from the owner and this row's
 * data. Two clicks instead store a url in Cache and then start BalanceActivity with the owner's
 * context, so the cache write has to come before the start.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel1
import com.first.chujiayoupin.module.main.BalanceActivity
import com.first.chujiayoupin.module.my.setting.ui.SettingsActivity
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

internal class NewMyVipItemBinder(private val owner: NewMyView) : (DazzleAdapter, View, Int, NewMyModel1) -> Unit {
    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: NewMyModel1) {
        item.findViewById<ImageView>(R.id.new_my_vip_head_pic).loadAutoImage(data.data.headUrl, default = R.mipmap.ic_default_head, error = -1)

        // The nickname is shown only when it is non-null and passes isNotNull; otherwise the fixed
        // placeholder text is shown.
        item.findViewById<TextView>(R.id.new_my_vip_name).text = if (owner.userData?.wxNickname != null && isNotNull(owner.userData?.wxNickname)) owner.userData?.wxNickname else "示例用户"


        // A level name that fails isNotNull drops the whole prefix. A name of "Gold" with exp 120
        // gives "Gold", three spaces, then the label and 120.
        item.findViewById<TextView>(R.id.new_my_vip_level).text = "${if (!isNotNull(data.data.vipLevelName)) "" else data.data.vipLevelName + "   "}成长值 ${data.data.exp}"
        // Binding runs again for each row that is shown, so every pass builds new action objects
        // that hold the current data.
        item.findViewById<TextView>(R.id.new_my_vip_level).onClick(OpenGrowthValueAction(owner, data).onClick)


        // The three amounts go through to2Double before they are shown. Each amount sits next to
        // its own click handler.
        item.findViewById<TextView>(R.id.new_my_vip_price).text = to2Double(data.data.balance)
        item.findViewById<TextView>(R.id.new_my_vip_wait_price).text = to2Double(data.data.togetMoney)
        item.findViewById<TextView>(R.id.new_my_vip_wait_price).onClick(OpenBalanceActivityAction(owner, data).onClick)
        item.findViewById<TextView>(R.id.new_my_vip_total).text = to2Double(data.data.totalWithdrawMoney)
        item.findViewById<TextView>(R.id.new_my_vip_total).onClick(OpenBalanceActivityWithCacheAction(owner, data).onClick)
        item.findViewById<TextView>(R.id.new_my_vip_goto_withdraw).onClick(OpenReflectWithUserDataAction(owner, data).onClick)
        item.findViewById<Button>(R.id.new_my_vip_details).onClick(OpenSalesDetailsAction(owner, data).onClick)
        item.findViewById<FrameLayout>(R.id.new_my_vip_fl_update).onClick(OpenUpgradeVipAction(owner, data).onClick)
        // Only the owner's context is needed here, so no row data reaches the settings screen.
        item.findViewById<TextView>(R.id.new_my_vip_settings).onClick {  owner.context.startActivity<SettingsActivity>() }
        item.findViewById<TextView>(R.id.new_my_vip_tv_wait_price).onClick {
            val url = "http://wallet.example/withdraw/index?mallid=0&type=4"
            // The cache key uses the owner's runtime class name, so the receiving page must build
            // the same key to find the url.
            val view: BaseView = owner
            // The target page reads its url from the cache under this key
            Cache.putCache(view.javaClass.name + "to" + BalanceActivity::class.java.name + "-data", url)
            view.context.startActivity(Intent(view.context, BalanceActivity::class.java))
        }
        item.findViewById<TextView>(R.id.new_my_vip_tv_total).onClick {
            val url = "http://wallet.example/withdraw/index?mallid=0&type=4"
            val view: BaseView = owner
            // The target page reads its url from the cache under this key
            Cache.putCache(view.javaClass.name + "to" + BalanceActivity::class.java.name + "-data", url)
            view.context.startActivity(Intent(view.context, BalanceActivity::class.java))
        }
    }
}
