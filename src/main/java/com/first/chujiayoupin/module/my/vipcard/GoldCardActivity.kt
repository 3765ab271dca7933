/*
 * Shows the gold card membership screen. initData reads a cached object under a key made of "to",
 * this class's name and "-data", then picks a branch by its type. For UserData it shows an upgrade
 * offer, and the button passes that data to UpdateGoldCardActivity through Cache. For
 * GoldCardPrefectureModel, or a server response when nothing is cached, the button opens a share
 * popup instead. The avatar for sharing is decoded on a background thread into a shared field.
 */
package com.first.chujiayoupin.module.my.vipcard

import android.content.Intent
import android.graphics.Bitmap
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.getAutoBitmap
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.toAutoDouble
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GoldCardPrefectureModel
import com.first.chujiayoupin.model.ReqListSkip
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_gold_card.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoldCardActivity : BaseActivity() {
    /**
     * The background decode writes this field and the share click reads it, so a tap before the
     * decode finishes shares a null image.
     */
    var bitmap:Bitmap? = null
    override fun initData() {
        val activity = this
        val data = Cache.popContainsCache( "to" + javaClass.name + "-data")
        // Upgrade branch: the prices come from UserData's own fields, not from a nested goldCard.
        if(data is UserData) {
            gold_card_update.text = "${data.saleGoldPrice.toAutoDouble()}元升级为会员"
            gold_card_get.text = "还能赚${data.reduceMoney.toAutoDouble()}元"
            // A "¥" segment is followed by the coupon total, each with its own size argument; an
            // empty string stands in when formatting yields null.
            gold_card_price.text = TextStorage().addText("¥",35).addText(data.totalCouponMoney.toAutoDouble() ?: "",130).spb
            gold_card_description.text = "${data.saleGoldPrice.toAutoDouble()}元开通金卡会员领取${data.totalCouponMoney.toAutoDouble()}元组合券，可用于购买商品抵用和运费\n开通后可享受成长值奖励，邀请更多成长更快"
            gold_card_send.onClick {
                if (data != null) {
                    // The key joins the sender and receiver class names so UpdateGoldCardActivity
                    // can find this object before it starts.
                    Cache.putCache(activity.javaClass.name + "to" + UpdateGoldCardActivity::class.java.name + "-data",data)
                }
                activity.startActivity(Intent(activity, UpdateGoldCardActivity::class.java))
            }
        }
        // Existing-member branch: the screen invites others rather than offering an upgrade.
        if(data is GoldCardPrefectureModel) {
            // The avatar is fetched at 80 by 80 off the main thread, while the text fields fill
            // immediately.
            doAsync {
                bitmap = getAutoBitmap(activity, data.shareInfo.headUrl,80,80)
            }
            gold_card_update.text = "${data.goldCard.saleGoldPrice.toAutoDouble()}元升级为会员"
            gold_card_get.text = "还能赚${data.goldCard?.totalDeuPrice.toAutoDouble()}元"
            gold_card_price.text = TextStorage().addText("¥",35).addText(data.goldCard?.totalCouponMoney.toAutoDouble() ?: "",130).spb
            gold_card_description.text = "${data.goldCard.saleGoldPrice.toAutoDouble()}元开通金卡会员领取${data.goldCard?.totalCouponMoney.toAutoDouble()}元组合券，可用于购买商品抵用和运费\n开通后可享受成长值奖励，邀请更多成长更快"
            gold_card_send.setText("邀请成为金卡")
            gold_card_send.onClick {
                // The bitmap is read when the popup opens, not when this listener is set.
                SharePopupView(activity, ShareData(data.shareInfo.shareUrl ,data.shareInfo.title,data.description,0,bitmap)).apply { popupView = showPopup {} }
            }
        }
        // Nothing cached: load the gold card info from the server
        if (data == null) {
            // The fallback requests friendList with a default ReqListSkip, and the callback fills
            // the same views as the member branch from result.result.
            activity.load(ConnectApi::class.java)
                    .friendList(ReqListSkip()).call {
                        val shareInfo = result.result
                        doAsync {
                            bitmap = getAutoBitmap(activity, shareInfo.shareInfo.headUrl,80,80)
                        }
                        gold_card_update.text = "${shareInfo.goldCard.saleGoldPrice.toAutoDouble()}元升级为会员"
                        gold_card_get.text = "还能赚${shareInfo?.goldCard?.totalDeuPrice.toAutoDouble()}元"
                        gold_card_price.text = TextStorage().addText("¥",35).addText(shareInfo?.goldCard?.totalCouponMoney.toAutoDouble() ?: "",130).spb
                        gold_card_description.text = "${shareInfo.goldCard.saleGoldPrice.toAutoDouble()}元开通金卡会员领取${shareInfo?.goldCard?.totalCouponMoney.toAutoDouble()}元组合券，可用于购买商品抵用和运费\n开通后可享受成长值奖励，邀请更多成长更快"
                        gold_card_send.setText("邀请成为金卡")
                        gold_card_send.onClick {
                            SharePopupView(activity, ShareData(shareInfo.shareInfo.shareUrl ,shareInfo.shareInfo.title,shareInfo.description,0,bitmap)).apply { popupView = showPopup {} }
                        }
                    }
        }
    }

    /**
     * The view writes in initData depend on this layout being inflated first.
     */
    override fun initView() {
        setContentView(R.layout.activity_gold_card)
        initBlackTitle("金卡专区")
    }
}
