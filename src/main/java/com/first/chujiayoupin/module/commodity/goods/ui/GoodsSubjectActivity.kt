/*
 * Shows a two-column, pull-to-refresh list of products for one subject activity, whose SubjectData
 * is read from a cache entry written by the opening screen. initView takes that entry, creates the
 * request and wires the list. initData then fills the request with the subject id, skip and take,
 * calls goodsSearchList and replaces the whole list on each success. Loading more raises take by
 * 50 and fetches again from skip 0 rather than appending pages. An empty result swaps in a
 * placeholder image through ReplaceView, and tapping a product caches its id and opens
 * GoodsActivity.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.view.View

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.model.SearchModel
import com.first.chujiayoupin.model.SubjectData
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_goods_subject.*
import kotlinx.android.synthetic.main.item_subject_goods.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsSubjectActivity : BaseActivity() {
    val replace by lazy { ReplaceView() }
    var req: RSearchRequstModel? = null
    var model: SearchModel? = null
    var list: MutableList<SearchModel.SProducts.SPResults> = ArrayList()
    /**
     * Total reported by the server; onPullNext compares it with take to decide whether a wider
     * fetch can bring in more items.
     */
    var sizes = 0
    var skip = 0
    var take = 50
    /**
     * True while the placeholder is showing, so a second empty response does not call replace
     * again; it is cleared once results arrive.
     */
    var isExist=false
    var subjectData: SubjectData? = null
    /**
     * Needs req and subjectData to be set by initView first, or the !! dereferences throw.
     */
    override fun initData() {
        req!!.subjectActivityId = subjectData!!.id
        req!!.take=take
        req!!.skip=skip
        load(ConnectApi::class.java).goodsSearchList(req!!).to {
            onSuccess {
                // Each request starts at skip 0, so a response holds every item up to take;
                // clearing first keeps items from being listed twice.
                list.clear()
                model = it.result
                sizes = it.result.products.total
                if (model!!.products.results.isEmpty()&&skip==0){
                    if (!isExist){
                        replace.replace(rv_goods_sale, R.mipmap.goods_not_find)
                    }
                    isExist=true
                    rv_goods_sale.toBpAdapter().notifyDataSetChanged(list)
                    rv_goods_sale.reset()
                }else{
                    model!!.products.results.forEach {
                        list.add(it)
                    }
                    rv_goods_sale.toBpAdapter().notifyDataSetChanged(list)
                    rv_goods_sale.reset()
                    isExist=false
                    replace.reset()
                }

            }
            // On failure only the list's reset runs; the current items and the placeholder stay as
            // they were.
            onFail { code, msg -> rv_goods_sale.reset() }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_goods_subject)
        // The key is "to" + this class name + "-data"; if nothing is cached under it,
        // subjectData!! on the next line throws.
        subjectData = Cache.popContainsCache("to"+javaClass.name +"-data") as SubjectData?
        initTitle(subjectData!!.title)
        req = RSearchRequstModel()
        initRcy()
    }

    fun initRcy() {
        rv_goods_sale.vertical(2)
        rv_goods_sale.onPullLoad {
            skip=0
            take=50
            initData()
        }
        // Loading more widens the page size and reloads from the start
        rv_goods_sale.onPullNext {
            // Example: with a total of 120 and take 50, take becomes 100 and then 150; at 150 the
            // check fails, so no further request is made and the list is only re-notified. With a
            // total of exactly 100 and take 100, one more fetch still runs.
            if (sizes >= take) {
                skip=0
                take += 50
                initData()
            } else {
                rv_goods_sale.toBpAdapter().notifyDataSetChanged(list)
                rv_goods_sale.reset()
            }
        }
        rv_goods_sale.adapter = object : BpAdapter<SearchModel.SProducts.SPResults>() {
            override fun getView(context: Context, type: Int): View {
                return this@GoodsSubjectActivity.inflate {
                    R.layout.item_subject_goods
                }
            }

            override fun onNotify(v: View, index: Int, data: SearchModel.SProducts.SPResults) {
                // imgUrl is appended directly to a fixed base address; goods_pic is shown if
                // loading fails.
                v.iv_product.loadImage("http://img.shop.example/goods" + data.imgUrl, error = R.mipmap.goods_pic)
                v.tv_product_name.text = data.name
                v.tv_product_price.text = TextStorage()
                        .addText("¥ ", 24)
                        .addText(data.price.toString(), 30)
                        .spb
                // Only visibility depends on a zero market price; the text and strike-through are
                // still applied.
                v.tv_market_price.visibility = if (data.marketPrice == 0.0) View.GONE else View.VISIBLE
                v.tv_market_price.text = "¥ " + data.marketPrice
                v.tv_market_price.strike()
                // At most three tags are shown; any tags after the third are ignored by the else
                // branch.
                when (data.priceTags.size) {
                    0 -> {
                        v.tv_priceTag1.visibility = View.GONE
                        v.tv_priceTag2.visibility = View.GONE
                        v.tv_priceTag3.visibility = View.GONE
                    }
                    1 -> {
                        v.tv_priceTag1.text = data.priceTags.get(0)
                        v.tv_priceTag1.visibility = View.VISIBLE
                        v.tv_priceTag2.visibility = View.GONE
                        v.tv_priceTag3.visibility = View.GONE
                    }
                    2 -> {
                        v.tv_priceTag1.text = data.priceTags.get(0)
                        v.tv_priceTag2.text = data.priceTags.get(1)
                        v.tv_priceTag1.visibility = View.VISIBLE
                        v.tv_priceTag2.visibility = View.VISIBLE
                        v.tv_priceTag3.visibility = View.GONE
                    }
                    else -> {
                        v.tv_priceTag1.text = data.priceTags.get(0)
                        v.tv_priceTag2.text = data.priceTags.get(1)
                        v.tv_priceTag3.text = data.priceTags.get(2)
                        v.tv_priceTag1.visibility = View.VISIBLE
                        v.tv_priceTag2.visibility = View.VISIBLE
                        v.tv_priceTag3.visibility = View.VISIBLE
                    }
                }
                // The sold-out marker appears only when stock is exactly 0.
                v.sell_out.visibility = if (data.totalStock == 0) View.VISIBLE else View.GONE
                v.tv_comment.visibility = if (data.commentPercent == 0.0) View.GONE else View.VISIBLE
                // commentPercent is a fraction, so 0.5 is shown as "50%好评".
                v.tv_comment.text = TextStorage().addText("${Math.round(data.commentPercent * 100)}%好评").spb
                v.ll_product.onClick {
                    val activity = this@GoodsSubjectActivity
                    // The key is this class name + "to" + the GoodsActivity class name + "-data",
                    // and the id is stored as a string for GoodsActivity to read.
                    Cache.putCache(activity.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.id.toString())
                    activity.startActivity(Intent(activity, GoodsActivity::class.java))
                }
            }
        }
    }
}
