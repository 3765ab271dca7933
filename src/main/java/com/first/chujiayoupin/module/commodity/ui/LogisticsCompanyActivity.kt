/*
 * Lists express companies fetched from the network and, on a tap, posts the chosen company as an
 * RAfterSaleExpress event and closes the screen. initView sets the layout, creates the request
 * model and installs the adapter. initData's response callback then hands the company list to that
 * adapter, so it relies on initView having run first.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Allexpress
import com.first.chujiayoupin.model.RAfterSaleExpress
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_logistics_company.*
import kotlinx.android.synthetic.main.item_logistics_company_info.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class LogisticsCompanyActivity : BaseActivity() {
    /**
     * Created in initView and only filled inside the row click handler, which is why the handler
     * can use it with !!.
     */
    var reqModels: RAfterSaleExpress? = null
    override fun initData() {
        var api = load(ConnectApi::class.java).allexpress()
        api.call {
            // The response's Result is handed to the adapter that initView installed on
            // rv_logistics.
            rv_logistics.toBpAdapter().notifyDataSetChanged(this.Result)
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_logistics_company)
        initTitle("选择物流公司")
        reqModels = RAfterSaleExpress()
        rv_logistics.vertical()
        rv_logistics.adapter = object : BpAdapter<Allexpress>() {
            override fun getView(context: Context, type: Int): View {
                return inflate {
                    R.layout.item_logistics_company_info
                }
            }

            override fun onNotify(v: View, index: Int, data: Allexpress) {
                v.tv_logistics_name.text = data.expressName
                v.onClick {
                    // Each tap overwrites the same model and stores the numeric id as a string.
                    reqModels!!.returnExpressCompanyId = data.id.toString()
                    reqModels!!.receivePhone = data.expressName
                    // The activity's own model object is sent before finish().
                    sendEvent(data = this@LogisticsCompanyActivity.reqModels)
                    finish()
                }

            }
        }
    }


}
