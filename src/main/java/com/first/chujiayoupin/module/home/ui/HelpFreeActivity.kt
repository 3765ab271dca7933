/*
 * Shows the help-free goods list. initView creates the RBalanceRecord held in req and wires the
 * list's pull, next-page and adapter callbacks to this activity. initData and the "刷新" event write
 * skip and take into that same req object, send ConnectApi.HelpList and hand the result to
 * helpDownLoad1(this).
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.RBalanceRecord
import com.first.chujiayoupin.module.home.include.helpDownLoad1
import com.first.chujiayoupin.module.home.include.helpInitRcy1
import com.first.chujiayoupin.module.home.include.helpInitRcy2
import com.first.chujiayoupin.module.home.include.helpInitRcy3
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_help_free.*
import org.greenrobot.eventbus.Subscribe

class HelpFreeActivity : BaseActivity() {
    //请求参数，与后台交互的请求
    var req: RBalanceRecord?=null
    var sizes = 0
    var model: HelpFreeGoods? = null
    var rules:String? = ""
    val list: MutableList<Any> = ArrayList()
    var skip=0
    var take=50
    var isFirst = true

    /**
     * On "刷新" the accumulated list is emptied and paging goes back to skip 0 and take 50 before
     * the request, so the reload starts again from the first page.
     */
    @Subscribe
    fun onEvent(mode:String){
        when(mode){
            "刷新"->{
                list.clear()
                skip=0
                take=50
                req!!.take=take
                req!!.skip=skip
                to(load( ConnectApi::class.java).HelpList(req), helpDownLoad1(this))
            }
        }

    }

    /**
     * req must already have been created by initView; while it is still null, the !! throws.
     */
    override fun initData() {
        req!!.take=take
        req!!.skip=skip
        to(load( ConnectApi::class.java).HelpList(req), helpDownLoad1(this))
    }

    override fun initView() {
        setContentView(R.layout.activity_help_free)
        initTitle("助力享免单")
        req = RBalanceRecord()

        //初始化控件
        rv_h_list.vertical()
        rv_h_list.onPullLoad(helpInitRcy1(this))
        rv_h_list.onPullNext(helpInitRcy2(this))
        rv_h_list?.adapter=helpInitRcy3(this)



    }
}
