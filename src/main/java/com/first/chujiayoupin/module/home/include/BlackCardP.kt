/*
 * Configures the goods list inside a BlackCardView as a two-column grid and binds it through an
 * anonymous BpAdapter. getItemViewType sorts each item into type 0 (String header) or type 1
 * (VipProduct), getView inflates the matching layout, and onNotify fills it in. Tapping a product
 * stores its id in Cache under a key built from this view's class name and the target activity,
 * then starts that activity. The view's title decides which activity opens.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.verticalVariableMananger
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.to2Double
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CustomerVipInit
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsNewActivity
import com.first.chujiayoupin.module.my.ui.BlackCardView
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.sdk25.coroutines.onClick

fun BlackCardView.initRcy() {
    // Title rows span both columns, goods rows take one
    v?.findViewById<BMPRecyclerView>(R.id.vip_owner_goods)?.verticalVariableMananger(2){
        // The span depends on position alone: position 0 takes both columns and every other
        // position takes one, whatever the item type.
        if (it==0)2 else 1
    }
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    inflater.inflate(R.layout.layout_vip_title, null)


    v?.findViewById<BMPRecyclerView>(R.id.vip_owner_goods)?.adapter = object : BpAdapter<Any>() {
        // Type 0 inflates the header layout; type 1 and any other type inflate the goods item
        // layout.
        override fun getView(context: Context, type: Int): View {
            return when(type){
                0-> context.layoutInflater.inflate(R.layout.layout_vip_title, null)
                1-> context.layoutInflater.inflate(R.layout.item_vip_goods, null)
                else -> inflate(context) { R.layout.item_vip_goods }
            }
        }

        override fun onNotify(v: View, index: Int, data: Any) {
            when(getItemViewType(index)){
                // title!! throws NullPointerException if the view's title is null when a header
                // row is bound.
                0->v.findViewById<TextView>(R.id.tv_card_tilte).text = title!!
                1->{
                    // The cast holds because getItemViewType returns 1 only for VipProduct items.
                    data as CustomerVipInit.VipProduct
                    v.findViewById<ImageView>(R.id.vip_iv_goods).loadImageRes(data.imgUrl)
                    v.findViewById<TextView>(R.id.vip_tv_price).text = data.price.to2Double()
                    v.findViewById<TextView>(R.id.vip_tv_title).text = data.name

                    // The sold-out label shows only when the stock converts to 0. For example, a
                    // stock of 0 shows it and a stock of 3 hides it.
                    v.findViewById<TextView>(R.id.sell_out).visibility =
                     if (data.totalStock.toInt() == 0)View.VISIBLE else View.GONE

                    v.onClick {
                        // An exact match with this fixed title opens GoodsActivity; any other
                        // title, including null, opens GoodsNewActivity.
                        if (title=="会员专享"){
                            data.id?.let {
                                // The key is this view's class name + "to" + the target class name
                                // + "-data". With a null id nothing is cached, but the activity
                                // still starts.
                                Cache.putCache(
                                    this@initRcy.javaClass.name + "to" + GoodsActivity::class.java.name + "-data",
                                    it
                                )
                            }
                            this@initRcy.context.startActivity(Intent(this@initRcy.context, GoodsActivity::class.java))
                        }else{
                            data.id?.let {
                                Cache.putCache(
                                    this@initRcy.javaClass.name + "to" + GoodsNewActivity::class.java.name + "-data",
                                    it
                                )
                            }

                            this@initRcy.context.startActivity(Intent(this@initRcy.context, GoodsNewActivity::class.java))
                        }
                    }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
                // Strings map to 0 and VipProducts to 1. Any other item also maps to 0, so it is
                // bound as a header.
                return if (currentPosition(position) is String)0 else{
                    return if(currentPosition(position) is CustomerVipInit.VipProduct){
                        1
                    }else{
                        0
                    }
                }
        }

    }
}
