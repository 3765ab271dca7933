/*
 * Fills each kind of row in the new-user zone list from its data object, as extension functions on
 * NoobPrefectureActivity that read and update its shared list, listTitle, lastCategories and
 * lastActivities. initTitle2 must be called in list order: it records the first header of each
 * type, and it writes each title's position into the nearest earlier NoobPrefecture3, whose map
 * initClassify hands to a SlidingTabLayout. The coupon row claims a coupon through ConnectApi.
 * Product rows open GoodsActivity, passing the id through Cache, and activity rows open a
 * specification popup.
 */
package com.first.chujiayoupin.module.home.noob

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.SlidingTabLayout
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 新人专区
 */

fun NoobPrefectureActivity.initBanner(data: NoobPrefecture1, vs: View) {
    vs.loadImageRes(data.data, holder = R.mipmap.ic_noob_banner)
}

fun NoobPrefectureActivity.initTitle(data: NoobPrefecture2, vs: View) {
    vs.findViewById<TextView>(R.id.tv_noob_title_1).text = data.title
    vs.findViewById<TextView>(R.id.tv_noob_title_2).text = data.title2
}

fun NoobPrefectureActivity.initClassify(data: NoobPrefecture3, vs: View) {
    (vs as SlidingTabLayout).setMap2height(data.list)
}

fun NoobPrefectureActivity.initTitle2(data: NoobPrefecture4, vs: View, index: Int) {
    vs.findViewById<TextView>(R.id.tv_noob_title_3).text = data.data
    vs.contentDescription = data.type.toString()
    when (data.type) {
        // -1 means not yet seen, so only the first header of each type is kept; with type-0
        // headers at 5 and 9, lastCategories stays 5.
        0 -> if (lastCategories == -1) lastCategories = index//类别
        2 -> if (lastActivities == -1) lastActivities = index//活动
    }
    // Only those first headers get the sticky tag and an embedded tab strip; every other header
    // hides fl_item_header.
    if (index == lastCategories || index == lastActivities) {
        vs.setTag(R.id.tv, HAS_STICKY_VIEW)
        vs.findViewById<FrameLayout>(R.id.fl_item_header).visibility = View.VISIBLE
        //获取悬停数据
        when (data.type) {
            // listTitle[0] holds the category title map and listTitle[1] the activity map, each
            // mapping a title to its list position.
            0 -> if (listTitle.size > 0){
                (listTitle[0] as MutableMap<String,Int>).run mutable@{
                    //如果数量少，删除
                    if (this@mutable.size < 2)this@mutable.clear()
                    // A map with fewer than two entries was cleared just above, so the strip gets
                    // no tabs.
                    vs.findViewById<SlidingTabLayout>(R.id.sd_tablayout).setMap2height(this@mutable)
                    vs.findViewById<SlidingTabLayout>(R.id.sd_tablayout).attachVerView(findViewById<BMPRecyclerView>(R.id.rv_list))
                }
            }
            2 -> if (listTitle.size > 1){
                (listTitle[1] as MutableMap<String,Int>).run mutable@{
                    //如果数量少，删除
                    if (this@mutable.size < 2)this@mutable.clear()
                    vs.findViewById<SlidingTabLayout>(R.id.sd_tablayout).setMap2height(this@mutable)
                    vs.findViewById<SlidingTabLayout>(R.id.sd_tablayout).attachVerView(findViewById<BMPRecyclerView>(R.id.rv_list))
                }
            }
        }
    } else vs.findViewById<FrameLayout>(R.id.fl_item_header).visibility = View.GONE

    //将所有标题装入classify
    (list.subList(0, index).findLast { it is NoobPrefecture3 } as NoobPrefecture3).apply {
        // Maps this title to its own position in the nearest earlier NoobPrefecture3; with that
        // entry at 3 and this title "A" at 12, its map gains "A" to 12. A repeated title
        // overwrites the earlier position.
        this.list[data.data] = index
    }
}

/**获取listIndex的集合（除小标题外，还有类别和活动）*/
fun getIndexCount(info: Any) = when (info) {
    //1个一行的商品
    is NoobPrefecture7 -> 1
    //1个一行的活动
    is NoobPrefecture8 -> 1
    //一行独占的（标题栏为屏幕宽度，占整行，实际只占一格）
    is NoobPrefecture1, is NoobPrefecture2
    , is NoobPrefecture3, is NoobPrefecture4, is NoobPrefecture6 -> 3
    else -> 3
}

/**领取优惠券*/
fun NoobPrefectureActivity.initProduct1(data: NoobPrefecture6, vs: View) {
    vs.loadImageRes(data.data, holder = R.mipmap.ic_noob_coupon)
    vs.onClick {
        // On success it shows a dialog quoting couponMoney; on failure it toasts the server
        // message, or "领取失败" when that is null.
        load<ConnectApi>().receivecoupons().to {
            onSuccess {
                HintDialogView(this@initProduct1, "领取成功"
                        , "${data.couponMoney}元优惠券成功领取,可至个人中心查看", "", "我知道了") {
                    cancel()
                }.apply {
                    dialog = showDialog(dip(600), dip(400), {})
                }

            }
            onFail { _, errorInfo -> toast(this@initProduct1, errorInfo ?: "领取失败") }
        }
    }
}

/**1个一行的商品*/
fun NoobPrefectureActivity.initProduct2(data: NoobPrefecture7, vs: View) {
    vs.findViewById<ImageView>(R.id.iv_noob_1_product).loadImageRes(data.data.imgUrl, holder = R.mipmap.goods_pic)
    vs.findViewById<TextView>(R.id.tv_noob_1_name).text = data.data.name
    vs.findViewById<TextView>(R.id.tv_noob_1_price).text = "¥${data.data.price.to2Double()}"
    // The sold-out label appears only when totalStock is exactly 0.
    vs.findViewById<TextView>(R.id.tv_sell_out).visibility = if (data.data.totalStock != 0) View.GONE else View.VISIBLE
    vs.findViewById<TextView>(R.id.tv_noob_1_market_price).run({
        // A market price of 0.0 shows as empty text; strike() is applied either way.
        text = data.data.marketPrice.takeIf { it != 0.0 }?.let { "¥${it.to2Double()}" } ?: ""
        strike()
    })
    vs.onClick {
        data.data.id?.let {
            // The id reaches GoodsActivity through Cache under a key built from both class names.
            // When the id is null, nothing is cached, but GoodsActivity still starts.
            Cache.putCache(this@initProduct2.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", it)
        }
        startActivity(Intent(this@initProduct2, GoodsActivity::class.java))
    }
}

/**1个一行的活动*/
fun NoobPrefectureActivity.initProduct3(data: NoobPrefecture8, vs: View) {
    vs.findViewById<ImageView>(R.id.iv_noob_image).loadImageRes(data.data.imgUrl, holder = R.mipmap.goods_pic)
    vs.findViewById<TextView>(R.id.tv_noob_name).text = data.data.name
    vs.findViewById<TextView>(R.id.tv_noob_sale_price).text = "¥${data.data.price.to2Double()}"
    vs.findViewById<TextView>(R.id.sell_out).visibility = if (data.data.totalStock != 0) View.GONE else View.VISIBLE
    vs.findViewById<TextView>(R.id.tv_noob_mark_price).run {
        text = data.data.marketPrice.takeIf { it != 0.0 }?.let { "¥${it.to2Double()}" } ?: ""
        strike()
    }

    vs.findViewById<TextView>(R.id.tv_noob_addtocart).onClick {
        // With zero stock the add-to-cart button does nothing.
        if (data.data.totalStock != 0) {
            GoodsSpecificationView(vs.context).apply {
                setModel2(data.data.id)
                val dialog = showPopup {}
                setVisibility()
                // Closing the specification view dismisses the popup that holds it.
                close { dialog.dismiss() }
            }
        }
    }
}
