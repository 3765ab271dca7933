/*
 * Shows the gold card upgrade price from a UserData left in Cache for this screen. Tapping the
 * button stores that price in Cache under a key for GoldPayActivity, then opens it, and the hint
 * text opens the service agreement page.
 */
package com.first.chujiayoupin.module.my.vipcard

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.util.toAutoDouble
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.UserData
import org.jetbrains.anko.sdk25.coroutines.onClick

class UpdateGoldCardActivity : BaseActivity() {
    var userData: UserData? = null
    /**
     * The views looked up below come from the layout set in initView, so that layout must already
     * be in place when this runs.
     */
    override fun initData() {
        userData = Cache.popContainsCache("to${javaClass.name}-data") as UserData?
        findViewById<TextView>(R.id.update_gold_card_price).text = userData?.let { toAutoDouble(it.saleGoldPrice) }
        findViewById<Button>(R.id.update_gold_card).onClick {
            // The key pairs this class with GoldPayActivity, and 0.00 is stored when there is no
            // UserData.
            Cache.putCache("${this@UpdateGoldCardActivity.javaClass.name}to${GoldPayActivity::class.java.name}-data", userData?.saleGoldPrice
                    ?: 0.00)
            startActivity(Intent(this@UpdateGoldCardActivity, GoldPayActivity::class.java))
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_update_gold_card)
        initBlackTitle("升级为金卡")
        findViewById<TextView>(R.id.update_gold_card_hint).onClick {
            startActivity(Intent(this@UpdateGoldCardActivity,GoldCardServiceActivity::class.java))
        }
    }
}
