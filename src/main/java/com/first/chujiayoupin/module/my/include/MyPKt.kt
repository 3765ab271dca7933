/*
 * Renders MyView's personal-center screen from its userData. notifyData can first show a level-up
 * dialog, then rebuilds the header frame with either the authorised or the non-authorised layout,
 * and finally updates five order-count badges. ShowDialog builds the same level dialog on demand,
 * without notifyData's flag check or server call. Header clicks start activities, some after
 * storing a payload in Cache under a key built from this view's class name, "to", the target
 * activity's class name and "-data". Both functions touch views and read userData many times, so
 * they belong on the UI thread once userData is set.
 */
@file:JvmName("MyPKt")

package com.first.chujiayoupin.module.my.include

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.home.ui.BannerActivity
import com.first.chujiayoupin.module.home.ui.ShareShopActivity
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import com.first.chujiayoupin.module.my.ui.MyView
import com.first.chujiayoupin.module.my.ui.RealNameActivity
import com.first.chujiayoupin.module.my.ui.ReflectActivity
import com.first.chujiayoupin.module.my.ui.RenzhengResultActivity
import com.first.chujiayoupin.module.my.ui.SalesDetailsActivity
import com.first.chujiayoupin.module.my.ui.UpgradeVipActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Safe to call again on every refresh: the header is cleared and re-inflated each time, so it
 * shows only the current userData. The level dialog, however, appears on every call while both
 * flags stay true.
 */
fun MyView.notifyData()
{
    // Both flags must be exactly true; a null userData or a null flag skips the dialog entirely.
    if(userData?.isAuthed==true && userData?.upgradeTips==true)
    {
        // Reports the tip to the server through upgradetips with an empty callback; the dialog
        // below is shown right away, whatever the call's outcome.
        val call=load(ConnectApi::class.java).upgradetips()
        call.call { }
        val dialog= Dialog(context)
        val contentView= LayoutInflater.from(context).inflate(R.layout.dialog_vip_level, null)
        contentView.findViewById<ImageView>(R.id.vip_dialog_image).apply {
            // isTop true selects the customer card image; false or null falls back to the black
            // card.
            imageResource= if(userData?.isTop==true) R.mipmap.vip_customer_card else R.mipmap.vip_black_card
        }
        contentView.findViewById<TextView>(R.id.vip_dialog_title).apply {
            text="恭喜您成为${userData?.vipLevelName}"
        }
        contentView.findViewById<TextView>(R.id.vip_dialog_tip).apply {
            text="下一等级: ${userData?.nextVipLevelName}"
        }
        contentView.findViewById<ImageView>(R.id.vip_dialog_close).apply {
            // The close icon dismisses the dialog; touching outside it also cancels it (see
            // setCanceledOnTouchOutside below).
            setOnClickListener {dialog.dismiss()  }
        }
        // Size is given in dp and converted with dip, so 480 x 610 dp becomes 960 x 1220 px on a
        // density-2 screen; zero decor padding lets the content use that full area.
        dialog.window!!.apply {
            setGravity(Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL)
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width=this@notifyData.context.dip(480)
            lp.height=this@notifyData.context.dip(610)
            // Assigning attributes back is what makes the window apply the new width and height;
            // changing lp alone would not resize it.
            attributes = lp
        }
        dialog.apply {
            setContentView(contentView)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    // 我的头像 Frame
    v?.findViewById<FrameLayout>(R.id.my_head)?.removeAllViews()
    // The frame was emptied just above; without that, each refresh would stack another header on
    // top of the old one.
    if(userData?.isAuthed==true){
        v?.findViewById<FrameLayout>(R.id.my_head)?.apply {

            val vip= inflate(this@notifyData.context) { R.layout.layout_my_head_vip }
            vip.findViewById<RoundImageView>(R.id.iv_my_head).apply {
                // Passes the default head drawable alongside headUrl for the avatar.
                loadImage(userData?.headUrl, 0, R.mipmap.ic_default_head, 0)

            }
            vip.findViewById<TextView>(R.id.tv_my_name).apply {
                // The nickname is used only when it is non-null and passes isNotNull; otherwise
                // the fixed default user name is shown.
                text = if(userData?.wxNickname != null && userData?.wxNickname?.isNotNull()==true) userData?.wxNickname else "优选商城用户"
            }
            vip.findViewById<TextView>(R.id.tv_my_phone).apply {
                text=userData?.phone
            }
            vip.findViewById<TextView>(R.id.tv_shiming).apply {
                text = if(userData?.phone != null && userData?.phone?.isNull()==true) "实名认证" else "实名"
            }
            // With a phone that passes isNotNull, the label gets the white frame and clicking it
            // does nothing. Otherwise it gets a transparent background and a click starts the
            // realName query.
            if(userData?.phone!=null && userData?.phone?.isNotNull()==true) {
                vip.findViewById<TextView>(R.id.tv_shiming).backgroundResource = R.drawable.r_frame_white_bg
                vip.findViewById<TextView>(R.id.tv_shiming).setOnClickListener { }
            }else {
                vip.findViewById<TextView>(R.id.tv_shiming).backgroundColorResource=R.color.transparent
                vip.findViewById<TextView>(R.id.tv_shiming).onClick {
                    val call = load(ConnectApi::class.java).realName()
                    call.callNext {
                        // State 3 opens RealNameActivity; states 0 and 2 store the whole result in
                        // Cache under the RenzhengResultActivity key and then open that screen.
                        // Any other state leaves the user where they are.
                        when (result.state) {
                            3 -> {
                                this@notifyData.context.startActivity(Intent(this@notifyData.context, RealNameActivity::class.java))
                            }
                            0, 2 -> {
                                Cache.putCache(this@notifyData.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data", result)
                                this@notifyData.context.startActivity(Intent(this@notifyData.context, RenzhengResultActivity::class.java))
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            vip.findViewById<TextView>(R.id.tv_my_card_name).apply {
                text=userData?.vipLevelName
            }
            vip.findViewById<TextView>(R.id.tv_my_card_no).apply {
                text="编号：${userData?.shopNo}"
            }
            vip.findViewById<TextView>(R.id.tv_grow_exp).apply {
                text="成长值${userData?.exp}分"
            }


            vip.findViewById<TextView>(R.id.tv_get_money).apply {
                // Balance, pending and total-withdrawn amounts all go through to2Double; with a
                // null userData the text is set to null.
                text = userData?.let { to2Double(it.balance) }
            }
            vip.findViewById<TextView>(R.id.tv_wait_money).apply {
                text = userData?.let { to2Double(it.togetMoney) }
            }
            vip.findViewById<TextView>(R.id.tv_all_money).apply {
                text = userData?.let { to2Double(it.totalWithdrawMoney) }
            }

            vip.findViewById<TextView>(R.id.tv_go_get).apply {
                onClick {
                    // Hands the whole userData to ReflectActivity through Cache. If userData is
                    // null, nothing is stored, but the activity still starts.
                    userData?.let { Cache.putCache(this@notifyData.javaClass.name + "to" + ReflectActivity::class.java.name + "-data", it) }

                    this@notifyData.context.startActivity(Intent(this@notifyData.context, ReflectActivity::class.java))
                }
            }
            vip.findViewById<TextView>(R.id.tv_sale_detail).apply {
                onClick {
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, SalesDetailsActivity::class.java))
                }
            }
            vip.findViewById<FrameLayout>(R.id.frame_be_vip).apply {
                onClick {
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, UpgradeVipActivity::class.java))
                }
            }

            vip.findViewById<ImageView>(R.id.ic_scan).apply {
                onClick {
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, ShareShopActivity::class.java))
                }
            }

            vip.findViewById<LinearLayout>(R.id.ll_wait_get).apply {
                onClick {
                    val url="http://wallet.example/withdraw/index?mallid=0&type=4"
                    // The pending and total rows below store the same address under the
                    // BannerActivity key, so both open BannerActivity on the same page.
                    Cache.putCache(this@notifyData.javaClass.name + "to" + BannerActivity::class.java.name + "-data", url)

                    this@notifyData.context.startActivity(Intent(this@notifyData.context, BannerActivity::class.java))
                }
            }

            vip.findViewById<LinearLayout>(R.id.ll_all_get).apply {
                onClick {
                    val url="http://wallet.example/withdraw/index?mallid=0&type=4"
                    Cache.putCache(this@notifyData.javaClass.name + "to" + BannerActivity::class.java.name + "-data", url)

                    this@notifyData.context.startActivity(Intent(this@notifyData.context, BannerActivity::class.java))
                }
            }


            addView(vip)
        }
    }else
    {
        v?.findViewById<FrameLayout>(R.id.my_head)?.apply {

            // The non-authorised header shows only avatar, name, growth value and the real-name
            // label, plus two entries to the black card screen.
            val pauper= inflate(this@notifyData.context) { R.layout.layout_my_head_pauper }
            pauper.findViewById<RoundImageView>(R.id.iv_my_head_pauper).loadImage(userData?.headUrl,0,R.mipmap.ic_default_head,0)
            pauper.findViewById<TextView>(R.id.tv_my_name_pauper).apply {
                text = if(userData?.wxNickname != null && userData?.wxNickname?.isNotNull()==true) userData?.wxNickname else "优选商城用户"
            }
            pauper.findViewById<TextView>(R.id.tv_grow_exp_pauper).apply {
                text="成长值${userData?.exp}分"
            }
            pauper.findViewById<TextView>(R.id.tv_shiming_pauper).apply {
                // Unlike the authorised header, the fallback here is the phone text itself, or an
                // empty string when phone is null.
                text = if(userData?.phone != null && userData?.phone?.isNull()==true) "实名认证" else userData?.phone ?: ""
            }




            // Both this frame and the iv_open_blackvip icon start BlackCardVipActivity.
            pauper.findViewById<FrameLayout>(R.id.frame_be_pauper).apply {
                onClick {
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, BlackCardVipActivity::class.java))
                }
            }
            pauper.findViewById<ImageView>(R.id.iv_open_blackvip).apply {
                onClick {
                    this@notifyData.context.startActivity(Intent(this@notifyData.context, BlackCardVipActivity::class.java))
                }
            }
            // Same realName flow and state handling as the authorised header, but the label's
            // background is left as the layout defines it.
            if(userData?.phone!=null && userData?.phone?.isNotNull()==true) {
            pauper.findViewById<TextView>(R.id.tv_shiming_pauper).setOnClickListener { }
            }else {

                pauper.findViewById<TextView>(R.id.tv_shiming_pauper).onClick {
                    val call = load(ConnectApi::class.java).realName()
                    call.callNext {
                        when (result.state) {
                            3 -> {
                                this@notifyData.context.startActivity(Intent(this@notifyData.context, RealNameActivity::class.java))
                            }
                            0, 2 -> {
                                Cache.putCache(this@notifyData.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data", result)
                                this@notifyData.context.startActivity(Intent(this@notifyData.context, RenzhengResultActivity::class.java))
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            addView(pauper)
        }

    }

    // 订单数量角标
    v?.findViewById<TextView>(R.id.tv_num1)?.setShow(userData?.orders?.get(0)!=0)
    // Positions 0 to 4 of orders drive tv_num1 to tv_num5. A badge is shown when its count is not
    // 0; for example, orders starting [0, 3] hide tv_num1 and show tv_num2.
    v?.findViewById<TextView>(R.id.tv_num2)?.setShow(userData?.orders?.get(1)!=0)
    v?.findViewById<TextView>(R.id.tv_num3)?.setShow(userData?.orders?.get(2)!=0)
    v?.findViewById<TextView>(R.id.tv_num4)?.setShow(userData?.orders?.get(3)!=0)
    v?.findViewById<TextView>(R.id.tv_num5)?.setShow(userData?.orders?.get(4)!=0)

    // The text is set even on hidden badges, so a count of 3 reads "3" whenever that badge becomes
    // visible.
    v?.findViewById<TextView>(R.id.tv_num1)?.setText(userData?.orders?.get(0).toString())
    v?.findViewById<TextView>(R.id.tv_num2)?.setText(userData?.orders?.get(1).toString())
    v?.findViewById<TextView>(R.id.tv_num3)?.setText(userData?.orders?.get(2).toString())
    v?.findViewById<TextView>(R.id.tv_num4)?.setText(userData?.orders?.get(3).toString())
    v?.findViewById<TextView>(R.id.tv_num5)?.setText(userData?.orders?.get(4).toString())


}

/**
 * Builds the same level dialog as notifyData, but skips the isAuthed and upgradeTips check and the
 * upgradetips call. Its content comes straight from the current userData.
 */
fun MyView.ShowDialog(){

    val dialog= Dialog(context)
    val contentView= LayoutInflater.from(context).inflate(R.layout.dialog_vip_level, null)
    contentView.findViewById<ImageView>(R.id.vip_dialog_image).apply {
        imageResource= if(userData?.isTop==true) R.mipmap.vip_customer_card else R.mipmap.vip_black_card
    }
    contentView.findViewById<TextView>(R.id.vip_dialog_title).apply {
        text="恭喜您成为${userData?.vipLevelName}"
    }
    contentView.findViewById<TextView>(R.id.vip_dialog_tip).apply {
        text="下一等级: ${userData?.nextVipLevelName}"
    }
    contentView.findViewById<ImageView>(R.id.vip_dialog_close).apply {
        setOnClickListener {dialog.dismiss()  }
    }
    // Centered and sized at 480 x 610 dp through dip, with zero decor padding, as in notifyData;
    // assigning attributes back is what applies the size.
    dialog.window!!.apply {
        setGravity(Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL)
        decorView.setPadding(0, 0, 0, 0)
        val lp = attributes
        lp.width=this@ShowDialog.context.dip(480)
        lp.height=this@ShowDialog.context.dip(610)
        attributes = lp
    }
    dialog.apply {
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        show()
    }
}
