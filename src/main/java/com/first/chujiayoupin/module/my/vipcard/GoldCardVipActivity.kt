/*
 * Shows a gold-card member screen: a header with avatar, nickname, earnings and a bar for invited
 * friends against a group size, above a list of a gift block, its products, a question heading and
 * question entries. initView sets the layout and registers one row type per item class on rv_list.
 * initData then fetches friendList, fills the header, rebuilds the shared list in display order
 * and hands it to the adapter. Taps on a product or the share button pass data on by caching it
 * under a key made of this class name, "to", the target class name and "-data", then starting that
 * activity.
 */
package com.first.chujiayoupin.module.my.vipcard

import android.content.Intent
import android.text.Html
import android.widget.LinearLayout
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.toAutoDouble
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.AuthgiftJoin
import com.first.chujiayoupin.model.Question
import com.first.chujiayoupin.model.ReqListSkip
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_gold_card_vip.*
import kotlinx.android.synthetic.main.item_black_product.view.*
import kotlinx.android.synthetic.main.item_black_vip.view.*
import kotlinx.android.synthetic.main.item_gold_vip_question.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoldCardVipActivity : BaseActivity() {
    /**
     * Holds mixed item types. The adapter picks a row layout by each item's runtime class, so the
     * order in which items are added is the order shown.
     */
    val list: MutableList<Any> = ArrayList()

    override fun initView() {
        setContentView(R.layout.activity_gold_card_vip)
        up_gold_card_close.onClick { finish() }
        rv_list.dazzle {
            vertical()
            createView<AuthgiftJoin> {
                create {
                    it.inflate { R.layout.item_black_vip }
                }
                bind { item, _: Int, it ->
                    item.tv_black_title_1.text = it.title
                    item.tv_black_title_2.text = it.title2
                }
            }
            createView<AuthgiftJoin.Product> {
                create {
                    it.inflate { R.layout.item_black_product }
                }
                bind { item, _: Int, data ->
                    item.iv_product_image.loadImageRes(data.longImgUrl, defaultResId = R.mipmap.banner_pic)
                    item.tv_tag.text = data.name
                    // The label shows when stock is zero or less, or when the product is not
                    // displayed. The next line checks stock first, so a product that is both out
                    // of stock and hidden gets the first text.
                    item.tv_sold_out.setShow(data.totalStock <= 0 || !data.isDisplay)
                    if (data.totalStock<=0)item.tv_sold_out.text = "已售罄" else item.tv_sold_out.text = "已下架"
                    item.iv_product_image.onClick {
                        // hand the product id over to the goods page through the cache
                        data.id?.let {
                            Cache.putCache(this@GoldCardVipActivity.javaClass.name + "to" + GoodsNewActivity::class.java.name + "-data", it)
                        }
                        startActivity(Intent(this@GoldCardVipActivity, GoodsNewActivity::class.java))
                    }
                }
            }
            createView<String> {
                create {
                    it.inflate { R.layout.item_gold_vip_question_title }
                }
                // The heading layout is static, so the string value is never bound.
                bind { item, _: Int, it ->
                }
            }
            createView<Question> {
                create {
                    it.inflate { R.layout.item_gold_vip_question }
                }
                bind { item, _: Int, it ->
                    item.share_tv_question_title.text = it.title
                    item.share_tv_question_content.text = Html.fromHtml(it.content)
                }
            }
            nullView()
        }
    }

    override fun initData() {
        // Clearing avoids duplicate rows on reload. The adapter is only told about the change once
        // the response arrives.
        list.clear()
        load(ConnectApi::class.java)
            .friendList(ReqListSkip())
            .call {
                result.apply {
                    up_gold_card_head_pic.loadAutoImage(result.memberInfo.headUrl, defaultResId = R.mipmap.ic_default_head, errorResId = -1)
                    with(up_gold_card_tag) {
                        text = result.total.toString()
                        // progress is capped at 600dp
                        (layoutParams as LinearLayout.LayoutParams).leftMargin =  ((if (result.groupFriends!=0) ((result.total.toFloat() / result.groupFriends) * dip(600)).coerceAtMost(dip(600).toFloat()) else dip(600).toFloat())+dip(41)).toInt()
                    }
                    up_gold_card_count.text = result.groupFriends.toString()
                    with(up_gold_card_level){
                        // This uses the same clamped width as the tag offset, without the 41dp.
                        // requestLayout is needed because layoutParams is changed in place.
                        layoutParams.width = (if (result.groupFriends!=0) ((result.total.toFloat() / result.groupFriends) * dip(600)).coerceAtMost(dip(600).toFloat()) else dip(600).toFloat()).toInt()
                        requestLayout()
                    }
                    // The remaining count is clamped at zero, so with total 12 and groupFriends 10
                    // it reads 0 rather than -2.
                    up_gold_card_rule.text = "再邀请${(result.groupFriends-result.total).coerceAtLeast(0)}个金卡好友即可升级为店主"
                    up_gold_card_name.text = result.memberInfo.wxNickname
                    up_gold_card_price.text = result.totalMoney.toAutoDouble()
                    up_gold_card_share.onClick {
                        // The whole response object is cached for GoldCardActivity, not just an
                        // id.
                        result?.let {
                            Cache.putCache(this@GoldCardVipActivity.javaClass.name + "to" + GoldCardActivity::class.java.name + "-data", it)
                        }
                        startActivity(Intent(this@GoldCardVipActivity, GoldCardActivity::class.java))
                    }
                    // The order must match the registered row types: gift block, its products, the
                    // heading string, then the questions.
                    list.add(result.authgiftJoin)
                    list.addAll(result.authgiftJoin.products)
                    list.add("常见问题")
                    list.addAll(result.questionList)
                    rv_list.toBpAdapter().notifyDataSetChanged(list)
                }
            }
    }
}
