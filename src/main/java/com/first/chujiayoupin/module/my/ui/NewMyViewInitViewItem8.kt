/*
 * Fills a coupon row with three amounts from the model, each formatted by toAutoDouble. Its open
 * button launches GoldCardActivity after caching the user data, in the same way as the header row
 * in NewMyViewInitViewItem6. The amounts are set on every bind, and the click reads the user data
 * when tapped.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.util.toAutoDouble
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel21
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class NewMyViewInitViewItem8(private val outer: NewMyViewInitView11) :
    ((DazzleAdapter, View, Int, NewMyModel21) -> Unit) {
    override fun invoke(mAdapter: DazzleAdapter, newView: View, position: Int, mData: NewMyModel21) {
        newView.findViewById<TextView>(R.id.gold_vip_coupon_price).text = mData.data.totalCouponMoney.toAutoDouble()
        // If toAutoDouble renders saleGoldPrice as 99 and reduceMoney as 20, the text reads
        // "99元升级为会员，还能赚20元".
        newView.findViewById<TextView>(R.id.gold_vip_coupon_rule).text = "${mData.data.saleGoldPrice.toAutoDouble()}元升级为会员，还能赚${mData.data.reduceMoney.toAutoDouble()}元"
        newView.findViewById<TextView>(R.id.gold_vip_coupon_to_open).onClick {
            val baseView: BaseView = outer.outer.outer
            // This is read on tap, so the current user data is what gets cached.
            val userData = outer.outer.outer.userData
            // The user data is handed to GoldCardActivity through the cache
            if (userData != null) {
                // The key must stay identical to the one in NewMyViewInitViewItem6. When userData
                // is null, nothing is stored and the activity still starts.
                Cache.putCache(baseView.javaClass.name + "to" + GoldCardActivity::class.java.name + "-data", userData)
            }
            baseView.context.startActivity(Intent(baseView.context, GoldCardActivity::class.java))
        }
    }

}
