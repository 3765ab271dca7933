/*
 * Builds the personal-center screen: each load fetches the user from ConnectApi and rebuilds list
 * with identity-dependent header rows, five order shortcuts and a service grid. Recommendations
 * are appended once they arrive, and list is handed to rv_list's adapter. loadSeq ties each
 * recommendation callback to the load that started it, so an older, slower reply is dropped. The
 * same load also syncs the JPush alias, may show the VIP upgrade dialog and fetches the avatar
 * bitmap in the background. onShow calls initData, so the data reloads every time the view is
 * shown.
 */
package com.first.chujiayoupin.module.my.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.img.getAutoBitmap
import com.renlalix.base_lib.net.back
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModel1
import com.first.chujiayoupin.model.NewMyModel11
import com.first.chujiayoupin.model.NewMyModel2
import com.first.chujiayoupin.model.NewMyModel21
import com.first.chujiayoupin.model.NewMyModel3
import com.first.chujiayoupin.model.NewMyModel4
import com.first.chujiayoupin.model.NewMyModel5
import com.first.chujiayoupin.model.NewMyModelTitle
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.home.ui.getRecommendData
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.layout_new_my_view.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource

class NewMyView(context: Context) : BaseView(context) {
    /**
     * Service grid entries, cleared and refilled on each load before being copied into list.
     */
    val serviceList = mutableListOf<NewMyModel5>()
    var userData: UserData? = null
    var bitmap: Bitmap? = null
    /**
     * Rows for rv_list in display order; it mixes model objects with Int 0 entries that act as
     * placeholders between sections and before each row of four services.
     */
    val list = mutableListOf<Any>()
    /**
     * Counts user-load callbacks; each callback takes the next value as its token.
     */
    private var loadSeq = 0

    override fun initData() {
        load(ConnectApi::class.java).user()
            .back {
                list.clear()
                // Captured so the recommendation callback can tell whether a newer load has since
                // cleared and rebuilt list.
                val seq = ++loadSeq
                userData = Result
                setAlias(userData!!.id, userData!!.wxNickname)
                // Any identity other than 0, 1 or 2, including null, adds no header rows.
                when (userData?.identity) {
                    0 -> {
                        list.add(NewMyModel2(Result))
                        if (userData?.totalCouponMoney != 0.0)
                            list.add(NewMyModel21(Result))
                    }
                    1 -> list.add(NewMyModel11(Result))
                    2 -> {
                        list.add(NewMyModel1(Result))
                        list.add(NewMyModel3(Result))
                    }
                }
                list.add(NewMyModelTitle("我的订单", true))
                list.add(0)//占位 
                // Reads orders[0] through orders[4] by position, so orders must hold at least five
                // entries or this throws; each row also gets its position 0 to 4.
                list.add(NewMyModel4(Result.orders[0], R.mipmap.ic_wait_pay, "待付款", 0))
                list.add(NewMyModel4(Result.orders[1], R.mipmap.ic_wait_start, "待发货", 1))
                list.add(NewMyModel4(Result.orders[2], R.mipmap.ic_wait_end, "待收货", 2))
                list.add(NewMyModel4(Result.orders[3], R.mipmap.ic_wait_comment, "待评价", 3))
                list.add(NewMyModel4(Result.orders[4], R.mipmap.ic_wait_return, "售后/退款", 4))
                list.add(NewMyModelTitle("我的服务"))
                list.add(0)//占位
                serviceList.clear()
                with(serviceList) {
                    add(NewMyModel5(R.mipmap.ic_coupon, "优惠券", 0))
                    add(NewMyModel5(R.mipmap.ic_group, "我的拼团", 1))
                    when (userData?.identity) {
                        0 -> {
                            add(NewMyModel5(R.mipmap.ic_friend, "我的好友", 14))
                        }
                        1 -> {
                            add(NewMyModel5(R.mipmap.ic_vip, "vip人数", 2))
                            add(NewMyModel5(R.mipmap.ic_gold_card, "邀请金卡", 3))
                            add(NewMyModel5(R.mipmap.ic_friend, "我的好友", 14))
                        }
                        2 -> {
                            add(NewMyModel5(R.mipmap.ic_vip, "vip人数", 2))
                            add(NewMyModel5(R.mipmap.ic_gold_card, "邀请金卡", 3))
                            add(NewMyModel5(R.mipmap.ic_fans, "我的粉丝", 4))
                        }
                    }
                    add(NewMyModel5(R.mipmap.ic_address, "收货地址", 5))
                    add(NewMyModel5(R.mipmap.ic_return, "限时高返", 6))
                    if (userData?.identity == 2)
                        add(NewMyModel5(R.mipmap.ic_grass, "素材库", 7))
                    add(NewMyModel5(R.mipmap.ic_collect, "收藏产品", 8))
                    add(NewMyModel5(R.mipmap.ic_brows, "浏览记录", 9))
                    add(NewMyModel5(R.mipmap.ic_follow_me, "关注草主", 10))
                    add(NewMyModel5(R.mipmap.ic_follow_article, "关注文章", 11))
                    // Inserts a placeholder before every group of four services: identity 0 has 9
                    // services, so placeholders go before indices 0, 4 and 8, and 12 entries are
                    // added in total.
                    forEachIndexed { index, model ->
                        if (index % 4 == 0)
                            list.add(0)//占位
                        list.add(model)
                    }
                }
                list.addAll(emptyList())

                context.getRecommendData {
                    // Drops the result when loadSeq has moved on; for example, a callback carrying
                    // seq 1 is ignored once a second load has set loadSeq to 2.
                    if (seq == loadSeq) {
                        list.addAll(it)
                        getView().rv_list.toBpAdapter().notifyDataSetChanged(list)
                    }
                }
                // The upgradetips reply is ignored, and the dialog is shown right away without
                // waiting for it.
                if (userData?.upgradeTips == true) {
                    load(ConnectApi::class.java).upgradetips()
                        .back {
                        }
                    ShowDialog()
                }


                // Decodes the avatar at 80x80 off the main thread; bitmap keeps its previous
                // value, null at first, until this finishes.
                doAsync {
                    bitmap = getAutoBitmap(context, userData?.headUrl ?: "", 80, 80)
                }


                v?.rv_list?.reset()
            }
    }


    /// 弹框展示
    /// 根据isTop 区分 vip customer
    fun ShowDialog() {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_level, null)
        val image = view.findViewById(R.id.vip_dialog_image) as ImageView
        // isTop picks the customer card image; a false flag or a null user falls back to the black
        // card.
        image.imageResource = if(userData != null && userData?.isTop == true){
            R.mipmap.vip_customer_card
        }else{
            R.mipmap.vip_black_card
        }
        //更新 标题 和 文字介绍
        val title = view.findViewById(R.id.vip_dialog_title) as TextView
        // With no user loaded, these templates render the literal text null.
        title.text = "恭喜您成为${userData?.vipLevelName}"
        val tip = view.findViewById(R.id.vip_dialog_tip) as TextView
        tip.text = "下一等级: ${userData?.nextVipLevelName}"
        //关闭按钮 收到点击移除
        val close = view.findViewById(R.id.vip_dialog_close) as ImageView
        close.setOnClickListener() {
            dialog.dismiss()
        }


        // Gravity and size are set on the dialog window before setContentView; 480x610 dip is
        // converted to pixels with this view's context.
        dialog.window!!.apply {
            setGravity(Gravity.CENTER)
            decorView.setPadding(0, 0, 0, 0)
            setAttributes(attributes.apply {
                width = this@NewMyView.context.dip(480)
                height = this@NewMyView.context.dip(610)
            })
        }


        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    override fun onShow() {
        super.onShow()
        // Refetches the user on every show, so list and the upgrade check follow server changes.
        initData()

    }

    override fun initView() {
        initContentView(R.layout.layout_new_my_view) {
            NewMyViewInitView1(this@NewMyView)(this)
            // Binds list while it is still empty; initData later fills it and notifies the adapter
            // again.
            rv_list.toBpAdapter().notifyDataSetChanged(list)
        }
        BApplication.currentActivity?.showDialog()
    }


    /**
     * Registers id as the JPush alias with name as the only tag, and skips the call when the alias
     * stored in shared preferences already equals id.
     */
    fun setAlias(id: String, name: String) {

        val userId_put = context.getSpData("alias", "")
        if (id != userId_put) {
            JPushInterface.setAliasAndTags(
                context,
                id,
                setOf(name),
                TagAliasCallback { code, alias, tags ->
                    if (code == 0) {
                        // Stores id only on code 0, so a failed registration is retried on the
                        // next load.
                        context.putSpData("alias", id)
                    }
                }
            )
        }
    }
}
