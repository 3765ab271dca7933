/*
 * Shows the user's VIP list. initView builds the screen, adds an invite button that opens
 * ShareShopActivity, and sets up a vertical list adapter. initData requests recommenderlist from
 * ConnectApi and, in the call callback, updates the header total and then either fills the adapter
 * or swaps in an empty-data placeholder through ReplaceView. The isExist flag carries over between
 * loads, so the placeholder is applied only once and is reset when results arrive.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.VipModel
import com.first.chujiayoupin.module.home.ui.ShareShopActivity
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_vip_list.*
import kotlinx.android.synthetic.main.item_vip_list.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class VIPListActivity : BaseActivity() {

    // Whether the empty-list placeholder is currently shown
    var isExist = false
    /**
     * Created on first access, which may be the reset on a non-empty response.
     */
    val replace by lazy { ReplaceView() }
    override fun initData() {
        load<ConnectApi>().recommenderlist().call {
            tv_title.text = "共有${result.total}位VIP"
            if (result.results.isEmpty()) {
                // A second empty response in a row skips this, so rv_vip_list is not replaced
                // again.
                if (!isExist) {
                    replace.replace(rv_vip_list, R.mipmap.vip_not_data)
                }
                isExist = true
            } else {
                // Hands the results to the list's BpAdapter, then clears the flag and resets the
                // placeholder.
                rv_vip_list.toBpAdapter().notifyDataSetChanged(result.results)
                isExist = false
                replace.reset()
            }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_vip_list)
        initTitle("vip列表")
        title_share.text = "邀请vip"
        title_share.setShow(true)
        title_share.onClick {
            startActivity(Intent(this@VIPListActivity, ShareShopActivity::class.java))
        }
        // Header text shown until a response sets the real total.
        tv_title.text = "共有0位VIP"
        rv_vip_list.vertical()
        rv_vip_list.adapter = object : BpAdapter<VipModel.SResults>() {
            override fun getView(context: Context, type: Int): View {
                return context.inflate { R.layout.item_vip_list }
            }

            override fun onNotify(v: View, index: Int, data: VipModel.SResults) {
                super.onNotify(v, index, data)
                v.riv_pic.loadImage(data.headUrl, 0, R.mipmap.ic_default_head)
                // Uses a fixed display name when wxNickname fails isNotNull.
                v.tv_name.text = if (data.wxNickname.isNotNull()) data.wxNickname else "初家友品用户"
                v.tv_time.text = data.authTime
            }
        }
    }
}
