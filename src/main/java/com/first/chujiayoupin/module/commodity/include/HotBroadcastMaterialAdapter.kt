/*
 * Binds the hot-broadcast material list: Material.MaterialLists items become product rows, String
 * items become the end-of-list footer, and any other item gets a blank View. Each row bind reads
 * and writes the HotBroadcastMaterial receiver's shared fields, etvWidth and lastWith for the
 * description width. It also calls the receiver's initPopupWindow and setImage helpers. Taps store
 * their payload in Cache under a key built from the receiver and target class names, then start
 * the target activity with a bare Intent.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.ExpandableTextView
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Material
import com.first.chujiayoupin.model.selectData
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.ui.HotBroadcastMaterial
import com.first.chujiayoupin.module.commodity.ui.SelectImageActivity
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

class HotBroadcastMaterialAdapter(private val receiver: HotBroadcastMaterial) : BpAdapter<Any>() {


    /**
     * getItemViewType picks the layout: 1 is the material row, 2 is the no-data footer, and the
     * fallback 3 gets an empty View that onNotify leaves alone.
     */
    override fun getView(context: Context, type: Int) =
            when (type) {

                1 -> context.inflate { R.layout.item_product_material }
                2 -> context.inflate { R.layout.item_not_data }
                else -> View(context)
            }


    override fun onNotify(v: View, index: Int, data: Any) {
        when (getItemViewType(index)) {
            1 -> {
                data as Material.MaterialLists
                v.findViewById<TextView>(R.id.tv_title).setText(data.title)
                // The post runs after layout, so the width read here only serves later binds. This
                // bind uses the lastWith left by an earlier row, and a zero width never overwrites
                // it.
                v.findViewById<ExpandableTextView>(R.id.tv_depict).post { ->
                    receiver.etvWidth = v.findViewById<ExpandableTextView>(R.id.tv_depict).width
                    if (receiver.etvWidth > 0) {
                        receiver.lastWith = receiver.etvWidth
                    }
                }

                v.findViewById<ExpandableTextView>(R.id.tv_depict).updateForRecyclerView(data.info, receiver.lastWith, 0)
                // Resets the white background on every bind. This undoes the shading that the
                // long-click handler applies, because dismissing the popup re-notifies the list
                // and brings each row back here.
                v.findViewById<ExpandableTextView>(R.id.tv_depict).setBackgroundResource(R.color.white)

                // Builds a new popup for this row and stores it in the receiver's mpopWindow, so
                // the field holds the popup of the row bound last.
                receiver.initPopupWindow(v)
                v.findViewById<ImageView>(R.id.iv_product_pic).loadImage(data.imgUrl, 0, R.mipmap.goods_pic)
                v.findViewById<TextView>(R.id.tv_product_name).setText(data.name)
                v.findViewById<TextView>(R.id.tv_price).setText(TextStorage().addText("¥").addText(to2Double(data.price), 32).addText("/").spb)
                v.findViewById<TextView>(R.id.tv_share_price).setText("分享赚¥" + data.sharePrice)
                v.findViewById<TextView>(R.id.tv_time).setText(data.displayTime)
                v.findViewById<TextView>(R.id.tv_other_article).setText("另有" + data.count + "篇>")
                v.findViewById<RecyclerView>(R.id.rv_image).setShow(!data.imgUrls.isEmpty())
                receiver.setImage(v, data)
                v.findViewById<TextView>(R.id.tv_download).onClick {
                    // Both buttons write the same Cache key and differ only in the confirm label
                    // given to selectData. A later tap overwrites the earlier entry.
                    Cache.putCache(receiver.javaClass.name + "to" + SelectImageActivity::class.java.name + "-data", selectData(data, "确认下载"))
                    receiver.context.startActivity(Intent(receiver.context, SelectImageActivity::class.java))
                }
                v.findViewById<TextView>(R.id.tv_share).onClick {
                    Cache.putCache(receiver.javaClass.name + "to" + SelectImageActivity::class.java.name + "-data", selectData(data, "确认分享"))
                    receiver.context.startActivity(Intent(receiver.context, SelectImageActivity::class.java))
                }
                v.findViewById<TextView>(R.id.tv_other_article).setShow(data.count > 0)
                v.findViewById<TextView>(R.id.tv_other_article).onClick {
                    // The other-articles link and the product block both open GoodsActivity with
                    // the product id under one shared Cache key.
                    Cache.putCache(receiver.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.productId)
                    receiver.context.startActivity(Intent(receiver.context, GoodsActivity::class.java))
                }
                v.findViewById<RelativeLayout>(R.id.rl_product).onClick {
                    Cache.putCache(receiver.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.productId.toString())
                    receiver.context.startActivity(Intent(receiver.context, GoodsActivity::class.java))
                }
            }
            2 -> {
                v.findViewById<TextView>(R.id.tv_isdata).setText("没有更多素材")
            }
        }
    }


    /**
     * Classifies by runtime type: MaterialLists gives 1, a String such as the footer appended in
     * initRcy gives 2, and anything else gives 3.
     */
    override fun getItemViewType(position: Int): Int {
        when (currentPosition(position)) {
            is Material.MaterialLists -> return 1
            is String -> return 2
            else -> return 3
        }
    }
}
