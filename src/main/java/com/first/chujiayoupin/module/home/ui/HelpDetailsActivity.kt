/*
 * Shows the detail screen for one help-for-free goods order: what it is, its countdown, the
 * avatars of friends who helped and a row per helper. initView sets the layout, the back actions
 * and the avatar grid adapter. initData reads the cached record and asks ConnectApi.myHelpInfo for
 * details. Its callback copies the helpers, starts a background bitmap load, then runs setView and
 * setHelpRV. setView calls toBpAdapter on the grid that initView set up, so initView has to have
 * run first; the share actions read the bitmap that the background load writes.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.getBitmap
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.copyTo
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.show
import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.view.strike
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.InvitationDialog
import com.first.chujiayoupin.model.MHelpInfoRecord
import com.first.chujiayoupin.model.MyHelpGoodInfo
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_help_details.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 我的助力免单详情页
 */
class HelpDetailsActivity : BaseActivity() {
    var goodInfo:MyHelpGoodInfo? =null
    var mGood:MHelpInfoRecord? =null
    var list: MutableList<String> = ArrayList()
    val help_list: MutableList<MyHelpGoodInfo.MCustFriList> = ArrayList()// 已助力人数列表
    var bitmap: Bitmap?=null
    override fun initData() {
        // The record is read from Cache under a key built from this class's full name, and the
        // cast is nullable, so a missing entry passes null on to myHelpInfo as it is.
        mGood = Cache.popContainsCache("to" + this@HelpDetailsActivity.javaClass.name + "-data") as MHelpInfoRecord?
        load(ConnectApi::class.java).myHelpInfo(mGood).call {
            goodInfo = result
            // custFriList must not be null here, as the `!!` throws otherwise; help_list is the
            // list setHelpRV later hands to its adapter.
            if(!goodInfo!!.custFriList!!.isEmpty()){
                goodInfo?.custFriList?.forEach {
                    help_list.add(it)
                }
            }
            // The 80x80 share thumbnail loads off the main thread and is not awaited, so setView
            // runs at once and bitmap stays null until the load finishes.
            launch(CommonPool){
                bitmap =getBitmap(this@HelpDetailsActivity,goodInfo?.imgUrl,80,80)
            }
            setView()
            setHelpRV()
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_help_details)
        initTitle("助力享免单")
        title_back.show = true
        title_back.onClick {
            sendEvent("刷新")
            finish()
        }
        back_tv.onClick {
            startActivity(Intent(this@HelpDetailsActivity, HelpFreeActivity::class.java))
            finish()
        }
        // An empty string is an unfilled slot and gets the placeholder head. A URL equal to the
        // owner's headimgurl also shows the me_v_g_image badge, which is how the first slot that
        // setView adds is marked.
        rv_help_success?.adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int) = inflate {
                R.layout.item_help_people
            }

            override fun onNotify(v: View, index: Int, data: String) {
                if(data.isEmpty()){
                    v.findViewById<ImageView>(R.id.me_v_g_image).visibility = View.GONE
                    v.findViewById<RoundImageView>(R.id.image_h_people).setImageResource(R.mipmap.help_people_title)
                }else{
                    // When the owner has no headimgurl this compares against "", which never
                    // matches here because data is not empty in this branch.
                    if (data == goodInfo?.headimgurl?:""){
                        v.findViewById<ImageView>(R.id.me_v_g_image).visibility = View.VISIBLE
                    }else{
                        v.findViewById<ImageView>(R.id.me_v_g_image).visibility = View.GONE
                    }
                    v.findViewById<RoundImageView>(R.id.image_h_people).loadImage(data,defplace = R.mipmap.ic_default_head)
                }
            }
        }
    }

    /**
     * 助力详情
     */
    internal fun setHelpRV(){
        // With no helpers the tv_invitation_state text replaces the list, but the adapter is still
        // set below with an empty help_list.
        if(goodInfo!!.custFriList!!.isEmpty()){
            tv_invitation_state?.visibility = View.VISIBLE
            rv_help_details?.visibility = View.GONE
        }else{
            tv_invitation_state?.visibility = View.GONE
            rv_help_details?.visibility = View.VISIBLE
        }
        rv_help_details?.vertical()
        rv_help_details?.adapter = object :BpAdapter<MyHelpGoodInfo.MCustFriList>(){
            override fun getView(context: Context, type: Int) = inflate {
                R.layout.item_help_details
            }

            override fun onNotify(v: View, index: Int, data: MyHelpGoodInfo.MCustFriList) {
                // isHelp 0 maps to 助力中, 1 to 助力失败, and any other value to 助力成功; the same mapping
                // is repeated for h_sate below.
                v.findViewById<Button>(R.id.help_people_sate).text = if(data.isHelp == 0){
                    "助力中"
                }else if(data.isHelp == 1){
                    "助力失败"
                }else {
                    "助力成功"
                }

                v.findViewById<TextView>(R.id.h_sate).text = if(data.isHelp == 0){
                    "助力中"
                }else if(data.isHelp == 1){
                    "助力失败"
                }else {
                    "助力成功"
                }
                // This branches on the text just set, so only failed rows get the ca0a background.
                if (v.findViewById<TextView>(R.id.h_sate).text == "助力失败"){
                    v.findViewById<TextView>(R.id.h_sate).backgroundResource = R.color.ca0a
                } else {
                    // A recycled row drops it again: the layout gives h_sate no background.
                    v.findViewById<TextView>(R.id.h_sate).backgroundResource = 0
                }
                v.findViewById<RoundImageView>(R.id.rv_help_people).loadImage(data.headimgurl)
                v.findViewById<TextView>(R.id.h_name).text = data.wxName
                v.findViewById<TextView>(R.id.help_timer).text = data.addTime
                v.findViewById<TextView>(R.id.remarks_tv).text = data.remarks
            }

        }
        // help_list was filled in initData before this call, so the rows show the helpers from the
        // latest request.
        rv_help_details.toBpAdapter().notifyDataSetChanged(help_list)
    }
    internal fun setView(){

        // The grid setting comes from helpAmount: 1 passes 2, 2 passes 3, and 3 or more passes 4.
        if (goodInfo!!.helpAmount<2){
            rv_help_success?.vertical(2)
        }else if (goodInfo!!.helpAmount<3){
            rv_help_success?.vertical(3)
        }else{
            rv_help_success?.vertical(4)
        }
        // The owner's head goes first, so slot 0 of the grid is always the owner, or an empty
        // placeholder when the URL is null.
        list.add(goodInfo?.headimgurl?:"")
        goods_imageview.loadImage(goodInfo?.imgUrl)
        goods_d_title.text = goodInfo?.name
        goods_d_desc.text = "${goodInfo!!.productCount}人已领取"
        // The remaining count is helpAmount minus helpCount, drawn at size 36; for example 5 and 2
        // give 再邀请3位好友助力即可免费领取.
        need_people_nuber.text = TextStorage().addText("再邀请").addText("${goodInfo!!.helpAmount - goodInfo!!.helpCount}位", 36).addText("好友助力即可免费领取").spb
        goods_price_old.text ="${goodInfo?.price}"
        goods_price_old.rmb()
        goods_price_old.strike()

        // timer is in seconds and the countdown takes milliseconds; a null timer throws here.
        goods_timer.setTimes(goodInfo!!.timer!!*1000)

        goods_timer.setModle(2)
        // This starts the countdown only if it is not already running, so a repeated setView does
        // not start it twice.
        if(!goods_timer.isRun){
            goods_timer.start()
        }

        // These checks run in order, so a timer of 0 with any state but 1 wins, even when state is
        // 2.
        if (goodInfo?.timer == 0L &&goodInfo?.state !=1){
            state_tv.show = true
            state_tv.text ="助力失败，再接再厉！"
            state_rl.show = false
            goods_state.show = true
            goods_state.text = "助力失败"
            goods_timer.show = false
            go_invitation.show
            go_invitation.text ="查看更多免单商品"
        }else if (goodInfo?.state ==2){
            goods_state.show = false
            goods_timer.show = false
            state_tv.show = true
            state_tv.text ="助力失败！"
            state_rl.show = false
            need_people_nuber.text = TextStorage().addText("差").addText("${goodInfo!!.helpAmount - goodInfo!!.helpCount}位", 36).addText("好友的助力").spb
            go_invitation.show
            go_invitation.text ="查看更多免单商品"
        }else if (goodInfo?.state == 1){
            success_ll.show = true
            success_rl.show = true
            detail_tv.show = false
            need_people_nuber.show = false
            goods_timer.show = false
            goods_state.show = true
            goods_state.text = "助力成功"
        }else if (goodInfo?.state ==0){
            // State 0 gets the 去邀请 label only while time is left; the click handler below reads
            // that label.
            if (goodInfo!!.timer!!>0) {
                go_invitation.show
                go_invitation.text ="去邀请"
            }
        }


        if (!goodInfo!!.custFriList!!.isEmpty()){
            goodInfo?.custFriList?.forEach {
                list.add(it.headimgurl)
            }
        }
        // Pad the list with empty slots for the helpers still missing
        val count = goodInfo!!.helpAmount - goodInfo!!.helpCount
        if (count > 0){
            (0..goodInfo!!.helpAmount -goodInfo!!.custFriList!!.size-1).forEach {
                list.add("")
            }
        }

        // This replaces the grid's data with the owner, the helpers and the placeholders built
        // above.
        rv_help_success.toBpAdapter().notifyDataSetChanged(list)

        go_invitation?.onClick {
            // Only the exact 查看更多免单商品 label navigates away; any other label, including 去邀请 or
            // unset text, opens the invitation dialog with the remaining count and the countdown
            // in milliseconds.
            if(go_invitation.text =="查看更多免单商品"){
                startActivity(Intent(this@HelpDetailsActivity, HelpFreeActivity::class.java))
                finish()
            }else{
                InvitationDialog(this@HelpDetailsActivity,2,"${goodInfo!!.helpAmount - goodInfo!!.helpCount}位",goodInfo!!.timer!!*1000){ _, it ->
                    when (it) {
                        // Choice 1 shares to a chat session and 2 to the timeline. Each needs the
                        // background bitmap to be loaded and a non-empty shareImgUrl; otherwise
                        // the tap does nothing, and a null shareImgUrl throws.
                        1->{ if (bitmap !=null){
                            if (goodInfo!!.shareImgUrl!!.length>0){
                                shareWXSceneSession(this@HelpDetailsActivity,goodInfo!!.shareImgUrl!!,"助我免费领","快来免费领取价值${goodInfo?.price}元的${goodInfo?.name}",0,bitmap)
                            }
                        } }
                        2-> { if (bitmap !=null){
                            if (goodInfo!!.shareImgUrl!!.length>0){
                                shareWXSceneTimeline(this@HelpDetailsActivity,goodInfo!!.shareImgUrl!!,"助我免费领","快来免费领取价值${goodInfo?.price}元的${goodInfo?.name}",0,bitmap)
                            }
                        } }
                        // Choice 3 calls copyTo with an empty string.
                        3-> this@HelpDetailsActivity.copyTo("")
                    }
                }.apply {
                    // The dialog is shown through showDialogLucency with 0.7f and -1, -1 and kept
                    // in the dialog property.
                    dialog = showDialogLucency(0.7f, -1, -1) {}
                }
            }
        }
    }
}
