/*
 * Shows the result of opening or joining a group buy. An order number and flag are read from
 * Cache, and the flag picks the opening or joining title. The order number is sent to
 * GroupDetailInfos, and the reply fills the model and the avatar list before refreshView draws the
 * remaining count, the countdown and one avatar slot per group member. The detail button passes
 * the order number on through Cache, and the invite button opens a share popup built from the
 * loaded model.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GroupBuyDetailResult
import com.first.chujiayoupin.model.GroupBuyParam
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_group_success.*
import org.jetbrains.anko.sdk25.coroutines.onClick

//拼团成功
class GroupSuccessActivity : BaseActivity() {
    var model:GroupBuyDetailResult? = null
    var headList:MutableList<String> = mutableListOf()
    /**
     * Lazy, so the cache entry keyed "to<this class name>-data" is looked up on first use; first
     * is the order number, second the flag.
     */
    val orderno by lazy {
        Cache.popContainsCache("to${javaClass.name}-data") as Pair<String, Int>?
    }
    override fun initData() {
        // A missing pair or a flag of 0 selects the opening title; for example, Pair("A1", 1)
        // selects the joining one.
        if (orderno?.second ?: 0 == 0) {
            initTitle("开团成功")
            tv_status.text = "开团成功"
        } else {
            initTitle("参团成功")
            tv_status.text = "参团成功"
        }
        // With no order number an empty string is sent; the callback replaces model and headList
        // before redrawing.
        load(ConnectApi::class.java).GroupDetailInfos(GroupBuyParam(orderno?.first ?: "")).call{
            model = result
            headList = result.headUrls.toMutableList()
            refreshView()
        }
    }

    fun refreshView(){
        tv_group_people.text = TextStorage().addText("拼团中，还差",24,"#666666")
                .addText(model?.remain!!,24,"#ed7b7b")
                .addText("人，剩余",24,"#666666")
                .spb
        tv_group_time.setTimes(model?.ends!!.toLong())
        tv_group_time.setBackColorTimer(0)
        tv_group_time.setBackColorTimerS(0)
        tv_group_time.setModle(3)
        // The countdown is started only when isRun is not true (false or null), so a repeated
        // refresh does not restart it.
        if(tv_group_time.isRun!=true){
            tv_group_time.start()
        }
        // Pads headList with "0" placeholders up to groupCount; for example, groupCount 5 with 2
        // URLs appends 3 placeholders.
        if(headList.size < (model?.groupCount?:0)){
            //占位
            (0 until ((model?.groupCount?:0) - headList.size)).forEach {
                headList.add("0")
            }
        }
        rv_success_people.toBpAdapter().notifyDataSetChanged(headList)
        // When groupBuyState is 2, the progress, countdown and invite views are hidden and both
        // titles change.
        if(model?.groupBuyState == 2){
            tv_group_people.setShow(false)
            tv_status.text = "拼团成功"
            title_name.text = "拼团成功"
            tv_group_time.setShow(false)
            bt_invite_friends.setShow(false)
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_group_success)
        rv_success_people.horizontal()
        rv_success_people.setAdapter(object : BpAdapter<String>(){
            override fun getView(context: Context, type: Int): View = inflate { R.layout.item_team_info }
            override fun onNotify(v: View, index: Int, data: String) {
                // "0" is the placeholder from refreshView and shows a local head; other entries
                // load by URL with a default head image.
                if(data == "0"){
                    v.findViewById<RoundImageView>(R.id.riv_onekey_pic).loadImage(R.mipmap.onekey_head)
                }else{
                    v.findViewById<RoundImageView>(R.id.riv_onekey_pic).loadImage(data,0, R.mipmap.ic_default_head)
                }
                // The badge image is visible only on the first avatar.
                v.findViewById<ImageView>(R.id.iv_Head).visibility =if(index == 0) View.VISIBLE else View.GONE
            }
        })
        bt_look_detail.onClick {
            orderno?.first?.let {
                // Stored under "<this class>to<GroupDetailsActivity class>-data" for the details
                // screen.
                Cache.putCache("${this@GroupSuccessActivity.javaClass.name}to${GroupDetailsActivity::class.java.name}-data",it)
            }
            startActivity(Intent(this@GroupSuccessActivity,GroupDetailsActivity::class.java))
            finish()
        }
        bt_invite_friends.onClick {
            // Falls back to empty strings if the detail request has not returned yet.
            SharePopupView(this@GroupSuccessActivity,ShareData(model?.shareLink?:"","快来跟我一起拼团吧~",model?.mallDescription?:"")).apply {
                popupView = showPopup { }
            }
        }
    }
}
