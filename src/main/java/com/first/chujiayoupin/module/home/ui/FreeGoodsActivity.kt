/*
 * Shows the user's list of free-order goods, with pull-to-refresh and load-more. initData and the
 * "刷新" event each build an RBalanceRecord from skip and take. They send it through
 * ConnectApi.myHelpGoods and pass the response to the handler from freeDownLoad1(this). The list's
 * pull, next-page and adapter callbacks all receive this activity, so its public fields are state
 * they can share.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.MyHelpGoods
import com.first.chujiayoupin.model.RBalanceRecord
import com.first.chujiayoupin.module.home.include.freeDownLoad1
import com.first.chujiayoupin.module.home.include.freeInitRcy1
import com.first.chujiayoupin.module.home.include.freeInitRcy2
import com.first.chujiayoupin.module.home.include.freeInitRcy3
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_free_goods.*
import org.greenrobot.eventbus.Subscribe

class FreeGoodsActivity : BaseActivity(){
    //请求参数
    var sizes=0
    var skip = 0
    val list: MutableList<MyHelpGoods.MHGoods> = ArrayList()
    /**
     * With skip 0 and take 20, the first request is RBalanceRecord(0, 20).
     */
    var take = 20
    var modelList:List<Any> = emptyList()


    var helpGoods:HelpFreeGoods.HActivityHelpList?=null

    var hSepList: HelpFreeGoods.HActivityHelpList.HSepList?=null
    var hList: MutableList<HelpFreeGoods.HActivityHelpList.HSepList> = ArrayList()


    /**
     * EventBus delivers posted String events here, and only "刷新" acts. It re-requests with the
     * current skip and take values, and unlike HelpFreeActivity it does not reset them first.
     */
    @Subscribe
    fun onEvent(mode:String){

        when(mode){
            "刷新"->{
                val record = RBalanceRecord(skip, take)
                val req = load( ConnectApi::class.java).myHelpGoods(record)
                call(req,freeDownLoad1(this))
            }
        }

    }

    override fun initData() {

        val record = RBalanceRecord(skip, take)
        val req = load( ConnectApi::class.java).myHelpGoods(record)
        //请求数据并且回调
        call(req,freeDownLoad1(this))
    }

    override fun initView() {
        setContentView(R.layout.activity_free_goods)
        initTitle("我的免单")
        //初始化控件
        rv_free_goods.vertical()
        rv_free_goods.onPullLoad(freeInitRcy1(this))
        //加载更多
        rv_free_goods.onPullNext(freeInitRcy2(this))
        //设置适配器
        rv_free_goods.adapter=freeInitRcy3(this)


    }
}
