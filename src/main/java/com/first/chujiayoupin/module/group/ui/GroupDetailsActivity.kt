/*
 * Shows the details of one group-buy order. initData fetches the detail through ConnectApi, keeps
 * the result in model and a mutable copy of its head URLs in headList, then calls refreshView.
 * refreshView picks a layout by groupBuyState (1 in progress with a countdown, 2 succeeded with
 * delivery info, 0 or 3 failed), fills the shared product fields and pads the member row. It
 * relies on the views and adapter that initView sets up. A subscribed WeChat share result with msg
 * 0 opens a dialog offering the home screen or more sharing.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatDialog
import android.view.View

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.GroupDialogView
import com.first.chujiayoupin.model.GroupBuyDetailResult
import com.first.chujiayoupin.model.GroupBuyParam
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsServiceExplainView
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_group_details.*
import kotlinx.android.synthetic.main.item_team_info.view.*
import kotlinx.android.synthetic.main.share_group_ask.view.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class GroupDetailsActivity : BaseActivity() {
    /**
     * Null until the request returns; refreshView unwraps ends, isHeaderFree and groupBuyPrice
     * with !!, so it must only run after this is set.
     */
    var model: GroupBuyDetailResult? = null
    /**
     * Holds one entry per seat; a "0" entry marks an empty seat, and the adapter draws a
     * placeholder for it.
     */
    var headList: MutableList<String> = ArrayList()
    /**
     * Built on the first tap of iv_more_server and reused afterwards.
     */
    val serviceEx by lazy { GoodsServiceExplainView(this) }

    override fun initData() {
        // The cache key is "to" plus this class's name; when no entry is found, the request is
        // sent with an empty string.
        load(ConnectApi::class.java).GroupDetailInfos(GroupBuyParam(Cache.popContainsCache("to${javaClass.name}-data") as String?
                ?: ""))
                .call {
                    model = result
                    // Reset from the result before each refresh, so placeholders from an earlier
                    // padding never pile up.
                    headList = result.headUrls.toMutableList()
                    refreshView()
                }
    }

    fun refreshView() {
        when (model?.groupBuyState) {
            1 -> {//拼团中
                // Grey text with the remaining count in red, all at size 24.
                tv_group_people.text = TextStorage().addText("拼团中，还差", 24, "#666666")
                        .addText(model?.remain ?: "", 24, "#ed7d7d")
                        .addText("人，剩余", 24, "#666666").spb
                // ends is converted to Long as the countdown target.
                tv_group_time.setTimes(model?.ends!!.toLong())
                tv_group_time.setBackColorTimer(0)
                tv_group_time.setBackColorTimerS(0)
                tv_group_time.setModle(3)
                tv_group_time.setShow(true)
            }
            2 -> {//拼团成功
                tv_group_state.setText("拼团成功")
                // A free-of-charge group leader gets the two-line message; anyone else gets only
                // the shipping note.
                if (model?.isHeaderFree!!) {
                    tv_group_people.text = "团长享受免单，款项将原路退回\n商家正在努力发货，请耐心等待～"
                } else
                    tv_group_people.text = "商家正在努力发货，请耐心等待～"
                // On success, the share entry points are hidden and the success section with
                // address and contact is shown.
                rl_scan.visibility = View.GONE
                bt_add_team.visibility = View.GONE
                ll_success_info.visibility = View.VISIBLE
                tv_group_success_time.setText(model?.successTime)
                tv_receive_address.setText(model?.receiveAddress)
                tv_receive_name.setText(model?.receiveName)
                tv_receive_phone.setText(model?.receivePhone)
                tv_goods_name.setText(model?.productName)
                tv_group_time.setShow(false)
            }
            0, 3 -> {//拼团失败
                tv_group_state.setText("拼团失败")
                tv_group_people.text = "款项将原路退还"
                // This label is what the bt_add_team click handler checks, to go to the group list
                // instead of sharing.
                bt_add_team.setText("前往首页逛逛")
                rl_scan.visibility = View.GONE
                tv_group_time.setShow(false)
            }

        }
        // These fields are filled whatever the state; a state outside 0 to 3 leaves only these
        // changes.
        tv_rule.setText(model?.rule)
        tv_onekey_productname.setText(model?.productName)
        tv_group_count.setText("${model?.groupCount}人团")
        tv_havegroup_count.setText("已拼团${model?.successed}")
        iv_onekey_proudct.loadImageRes(model?.productImgUrl)
        // "¥" at size 26 followed by the amount formatted by to2Double at size 34.
        tv_group_price.text = TextStorage().addText("¥", 26, "#666666")
                .addText(model?.groupBuyPrice!!.to2Double(), 34, "#666666").spb
        tv_jieyue_price.setText("已省¥${model?.reduce}")
        // The listener is replaced on each refresh, so it always passes the current descriptions.
        iv_more_server.onClick {
            serviceEx.setModel(model?.serviceDescriptions!!.toMutableList())
            serviceEx.showPopup {}
        }
        // The isRun guard keeps a repeated refresh from restarting a countdown that is already
        // running.
        if (!tv_group_time.isRun)
            tv_group_time.start()
        // Pad the member list with placeholders up to the group size
        if (headList.size < model?.groupCount ?: 0) {
            // With groupCount 5 and 2 head URLs, 3 "0" entries are appended; when there are
            // already enough, nothing is added.
            for (i in 0 until (model?.groupCount ?: 0) - headList.size) {
                headList.add("0")
            }
        }
        rv_team_detail.toBpAdapter().notifyDataSetChanged(headList)
        // Only the first three descriptions reach title_1 to title_3; any extra are ignored, and
        // with fewer, the remaining titles are left as they were.
        model?.serviceDescriptions?.forEachIndexed { index, serviceDescription ->
            when (index) {
                0 -> title_1.setText("·  ${model?.serviceDescriptions?.get(0)?.serviceItems}")
                1 -> title_2.setText("·  ${model?.serviceDescriptions?.get(1)?.serviceItems}")
                2 -> title_3.setText("·  ${model?.serviceDescriptions?.get(2)?.serviceItems}")
            }
        }
        // A null or empty description list hides the section.
        ll_details_ptzx.setShow(model?.serviceDescriptions?.isNotEmpty() ?: false)
    }

    override fun initView() {
        setContentView(R.layout.activity_group_details)
        initTitle("拼团详情")
        rv_team_detail.horizontal()
        rv_team_detail.adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int): View
                    = this@GroupDetailsActivity.inflate { R.layout.item_team_info }

            override fun onNotify(v: View, index: Int, data: String) {
                // Only the first seat shows the iv_Head marker.
                v.iv_Head.visibility = if (index == 0) View.VISIBLE else View.GONE
                // A "0" placeholder gets a fixed background image instead of a network load.
                if (data != "0") {
                    v.riv_onekey_pic.loadImage(data, 0, R.mipmap.ic_default_head)
                } else {
                    v.riv_onekey_pic.setBackgroundResource(R.mipmap.onekey_head)
                }
            }
        }
        bt_add_team.onClick {
            // The action is chosen by the button's label, which only the failed state changes.
            if (bt_add_team.text.toString() == "前往首页逛逛") {
                startActivity(Intent(this@GroupDetailsActivity, GroupListActivity::class.java))
            } else {
                // Shares shareLink and mallDescription, each falling back to an empty string while
                // model is null.
                SharePopupView(this@GroupDetailsActivity,
                        ShareData((model?.shareLink ?: ""),
                                "快来跟我一起拼团吧~",
                                model?.mallDescription ?: "")).run {
                    popupView = showPopup {}
                }
            }
        }
        rl_scan.onClick {
            GroupDialogView(this@GroupDetailsActivity, (model?.shareLink ?: "")) {}.run {
                // The dialog is sized 340 by 520 dp.
                dialog = showDialog(this@GroupDetailsActivity.dip(340), this@GroupDetailsActivity.dip(520)) {
                }
            }
        }
    }

    /**
     * This is an EventBus handler; msg is parsed as an integer, and only 0 opens the dialog.
     */
    @Subscribe
    fun onEevent(wx: WeiXin.WXShareResult) {
        if (Integer.valueOf(wx.msg) == 0) {
            var dialog: AppCompatDialog? = null
            val view = inflate { R.layout.share_group_ask }.apply {
                // The dialog is captured inside apply so that the continue button below can
                // dismiss it.
                dialog = showDialog(context.dip(500), context.dip(600)) {}
            }
            view.tv_to_home.onClick {
                // Stores 0 under a key built from this class's name and MainActivity's name before
                // opening MainActivity, then finish closes this screen.
                Cache.putCache<Int>("${this@GroupDetailsActivity.javaClass.name}to${MainActivity::class.java.name}-data", 0)
                startActivity(Intent(this@GroupDetailsActivity, MainActivity::class.java))
                finish()

            }
            view.tv_contiue_share.onClick {
                dialog?.dismiss()
            }
        }
    }
}
