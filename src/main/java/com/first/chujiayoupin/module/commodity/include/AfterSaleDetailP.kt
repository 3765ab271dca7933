/*
 * Extension functions on AfterSaleDetailActivity that set up the after-sale progress list, send
 * the detail and cancel requests, and fill a header view from the support state. Both requests
 * build RAfterSaleDetail from the activity's supportNo and pass the result to a handler object
 * built with the activity. setHead first wires the first operation button, then branches on
 * supportState to set seekbar progress, labels, colours, icons and visibility, and calls
 * setCountdown for states 5, 1 and 6. supportNo and data.support are force-unwrapped, so both must
 * be non-null before these functions run.
 */
package com.first.chujiayoupin.module.commodity.include

import android.view.View

import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.height
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RAfterSaleDetail
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.activity_after_sale_detail.*
import kotlinx.android.synthetic.main.head_after_sale_detail.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * ================================================
 * 描述：售后 进度
 * ================================================
 */
fun AfterSaleDetailActivity.initRcy() {
    rv_afrersale_progress.vertical()
    // Each pull-load event builds a new InitRcyHandler around the activity and invokes it with the
    // event's argument, so no handler state carries over between loads.
    rv_afrersale_progress.onPullLoad {
        InitRcyHandler(this)(it)
    }
    // The floor is the imported height minus 80 dp converted to pixels; for example, with height
    // 1920 and a density of 3, dip(80) is 240, so the minimum height is 1680.
    rv_afrersale_progress.minimumHeight = height - dip(80)
    rv_afrersale_progress.adapter = AfterSaleDetailAdapter(this)
}

/**
 * 请求网络数据 售后详情
 */
fun AfterSaleDetailActivity.downLoad() {
    // supportNo!! throws before any request is built if supportNo is null. Inside the lambda, this
    // is the lambda's receiver and is passed on as the handler's argument, while this@downLoad
    // names the activity.
    load(ConnectApi::class.java).afterSaleDetail(RAfterSaleDetail(supportNo!!)).to {
        DownLoadHandler(this@downLoad)(this)
    }
}

/**
 * 请求网络数据 取消申请
 */
fun AfterSaleDetailActivity.applyCancel() {
    // This follows the same pattern as downLoad, but it ends the chain with call instead of to, so
    // the lambda receiver handed to ApplyCancelHandler comes from call.
    load(ConnectApi::class.java).afterSaleCancel(RAfterSaleDetail(supportNo!!)).call {
        ApplyCancelHandler(this@applyCancel)(this)
    }
}

/**
 * @param data
 * 头部
 */
fun AfterSaleDetailActivity.setHead(vs: View, data: SAfterSaleDetailModels) {
    // The names views and vs refer to the same object. setHeadOperate receives vs and setCountdown
    // receives views, but both get the same header.
    vs.let { views ->
        views.seekbar.isEnabled = false
        // This handler is set before the state branch. States 7 and 3 relabel the same button as a
        // relaunch, so setHeadOperate receives data to tell the cases apart.
        views.tv_after_operat1.onClick {
            setHeadOperate(vs, data)
        }
        // This unwrap throws if support is null. The first button's click handler is already
        // attached by this point.
        val thisSupport = data.support!!
        // Each branch sets only the views it names, and every other view keeps its current value.
        // Progress by state is 10 for 5 and 7, 20 for 6, 30 for 1, 50 for 3 and 100 for 2. States
        // 4 and else leave the seekbar unchanged.
        when (thisSupport.supportState) {
        //售后取消
            4 -> {
                views.tv_aftersale_state.text = "已取消"
                views.ll_after_operating.visibility = View.GONE
                views.tv_countdown.visibility = View.GONE
            }
        //客服审核中
            5 -> {
                views.seekbar.progress = 10
                views.tv_state1.text = "客服审核中"
                views.tv_aftersale_state.text = "客服审核中"
                setCountdown(vs = views,times = thisSupport.timer,strLeft ="您的申请会在" ,strright ="内审核完毕，逾期将自动通过" )
            }
        //客户填写快递单号后  等待商家收货
            1 -> {
                views.seekbar.progress = 30
                // INVISIBLE hides the label but keeps its space in the layout. GONE would let the
                // neighbouring step labels shift.
                views.tv_state1.visibility = View.INVISIBLE
                views.tv_state2.text = "等待商家收货"
                views.text2.textColorResource = R.color.c333
                views.imageView2.imageResource = R.mipmap.icon_twoblack
                views.tv_aftersale_state.text = "等待商家确认收货"
                views.ll_after_operating.visibility = View.GONE
                setCountdown(vs = views,times = thisSupport.timer,strLeft ="商家将在" ,strright ="内审核退款，逾期将自动退款" )
            }
        //客服审核通过后  用户填写快递单号
            6 -> {
                views.seekbar.progress = 20
                views.tv_state1.visibility = View.INVISIBLE
                views.text2.textColorResource = R.color.c333
                views.imageView2.imageResource = R.mipmap.icon_twoblack
                views.tv_aftersale_state.text = "申请通过，等待买家寄回商品"
                // Only state 6 makes the second button visible here, and only state 6 attaches
                // setHeadSendBack to it.
                views.tv_after_operat2.visibility = View.VISIBLE
                setCountdown(vs = views,times = thisSupport.timer,strLeft ="请在" ,strright ="内寄回商品，逾期将自动关闭售后" )
                views.tv_after_operat2.onClick { setHeadSendBack(data) }
            }
        //客服否决售后  客户可重新发起
            7 -> {
                views.seekbar.progress = 10
                views.tv_state1.text = "申请否决"
                views.text2.textColorResource = R.color.c333
                views.imageView2.imageResource = R.mipmap.icon_twoblack
                views.tv_aftersale_state.text = "商家否决售后申请，您可重新发起"
                // The button keeps the click handler set above. The new label tells the user it
                // now relaunches the request, and setHeadOperate uses data to tell this case
                // apart.
                views.tv_after_operat1.text = "重新发起售后"
                views.tv_countdown.visibility = View.GONE
            }
        //退款成功
            2 -> {
                views.seekbar.progress = 100
                views.tv_state2.visibility = View.INVISIBLE
                views.text2.textColorResource = R.color.c333
                views.text3.textColorResource = R.color.c333
                views.text4.textColorResource = R.color.ea76
                views.imageView2.imageResource = R.mipmap.icon_twoblack
                views.imageView3.imageResource = R.mipmap.icon_threeblack
                views.imageView4.imageResource = R.mipmap.share_question_image
                views.tv_aftersale_state.text = "售后完成"
                views.tv_countdown.visibility = View.GONE
                views.ll_after_operating.visibility = View.GONE
            }
        //退款失败   客户可重新发起
            3 -> {
                views.seekbar.progress = 50
                views.tv_state2.visibility = View.INVISIBLE
                views.tv_state3.text = "退款失败"
                views.text2.textColorResource = R.color.c333
                views.imageView2.imageResource = R.mipmap.icon_twoblack
                views.imageView3.imageResource = R.mipmap.icon_threeblack
                views.tv_aftersale_state.text = "退款失败，您可重新发起"
                views.tv_after_operat1.text = "重新发起售后"
                // State 3 sets both visibilities explicitly instead of relying on the layout
                // defaults.
                views.ll_after_operating.visibility = View.VISIBLE
                views.tv_after_operat2.visibility = View.GONE
                views.tv_countdown.visibility = View.GONE
            }
        //售后关闭
            else -> {
                views.text4.textColorResource = R.color.ea76
                views.imageView4.imageResource = R.mipmap.icon_close
                views.tv_aftersale_state.text = "售后已关闭"
                views.ll_after_operating.visibility = View.GONE
                views.tv_countdown.visibility = View.GONE
            }
        }
    }
}

/**
 * 倒计时设置
 */
fun setCountdown(vs: View, times: Long, strLeft: String, strright: String) {
    // times is multiplied by 1000 before it reaches setTimes; for example, a timer of 3600 becomes
    // 3600000.
    vs.tv_countdown.setTimes(  times * 1000)
    vs.tv_countdown.addTextToLeft(strLeft)
    vs.tv_countdown.addTextToRight(strright)
    vs.tv_countdown.setModle(0)
    // The time and both texts are set on every call, but start runs only when the countdown is not
    // already running, so calling setHead again does not start it a second time.
    if (!(vs.tv_countdown.isRun)) {
        vs.tv_countdown.start()
    }
}
