/*
 * Extension functions on ClassifyCommActivity fill a two-column product grid from a paged search
 * and run a brand-filter drawer that narrows that search. Pull-to-refresh, pull-for-more and the
 * drawer's confirm button all end in downLoad. downLoad copies the activity's skip and take into
 * the request, appends each page to the shared list and redraws the grid. The drawer rows keep
 * brandIdIn in step with pindexList, a map from row index to selected state. setDrawerOperating
 * either clears that selection or copies it into rsep and restarts paging from the first page.
 */
package com.first.chujiayoupin.module.classify.include

import android.content.Context
import android.content.Intent
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.model.SearchModel
import com.first.chujiayoupin.model.TinyProductBrand
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

fun ClassifyCommActivity.initCommRcy() {
    val rcv = findViewById<BMPRecyclerView>(R.id.rv_community)
    rcv.vertical(2)
    // Refresh clears list before the fetch because downLoad only appends; skip 0 and take 50
    // request the first page again, and sizes returns to 0 until the response sets the real total.
    rcv.onPullLoad {
        list.clear()
        skip = 0
        take = 50
        sizes = 0
        downLoad(rsep)
    }
    rcv.onPullNext {
        // sizes holds the server's total from the last response. With a total of 120, requests go
        // out as (skip 0, take 50), (50, 50), (100, 50), and then 150 >= 120 stops paging.
        if (skip + take < sizes) {
            skip += take
            downLoad(rsep)
        } else {
            // On the last page no request is made, so this redraw and reset take the place of the
            // ones downLoad would run after a load.
            findViewById<BMPRecyclerView>(R.id.rv_community).toBpAdapter().notifyDataSetChanged(list)
            findViewById<BMPRecyclerView>(R.id.rv_community).reset()
        }

    }
    rcv.adapter = object : BpAdapter<SearchModel.SProducts.SPResults>() {

        override fun getView(context: Context, type: Int): View = context.inflate {
            R.layout.classify_comm_item
        }

        override fun onNotify(v: View, index: Int, data: SearchModel.SProducts.SPResults) {

            // Two-column grid: even items get the wider left margin, odd items the wider right margin
            when (index % 2) {
                // With 30dp on the outer edges and 15dp on each inner side, the gap between the
                // two columns is 15 + 15 = 30dp, the same as the outer margins.
                0 -> {
                    val para_left = RecyclerView.LayoutParams(matchParent, wrapContent)
                    para_left.leftMargin = rcv.context.dip(30)
                    para_left.rightMargin = rcv.context.dip(15)
                    v.layoutParams = para_left
                }
                else -> {
                    val para_right = RecyclerView.LayoutParams(matchParent, wrapContent)
                    para_right.leftMargin = rcv.context.dip(15)
                    para_right.rightMargin = rcv.context.dip(30)
                    v.layoutParams = para_right
                }
            }
            // imgUrl is appended to a fixed base address, and R.mipmap.goods_pic is passed as the
            // error image.
            v.findViewById<ImageView> (R.id.iv_product).loadImage("http://img.shop.example/cjyp" + data.imgUrl, error = R.mipmap.goods_pic)
            v.findViewById<TextView>(R.id.tv_product_name).text = data.name
            v.findViewById<TextView>(R.id.tv_product_price).text = TextStorage()
                    .addText("¥ ", 24)
                    .addText("${data.price}", 30)
                    .spb
            // Only a market price of exactly 0.0 hides the view; its text and strike-through are
            // set either way.
            v.findViewById<TextView>(R.id.tv_market_price).visibility = if (data.marketPrice == 0.0) View.GONE else View.VISIBLE
            v.findViewById<TextView>(R.id.tv_market_price).text = "¥ ${data.marketPrice}"
            v.findViewById<TextView>(R.id.tv_market_price).strike()
            // No tags hide the three tag views; three or more show the first three.
            when (data.priceTags.size) {
                0 -> {
                    v.findViewById<TextView>(R.id.tv_priceTag1).visibility = View.GONE
                    v.findViewById<TextView>(R.id.tv_priceTag2).visibility = View.GONE
                    v.findViewById<TextView>(R.id.tv_priceTag3).visibility = View.GONE
                }
                1 -> {
                    v.findViewById<TextView>(R.id.tv_priceTag1).text = data.priceTags[0]
                    v.findViewById<TextView>(R.id.tv_priceTag1).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_priceTag2).visibility = View.GONE
                    v.findViewById<TextView>(R.id.tv_priceTag3).visibility = View.GONE
                }
                2 -> {
                    v.findViewById<TextView>(R.id.tv_priceTag1).text = data.priceTags[0]
                    v.findViewById<TextView>(R.id.tv_priceTag2).text = data.priceTags[1]
                    v.findViewById<TextView>(R.id.tv_priceTag1).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_priceTag2).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_priceTag3).visibility = View.GONE
                }
                else -> {
                    v.findViewById<TextView>(R.id.tv_priceTag1).text = data.priceTags[0]
                    v.findViewById<TextView>(R.id.tv_priceTag2).text = data.priceTags[1]
                    v.findViewById<TextView>(R.id.tv_priceTag3).text = data.priceTags[2]
                    v.findViewById<TextView>(R.id.tv_priceTag1).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_priceTag2).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_priceTag3).visibility = View.VISIBLE
                }
            }
            // The sold-out label shows only when totalStock is exactly 0, and the comment rate is
            // hidden only at exactly 0.0.
            v.findViewById<TextView>(R.id.sell_out).visibility = if (data.totalStock == 0) View.VISIBLE else View.GONE
            v.findViewById<TextView>(R.id.tv_comment).visibility = if (data.commentPercent == 0.0) View.GONE else View.VISIBLE
            // commentPercent is a fraction, so 0.5 shows as "50%好评".
            v.findViewById<TextView>(R.id.tv_comment).text = TextStorage().addText("${Math.round(data.commentPercent * 100)}%好评").spb
            // The whole product block is the click target. The cache key joins the two activities'
            // class names with "to" and ends in "-data", and the id is stored as a string.
            v.findViewById<LinearLayout>(R.id.ll_product).onClick {
                // The goods page reads the product id from this cache key
                Cache.putCache("${this@initCommRcy.javaClass.name}to${GoodsActivity::class.java.name}-data", data.id.toString())
                this@initCommRcy.startActivity(Intent(this@initCommRcy, GoodsActivity::class.java))
            }
        }


    }

}


fun ClassifyCommActivity.initDrawerRcy() {
    val rcv = findViewById<RecyclerView>(R.id.rv_drawer)
    rcv.vertical()
    rcv.adapter = object : BpAdapter<TinyProductBrand>() {
        override fun getView(context: Context, type: Int): View = context.inflate { R.layout.classify_drawer_item }

        override fun onNotify(v: View, index: Int, data: TinyProductBrand) {
            when {
                // Comparing with true treats an index that has no entry in pindexList as
                // unselected.
                pindexList[index] == true -> {
                    v.findViewById<TextView>(R.id.tv_brands_name)!!.textColorResource = R.color.ea7b
                    // The contains check stops the id being added again each time a selected row
                    // is rebound.
                    if (!brandIdIn.contains(data.id)) brandIdIn.add(data.id)
                }
                else -> v.findViewById<TextView>(R.id.tv_brands_name)!!.textColorResource = R.color.c666
            }
            v.onClick {
                // Removed before toggling off; the rebind adds the id of a row that becomes
                // selected.
                if (pindexList[index] == true) brandIdIn.remove(data.id)
                // A row with no entry becomes true on its first click, because !(null == true) is
                // true.
                pindexList.put(index, !(pindexList[index] == true))
                notifyDataSetChanged()
            }
            v.findViewById<TextView>(R.id.tv_brands_name)?.text = data.brandName
        }

    }
}

fun ClassifyCommActivity.setDrawerOperating() {
    // Reset empties brandIdIn and writes false for every index of brandList, so every row draws
    // unselected after the redraw.
    findViewById<Button>(R.id.bt_Reset).onClick {
        brandIdIn.clear()
        // The destructured first component of each IndexedValue is the index, so it2 runs 0 until
        // brandList.size.
        for ((it2) in brandList.withIndex()) {
            pindexList.put(it2, false)
        }
        findViewById<RecyclerView>(R.id.rv_drawer).toBpAdapter().notifyDataSetChanged(brandList)
    }
    findViewById<Button>(R.id.bt_true).onClick {

        // With no brand selected, only the toast is shown and the search is left as it was.
        if (brandIdIn.isNotEmpty()) {
            // The selected brand ids go into the request, and brandId, categoryId, childCategoryId
            // and keywords are blanked.
            rsep!!.brandIdIn = brandIdIn
            rsep!!.brandId = ""
            rsep!!.categoryId = ""
            rsep!!.childCategoryId = ""
            rsep!!.keywords = ""
            // This is the same paging reset as pull-to-refresh, so the filtered results replace
            // the old list instead of being appended to it.
            list.clear()
            skip = 0
            take = 50
            sizes = 0
            downLoad(rsep)

            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(GravityCompat.END)
        } else toast("请选择品牌 ")
    }
}

fun ClassifyCommActivity.downLoad(req: RSearchRequstModel?) {
    // A null request throws at once, before any paging values are written.
    if (req == null) throw NullPointerException()
    req!!.take = take
    req!!.skip = skip
    load(ConnectApi::class.java).goodsSearchList(req!!)
            .to {
                onSuccess {
                    model = it.result
                    // sizes is updated from every successful response, and onPullNext compares
                    // skip + take against it.
                    sizes = model!!.products.total
                    // Only an empty first page shows the no-results image. isExist keeps replace
                    // from running again while the image is already shown. An empty later page
                    // goes to the else branch, which adds nothing and redraws.
                    if (model!!.products.results.isEmpty() && skip == 0) {
                        if (!isExist) {
                            replace.replace(findViewById<BMPRecyclerView>(R.id.rv_community), R.mipmap.search_no_find)
                        }
                        isExist = true
                    } else {
                        // Pages accumulate in list, so a caller that restarts from skip 0 must
                        // clear list first.
                        for (res in model!!.products.results)
                            list.add(res)

                        findViewById<BMPRecyclerView>(R.id.rv_community).toBpAdapter().notifyDataSetChanged(list)
                        findViewById<BMPRecyclerView>(R.id.rv_community).reset()
                        isExist = false
                        // A page with results sets isExist back to false and calls replace.reset,
                        // so a later empty first page shows the image again.
                        replace.reset()
                    }


                }
                // On failure, list, skip and sizes are left as they were, and only the view's
                // reset is called.
                onFail { _, _ ->
                    findViewById<BMPRecyclerView>(R.id.rv_community).reset()
                }
            }

}
