/*
 * Shows a screen for joining a group buy. initView sets the layout and click handlers, and
 * initData loads one group's details and fills the views. The request callback stores the response
 * in models, which the join button later hands to GroupPayActivity through Cache. The findViewById
 * calls in the callback rely on the layout that initView sets.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GroupBuyInfo
import com.first.chujiayoupin.model.GroupBuyInfoParam
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

class OneKeyGroupActivity : BaseActivity(){
    var groupParam:GroupBuyInfoParam?=null
    var models:GroupBuyInfo?=null
    var imageList: MutableList<String> = mutableListOf()
    override fun initData() {
        // The key follows the same "<source>to<target>-data" pattern the join button uses. If
        // nothing was cached, the cast yields null and the request below falls back to
        // GroupBuyInfoParam(1).
        groupParam= Cache.popContainsCache("to${javaClass.name}-data") as GroupBuyInfoParam?
        val request=load(ConnectApi::class.java).GroupResult(groupParam ?: GroupBuyInfoParam(1))
        request.call{
            models=result
            findViewById<RoundImageView>(R.id.riv_team_pic).loadImage(result.headUrls[0])
            findViewById<ImageView>(R.id.iv_onekey_proudct).loadImageRes(result.productImgUrl)
            // Clearing first keeps a repeated response from stacking extra slots onto earlier
            // ones.
            imageList.clear()
            // one empty slot for each remaining group member
            repeat(result.remain){
                imageList.add("")
            }
            findViewById<TextView>(R.id.tv_onekey_productname).text=result.productName
            findViewById<TextView>(R.id.tv_onekey_group_count).text="${result.groupCount}人团"
            findViewById<TextView>(R.id.tv_onekey_group).text="已拼团${result.successed}"
            findViewById<TextView>(R.id.tv_onekey_group_money).text="￥${result.groupBuyPrice}"
            findViewById<TextView>(R.id.tv_onekey_group_jieyue).text="已省￥${result.reduce}"
            findViewById<TextView>(R.id.tv_onekey_tip).text=result.rule
            findViewById<RecyclerView>(R.id.rv_onekey).horizontal()
            // onNotify binds nothing, so each row just shows item_onekey. With remain = 3 there
            // are three identical placeholder rows.
            findViewById<RecyclerView>(R.id.rv_onekey).setAdapter(object : BpAdapter<String>() {
                override fun getView(context: Context, type: Int): View =inflate { R.layout.item_onekey }

                override fun onNotify(v: View, index: Int, data: String) {
                }
            }.notifyDataSetChanged(imageList))
        }
    }

    override fun initView() {
       setContentView(R.layout.activity_onekey_group)
        initTitle("一键参团")
        findViewById<Button>(R.id.bt_add_team).onClick {
            // models stays null until the request returns. A tap before that caches nothing but
            // still opens GroupPayActivity.
            models?.let {
                Cache.putCache("${this@OneKeyGroupActivity.javaClass.name}to${GroupPayActivity::class.java.name}-data",it)
            }
            startActivity(Intent(this@OneKeyGroupActivity,GroupPayActivity::class.java))
        }
        // Finishing after opening the group list keeps the back button from returning to this
        // screen.
        findViewById<RelativeLayout>(R.id.rl_back_group).onClick {
            startActivity(Intent(this@OneKeyGroupActivity,GroupListActivity::class.java))
            finish()
        }
    }
}
