/*
 * Loads the signed-in user's profile from ConnectApi.user() and fills this screen from the result.
 * The server's isAuthed flag picks one of two header layouts, and either header is rebuilt from
 * scratch on every load. initView must run first: it inflates R.layout.layout_my, hides v, and
 * wires the order and service entries, since initData looks up ids from that layout. initData then
 * fetches, fills the header and order badges, and shows v again. Each UserData event received
 * through register() runs initData once more, so the whole screen is refreshed in place.
 */
package com.first.chujiayoupin.module.my.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView
import com.first.chujiayoupin.module.my.include.BannerWithdrawClick
import com.first.chujiayoupin.module.my.include.BannerWithdrawClickB
import com.first.chujiayoupin.module.my.include.BlackCardVipLauncher
import com.first.chujiayoupin.module.my.include.BlackCardVipLauncherAlt
import com.first.chujiayoupin.module.my.include.RealNameRouter
import com.first.chujiayoupin.module.my.include.RealNameRouterAlt
import com.first.chujiayoupin.module.my.include.ReflectLauncher
import com.first.chujiayoupin.module.my.include.SalesDetailsLauncher
import com.first.chujiayoupin.module.my.include.ShareShopClick
import com.first.chujiayoupin.module.my.include.UpgradeVipClick
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.backgroundColorResource

class MyView(context: Context) : BaseView(context) {

    /**
     * Holds the last profile returned by user(). It stays null until the first response and is
     * replaced on each reload. Every read goes through safe calls, so a null profile gives null
     * texts rather than a crash.
     */
    var userData: UserData? = null


    /**
     * The fetch is asynchronous, so register() runs right after the request is sent, not after it
     * completes. It also runs on every refresh that onEvent starts.
     */
    override fun initData() {
        load(ConnectApi::class.java).user()
            .call {
                userData = it.result
                // Comparing with == true sends a null profile or a null isAuthed to the non-authed
                // header in the else branch.
                if (userData?.isAuthed == true) {
                    // Level-up notice, shown once the server reports an upgrade
                    if (userData?.upgradeTips == true) {
                        // The response body is ignored, and the dialog below is built and shown
                        // without waiting for this call.
                        load(ConnectApi::class.java).upgradetips()
                            .call { }
                        var dialog = Dialog(context)
                        var contentView =
                            LayoutInflater.from(context).inflate(R.layout.dialog_vip_level, null)
                        // isTop picks the card artwork: true gives vip_customer_card, and false or
                        // null gives vip_black_card.
                        contentView.findViewById<ImageView>(R.id.vip_dialog_image)
                            .imageResource = if (userData?.isTop == true) R.mipmap.vip_customer_card else R.mipmap.vip_black_card
                        // A Kotlin string template prints a null vipLevelName as the word "null",
                        // and the same holds for nextVipLevelName below.
                        contentView.findViewById<TextView>(R.id.vip_dialog_title).text =
                            "恭喜您成为${userData?.vipLevelName}"
                        contentView.findViewById<TextView>(R.id.vip_dialog_tip).text =
                            "下一等级: ${userData?.nextVipLevelName}"
                        contentView.findViewById<ImageView>(R.id.vip_dialog_close).setOnClickListener {
                            dialog.dismiss()
                        }
                        // The !! throws if the dialog has no window. The size is set on the
                        // window's attributes, which are applied before the content is attached.
                        val window = dialog.window!!
                        window.setGravity(Gravity.CENTER)
                        // Clearing the decor padding lets the content fill the whole window size
                        // set below.
                        window.decorView.setPadding(0, 0, 0, 0)
                        val lp = window.attributes
                        // dip converts dp to pixels for the current density. For example, at
                        // density 2.0, 480 dp becomes 960 px and 610 dp becomes 1220 px.
                        lp.width = context.dip(480)
                        lp.height = context.dip(610)
                        window.attributes = lp

                        dialog.setContentView(contentView)
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    }
                    // Clearing my_head first keeps repeated loads from stacking one header on top
                    // of another.
                    v?.findViewById<FrameLayout>(R.id.my_head)?.removeAllViews()
                    v?.findViewById<FrameLayout>(R.id.my_head)?.apply {
                        // A fresh header is inflated, filled, and only then attached by the also {
                        // addView(it) } at the end of this block.
                        inflate(this@MyView.context) { R.layout.layout_my_head }.apply {
                            findViewById<RoundImageView>(R.id.iv_my_head).apply {
                                loadImage(
                                    userData?.headUrl,
                                    imgDefault = R.mipmap.ic_default_head
                                )
                            }
                            findViewById<TextView>(R.id.tv_my_name).apply {
                                // The fallback name is used when isNotNull() is not true, which
                                // includes a null nickname.
                                text =
                                    if (userData?.wxNickname?.isNotNull() == true) userData?.wxNickname else "乐享商城用户"
                            }
                            findViewById<TextView>(R.id.tv_my_phone).apply {
                                text = userData?.phone
                            }
                            findViewById<TextView>(R.id.tv_shiming).apply {
                                // A null phone makes isNull() return null rather than true, so the
                                // label reads "实名". The check below still treats that same null
                                // phone as missing.
                                text =
                                    if (userData?.phone?.isNull() == true) "实名认证" else "实名"
                            }
                            // This branch is taken when phone is null or when isNotNull() is
                            // false. In that case the badge gets a transparent background and
                            // opens RealNameRouter.
                            if (userData?.phone?.isNotNull() != true) {
                                findViewById<TextView>(R.id.tv_shiming).apply {
                                    backgroundColorResource = R.color.transparent
                                }
                                findViewById<TextView>(R.id.tv_shiming).onClick {
                                    RealNameRouter(this@MyView)(this, it)
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_shiming).apply {
                                    // With a known phone, the badge gets the framed white
                                    // background instead.
                                    backgroundResource = R.drawable.r_frame_white_bg
                                }
                                // An empty listener keeps the badge clickable but does nothing
                                // when tapped.
                                findViewById<TextView>(R.id.tv_shiming).setOnClickListener {
                                }
                            }
                            findViewById<TextView>(R.id.tv_my_card_name).apply {
                                text = userData?.vipLevelName
                            }
                            findViewById<TextView>(R.id.tv_my_card_no).apply {
                                text = "编号：${userData?.shopNo}"
                            }
                            findViewById<TextView>(R.id.tv_grow_exp).apply {
                                text = "成长值${userData?.exp}分"
                            }
                            findViewById<TextView>(R.id.tv_get_money).apply {
                                // to2Double formats the amount. A null balance sets null text,
                                // which a TextView displays as empty, and the two amounts below
                                // work the same way.
                                text = userData?.balance?.to2Double()
                            }
                            findViewById<TextView>(R.id.tv_wait_money).apply {
                                text = userData?.togetMoney?.to2Double()
                            }
                            findViewById<TextView>(R.id.tv_all_money).apply {
                                text = userData?.totalWithdrawMoney?.to2Double()
                            }
                            // Each handler builds its launcher with this screen and invokes it
                            // with the coroutine scope and the tapped view that onClick supplies.
                            findViewById<TextView>(R.id.tv_go_get).onClick {
                                ReflectLauncher(this@MyView)(this, it)

                            }
                            findViewById<TextView>(R.id.tv_sale_detail).onClick {
                                SalesDetailsLauncher(this@MyView)(this, it)
                            }
                            findViewById<FrameLayout>(R.id.frame_be_vip).onClick {
                                UpgradeVipClick(this@MyView)(this, it)
                            }
                            findViewById<ImageView>(R.id.ic_scan).onClick {
                                ShareShopClick(this@MyView)(this, it)
                            }
                            findViewById<LinearLayout>(R.id.ll_wait_get).onClick {
                                BannerWithdrawClick(this@MyView)(this, it)
                            }
                            findViewById<LinearLayout>(R.id.ll_all_get).onClick {
                                BannerWithdrawClickB(this@MyView)(this, it)
                            }
                        }.also { addView(it) }
                    }
                } else {
                    v?.findViewById<FrameLayout>(R.id.my_head)?.removeAllViews()
                    v?.findViewById<FrameLayout>(R.id.my_head)?.apply {
                        // The non-authed header uses its own layout and ids, shows fewer fields,
                        // and offers the black-card entries below.
                        inflate(this@MyView.context) { R.layout.layout_my_head_pauper }.apply {
                            findViewById<RoundImageView>(R.id.iv_my_head_pauper).apply {
                                loadImage(
                                    userData?.headUrl,
                                    imgDefault = R.mipmap.ic_default_head
                                )
                            }
                            findViewById<TextView>(R.id.tv_my_name_pauper).apply {
                                text =
                                    if (userData?.wxNickname?.isNotNull() == true) userData?.wxNickname else "乐享商城用户"
                            }
                            findViewById<TextView>(R.id.tv_grow_exp_pauper).apply {
                                text = "成长值${userData?.exp}分"
                            }
                            findViewById<TextView>(R.id.tv_shiming_pauper).apply {
                                // Unlike the authed header, this badge shows the phone number
                                // itself when one exists. A null phone gives "" through the elvis
                                // operator.
                                text =
                                    if (userData?.phone?.isNull() == true) "实名认证" else userData?.phone ?: ""
                            }
                            // Both the frame and the icon open a black-card launcher, each its own
                            // class.
                            findViewById<FrameLayout>(R.id.frame_be_pauper).onClick {
                                BlackCardVipLauncher(this@MyView)(this, it)
                            }
                            findViewById<ImageView>(R.id.iv_open_blackvip).onClick {
                                BlackCardVipLauncherAlt(this@MyView)(this, it)
                            }
                            // Same rule as the authed header: the badge opens the real-name check
                            // only while no phone is known.
                            if (userData?.phone?.isNotNull() != true) {
                                findViewById<TextView>(R.id.tv_shiming_pauper).apply {
                                    onClick {
                                        RealNameRouterAlt(this@MyView)(this, it)
                                    }
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_shiming_pauper).apply {
                                    setOnClickListener {
                                    }
                                }
                            }
                        }.also { addView(it) }
                    }
                }
                // Order counters: hidden when the count is zero
                v?.findViewById<TextView>(R.id.tv_num1)?.setShow((userData?.orders?.get(0) ?: 0) != 0)
                // When orders is non-null it must hold at least five entries. A shorter list or
                // array throws on get once the index reaches its size.
                v?.findViewById<TextView>(R.id.tv_num2)?.setShow((userData?.orders?.get(1) ?: 0) != 0)
                v?.findViewById<TextView>(R.id.tv_num3)?.setShow((userData?.orders?.get(2) ?: 0) != 0)
                v?.findViewById<TextView>(R.id.tv_num4)?.setShow((userData?.orders?.get(3) ?: 0) != 0)
                v?.findViewById<TextView>(R.id.tv_num5)?.setShow((userData?.orders?.get(4) ?: 0) != 0)
                // If orders or userData is null, get(...) yields null. That counts as 0 above,
                // so the badge is hidden, though toString() gives the text "null".
                v?.findViewById<TextView>(R.id.tv_num1)?.text =
                    userData?.orders?.get(0).toString()
                // Each badge's text comes from the same index that controls its visibility above,
                // so badge 2 shows orders[1].
                v?.findViewById<TextView>(R.id.tv_num2)?.text =
                    userData?.orders?.get(1).toString()
                v?.findViewById<TextView>(R.id.tv_num3)?.text =
                    userData?.orders?.get(2).toString()
                v?.findViewById<TextView>(R.id.tv_num4)?.text =
                    userData?.orders?.get(3).toString()
                v?.findViewById<TextView>(R.id.tv_num5)?.text =
                    userData?.orders?.get(4).toString()
                // v is shown here, after the header and badges are filled, which undoes the hiding
                // done in initView.
                v?.setShow(true)
                // The !! throws if v is null at this point. ll_material appears only for authed
                // users, and its click handler is wired once in initView.
                v!!.findViewById<LinearLayout>(R.id.ll_material).visibility =
                    if (userData?.isAuthed == true) View.VISIBLE else View.GONE
            }
        register()
    }

    /**
     * Any posted UserData triggers a fresh fetch. The posted object itself is not used, because
     * the screen reloads from the server.
     */
    @Subscribe
    fun onEvent(use: UserData) {
        initData()
    }

    /**
     * These listeners are attached once, to views that persist across reloads. Only the my_head
     * header is rebuilt in initData.
     */
    override fun initView() {
        initContentView(R.layout.layout_my)
        // v stays hidden until the first user() response arrives, so the empty template is never
        // visible.
        v?.setShow(false)
        v?.apply {
            findViewById<TextView>(R.id.tv_all_order).onClick {
                OpenMyOrder(this@MyView)(this, it)
            }
            findViewById<RelativeLayout>(R.id.rl_wait_pay).onClick {
                OpenWaitPayOrders(this@MyView)(this, it)
            }
            findViewById<RelativeLayout>(R.id.rl_wait_start).onClick {
                OpenWaitShipOrders(this@MyView)(this, it)
            }
            findViewById<RelativeLayout>(R.id.rl_wait_end).onClick {
                OpenWaitReceiveOrders(this@MyView)(this, it)
            }
            findViewById<RelativeLayout>(R.id.rl_wait_comment).onClick {
                OpenWaitCommentOrders(this@MyView)(this, it)
            }
            findViewById<RelativeLayout>(R.id.rl_wait_return).onClick {
                OpenAfterSaleRecords(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_address).onClick {
                OpenAddresses(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_coupon).onClick {
                OpenCoupons(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_collect).onClick {
                // Unlike its neighbours, this entry calls favoriteClick directly with the scope
                // and view instead of building a launcher object.
                favoriteClick(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_brows).onClick {
                OpenMyTracks(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_vip).onClick {
                OpenVipList(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_group).onClick {
                OpenMyGroupOrder(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_material).onClick {
                OpenHotVenue(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_grass).onClick {
                OpenGrassMasterWithType0(this@MyView)(this, it)
            }
            findViewById<LinearLayout>(R.id.ll_article).onClick {
                OpenGrassMasterWithType1(this@MyView)(this, it)
            }
            // A MainOrRecommendView built with argument 0 has its view appended to ll_content.
            // Nothing removes it, so each initView call adds one.
            findViewById<LinearLayout>(R.id.ll_content).addView(MainOrRecommendView(context, 0).view)
        }
    }

}
