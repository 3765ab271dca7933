/*
 * Shows the detail page of a bargain product and lets the user share it. initData reads the launch
 * parameters from Cache and queues two ConnectApi requests: one for the product detail, whose
 * images and prices refreshView then renders, and one for the comment list. The share icon stays
 * hidden until refreshView has run, because its handler reads model through non-null assertions. A
 * WeChat share result arriving on onEevent can lead loadShare to report the share and toast the
 * extra price cut.
 */
package com.first.chujiayoupin.module.home.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.coroutines.startDelay
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.isShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BaraginGoodsDetailParam
import com.first.chujiayoupin.model.BaraginGoodsDetailParam2
import com.first.chujiayoupin.model.BargainGoodsDetailInfo
import com.first.chujiayoupin.model.CommentList
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.model.MyBragainShareParam
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsServiceExplainView
import com.first.chujiayoupin.module.home.include.initBotRV
import com.first.chujiayoupin.module.home.include.initTopRV
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_reduce_goods_detail.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReduceGoodsDetailActivity : BaseActivity() {
    var goodsRecord: BaraginGoodsDetailParam? = null
    var goodsRecord2: BaraginGoodsDetailParam2? = null
    var isShow = true
    var list =mutableListOf<String>()
    var model: BargainGoodsDetailInfo? = null
    var commentProduct: CommentProduct? = null
    var str = listOf<CommentProduct.CommentResult>()
    var bitmap: Bitmap? = null
    override fun initData() {
        // The launching screen must have cached a BaraginGoodsDetailParam2 under this class-based
        // key; the next line asserts its productId and customerBargainId are non-null, so a
        // missing entry or field throws here.
        goodsRecord2 = Cache.popContainsCache("to" + this.javaClass.name + "-data") as BaraginGoodsDetailParam2?
        goodsRecord = BaraginGoodsDetailParam(goodsRecord2!!.productId!!, goodsRecord2!!.customerBargainId!!)
        netQueue(ConnectApi::class.java, {
            BragainGoodsDetailInfos(goodsRecord).callNext {
                model = result
                // The main product image goes in first so it is page one of the top pager,
                // followed by the extra imgUrls; list.size feeds the "1/n" indicator in
                // refreshView.
                list.add(model?.activityFriendsHelpDetails?.producDetails?.productImgUrl!!)
                model?.activityFriendsHelpDetails?.producDetails?.imgUrls?.forEach {
                    list.add(it)
                }
                // refreshView runs only after the detail arrives, since every view it fills reads
                // from model.
                refreshView()
            }
        }, {
            commentList(CommentList((goodsRecord?.productId).toString())).callNext {
                commentProduct = result
                str = commentProduct!!.results!!
                // With no comments, the list is hidden, the placeholder is shown and the header
                // says there are none. Otherwise the header shows the server's total count. The
                // adapter is refreshed with str in both cases.
                if (str.isNotEmpty()) {
                    rv_reduce_people.isShow = true
                    gain_state_tv.isShow = false
                    tv_user_order.text = "砍价成功晒单(${commentProduct?.total})"
                } else {
                    rv_reduce_people.isShow = false
                    gain_state_tv.isShow = true
                    tv_user_order.text = "暂无晒单"
                }
                rv_reduce_people.toBpAdapter().notifyDataSetChanged(str)
            }
        })
    }

    fun refreshView() {
        rv_top_pic.horizontal()
        rv_top_pic.isPager()
        tv_position.text = "1/${list.size}"
        initTopRV()
        // A range is shown only when spec prices differ. For example, spec prices 12.5, 9.9 and
        // 12.5 give min 9.9 and max 12.5, and both are formatted with to2Double. When all specs
        // share one price, productPrice is shown instead of that spec price.
        if (model?.activityFriendsHelpDetails?.producDetails?.sepList != null) {
            var max = 0.0
            model?.activityFriendsHelpDetails?.producDetails?.sepList?.forEach {
                if (max < it.price)
                    max = it.price
            }
            // min starts from the first spec's price, so a non-null sepList is expected to hold at
            // least one entry.
            var min = model?.activityFriendsHelpDetails?.producDetails?.sepList!![0].price
            model?.activityFriendsHelpDetails?.producDetails?.sepList?.forEach {
                if (min > it.price)
                    min = it.price
            }
            if (max == min) {
                tv_goods_prices.text = "￥" + "${model?.activityFriendsHelpDetails?.producDetails?.productPrice?.to2Double()}"
            } else {
                tv_goods_prices.text = "￥" + "${min.to2Double()}" + "~" + "${max.to2Double()}"
            }
        } else {
            tv_goods_prices.text = "￥" + "${model?.activityFriendsHelpDetails?.producDetails?.productPrice?.to2Double()}"
        }
        tv_goods_titles.text = model?.activityFriendsHelpDetails?.producDetails?.productName
        // The timer value is treated as seconds and converted to milliseconds. For example, 3600
        // becomes 3,600,000.
        timer_tv.setTimes(model?.activityFriendsHelpDetails?.timer!!.toLong() * 1000)
        timer_tv.setBackColorTimer(Color.TRANSPARENT)
        timer_tv.setTimerSColor(Color.WHITE)
        gain_people.text = model?.activityFriendsHelpDetails?.producDetails?.bargainNum.toString()
        timer_tv.setBackColorTimerS(Color.TRANSPARENT)
        timer_tv.setModle(2)
        // The guard keeps a later refreshView call from restarting a countdown that is already
        // running.
        if (!timer_tv.isRun())
            timer_tv.start()
        reduce_tv.text = "继续砍价"
        // The share icon is revealed only now, after model is loaded.
        check_img.isShow = true

    }

    override fun initView() {
        setContentView(R.layout.activity_reduce_goods_detail)
        initTitle("砍价免费拿")
        check_img.isShow = false
        (check_img as ImageView).setImageResource(R.mipmap.share)
        rv_reduce_people.vertical()
        initBotRV()
        check_img.onClick {
            // The first block fetches an 80×80 bitmap of the product image into the bitmap field.
            // The second block then passes it as the share thumbnail.
            startDelay(this@ReduceGoodsDetailActivity, 0, {
                var imgUrl = model?.activityFriendsHelpDetails?.producDetails?.productImgUrl!!
                bitmap = getBitmapRes(
                    this@ReduceGoodsDetailActivity,
                    imgUrl,
                    80,
                    80
                )
            }, {
                var url = model?.activityFriendsHelpDetails?.producDetails?.shareUrl!!
                var shareData = ShareData(
                    url,
                    "砍价免费拿",
                    "我发现一件好货，一起来砍价0元拿！",
                    bitmap = bitmap
                )
                var share = SharePopupView(this@ReduceGoodsDetailActivity, shareData)
                share.popupView = share.showPopup {

                }

            })

        }
        add_more.onClick {
            startActivity<ReducePriceFreeActivity>()
        }
        reduce_tv.onClick {
            // "Continue bargaining" simply closes this screen.
            finish()
        }
        top_btn.onClick {
            srollview_b.scrollTo(0, 0)
        }
        service_explain.onClick {
            var pop = GoodsServiceExplainView(this@ReduceGoodsDetailActivity)
            pop.popupView = pop.showPopup {}
            // The popup's close callback dismisses the window stored in popupView by showPopup.
            pop.close {
                pop.popupView!!.dismiss()
            }
        }
    }

    /**
     * Sends the bargain id to the server and toasts the extra price cut returned in result.price.
     */
    fun loadShare() {
        load(ConnectApi::class.java)
            .MyBragainShare(MyBragainShareParam(goodsRecord!!.customerBargainId!!))
            .call {
                toast("分享成功，多砍了一刀 ${result.price.to2Double()}元")
            }
    }

    @Subscribe
    fun onEevent(wx: WeiXin.WXShareResult) {
        // Only msg 0, marked as success, has an effect. Launches whose cached type is 1 skip the
        // share report.
        when (wx.msg.toInt()) {
            0 -> {//成功
                if (goodsRecord2?.type != 1)
                    loadShare()
            }
        }
    }
}
