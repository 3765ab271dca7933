/*
 * Lists after-sale records and reuses the title bar's share view as a button that opens
 * AfterSaleActivity. Loading goes through downLoad, which runs again on every AfterSaleModel
 * event. On destroy the sticky AfterSaleModel event is removed so it is not delivered again.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.widget.TextView
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.AfterSaleModel
import com.first.chujiayoupin.model.SAfterSaleModels
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initRcy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick

class AfterSaleRecordActivity : BaseActivity() {
    val model: MutableList<SAfterSaleModels> = arrayListOf()
    var modeList: AfterSaleModel? = null
    override fun initData() {
        downLoad()

    }

    override fun initView() {

        setContentView(R.layout.activity_after_sale)
        initTitle("售后记录")
        // title_share is relabelled and made visible so it works as the entry point for a new
        // request rather than sharing.
        findViewById<TextView>(R.id.title_share).text="申请售后"
        findViewById<TextView>(R.id.title_share).setShow(true)
        findViewById<TextView>(R.id.title_share).onClick {
            startActivity(Intent(this@AfterSaleRecordActivity, AfterSaleActivity::class.java))
        }
        initRcy()
    }
    @Subscribe
    fun onEvent(model: AfterSaleModel){
        downLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().removeStickyEvent(AfterSaleModel::class.java )
    }
}
