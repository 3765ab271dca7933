/*
 * Binds one MainProduct to a recycler item view. It sets the item's margins from the product's
 * place in a three-step cycle, then fills in the price, name and image, and a status label for
 * unavailable products. It shows up to three price tags. A click caches the product id under a key
 * built from the host activity's class name and GoodsActivity's name, then starts GoodsActivity,
 * so the id is written before the new screen is launched.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayoutCompat
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

object MainProductBinder : (DazzleAdapter, View, Int, MainProduct) -> Unit {
    override operator fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: MainProduct) {
        // Margins follow data.index rather than the index parameter: remainder 0 gets 25dp left,
        // remainder 2 gets 25dp right, and remainder 1 gets 10dp on both sides. For example, index
        // 4 gives 1, so 10dp/10dp; a negative index gives a negative remainder, matches no branch
        // and keeps the old layout params.
        when(data.index % 3){
            0 -> {item.layoutParams =  RecyclerView.LayoutParams(matchParent, item.context.dip(435)).apply { leftMargin = item.context.dip(25);rightMargin=item.context.dip(10) } }
            1 -> {item.layoutParams =  RecyclerView.LayoutParams(matchParent,item.context.dip(435)).apply { leftMargin = item.context.dip(10);rightMargin=item.context.dip(10) } }
            2 -> {item.layoutParams =  RecyclerView.LayoutParams(matchParent, item.context.dip(435)).apply { leftMargin = item.context.dip(10);rightMargin=item.context.dip(25) } }
        }

        item.find<TextView>(R.id.tv_price_p).text = "¥"+data.product.price.to2Double()
        item.find<TextView>(R.id.tv_name_p).text = data.product.name
        item.find<ImageView>(R.id.goods_pic_p).loadImageRes(data.product.imgUrl)

        // The label is shown when the product is out of stock or no longer displayed.
        item.find<TextView>(R.id.sell_out2).setShow(data.product.totalStock == 0 || !data.product.isDisplay)

        // A hidden product takes precedence: when it is both not displayed and out of stock, the
        // not-displayed text is used.
        if(!data.product.isDisplay){
            item.find<TextView>(R.id.sell_out2).text = "已下架"
        }
        else{
            // With stock left and isDisplay true the label is hidden, so its text is left as the
            // recycled view had it.
            if(data.product.totalStock == 0)
                item.find<TextView>(R.id.sell_out2).text = "已售罄"
        }
        // With no tags no branch below runs; the tag views keep their previous visibility, but the
        // container is hidden.
        item.find<FlowLayoutCompat>(R.id.fl_heard).setShow(data.product.priceTags.isNotEmpty())
        // For three or more tags only the first three are shown and the rest are dropped; fewer
        // tags hide the unused text views.
        when(data.product.priceTags.size) {
          in 3..Int.MAX_VALUE -> {
              item.find<TextView>(R.id.text1).text = data.product.priceTags[0]
              item.find<TextView>(R.id.text2).text = data.product.priceTags[1]
              item.find<TextView>(R.id.text3).text = data.product.priceTags[2]
              item.find<TextView>(R.id.text1).visibility = View.VISIBLE
              item.find<TextView>(R.id.text2).visibility = View.VISIBLE
              item.find<TextView>(R.id.text3).visibility = View.VISIBLE
          }
          2 -> {
              item.find<TextView>(R.id.text1).text = data.product.priceTags[0]
              item.find<TextView>(R.id.text2).text = data.product.priceTags[1]
              item.find<TextView>(R.id.text1).visibility = View.VISIBLE
              item.find<TextView>(R.id.text2).visibility = View.VISIBLE
              item.find<TextView>(R.id.text3).visibility = View.GONE
          }
          1 ->{
              item.find<TextView>(R.id.text1).text = data.product.priceTags[0]
              item.find<TextView>(R.id.text1).visibility = View.VISIBLE
              item.find<TextView>(R.id.text2).visibility = View.GONE
              item.find<TextView>(R.id.text3).visibility = View.GONE
          }
       }

        // The item's context is cast to BaseActivity, and the cast throws if the view lives in any
        // other context.
        item.onClick {
            (item.context as com.first.chujiayoupin.external.BaseActivity).run {
                // A null id skips the cache write, but GoodsActivity is still started.
                data.product.id?.let {
                    Cache.putCache(javaClass.name + "to" +
                            GoodsActivity::class.java.name + "-data", it)
                }

                startActivity(Intent(this, GoodsActivity::class.java))
            }
        }
    }
}
