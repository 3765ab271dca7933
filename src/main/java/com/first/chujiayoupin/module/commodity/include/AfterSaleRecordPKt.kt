/*
 * Shows after-sale records in a pull-to-refresh list with two rows per record: a header row with
 * the time and state, then a product row that opens the detail screen when tapped. initRcy sets up
 * the recycler and its adapter and registers downLoad as the pull handler. downLoad fetches the
 * records, rebuilds the activity's shared model list and pushes it into the adapter. Each entry's
 * type field picks both the layout and the binding branch, so the 0/1 pairing built in downLoad
 * decides what every position shows.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.SAfterSaleModels
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleRecordActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.item_aftersale.view.*
import kotlinx.android.synthetic.main.item_aftersale_recordtitle.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

fun AfterSaleRecordActivity.initRcy(){
    findViewById<BMPRecyclerView>(R.id.recycle_aftersale).vertical()
    findViewById<BMPRecyclerView>(R.id.recycle_aftersale).onPullLoad { downLoad() }
    // Only types 0 and 1 are bound in onNotify; any other type inflates item_aftersale but gets no
    // data.
    findViewById<BMPRecyclerView>(R.id.recycle_aftersale).setAdapter(object : BpAdapter<SAfterSaleModels>(){
        override fun getView(context: Context, type: Int): View {
            return when(type){
                0->
                    this@initRcy.inflate { R.layout.item_aftersale_recordtitle }

                else-> this@initRcy.inflate { R.layout.item_aftersale }
            }
        }
        override fun getItemViewType(position: Int): Int {
          // For two records the model holds four entries, so positions 0 to 3 report types 0, 1,
          // 0, 1.
          return currentPosition(position).type
        }
        override fun onNotify(v: View, index: Int, data: SAfterSaleModels) {
          when(getItemViewType(index)) {
            0-> {
              // Header rows require support to be non-null, as the !! throws otherwise.
              v.tv_add_time.text = data.support!!.addTime
              // State codes 1 to 8 each set a fixed label; any other code sets no text here.
              when(data.support!!.supportState){
                1-> {
                  v.tv_after_state.text = "商品寄回待处理"
                }
                2->{
                  v.tv_after_state.text = "售后完成"
                }
                3->{
                  v.tv_after_state.text = "售后否决"
                }
                4->{
                  v.tv_after_state.text = "已取消"
                }
                5->{
                  v.tv_after_state.text = "申请中待审核"
                }
                6->{
                  v.tv_after_state.text = "同意售后待寄回"
                }
                7->{
                  v.tv_after_state.text = "申请否决"
                }
                8->{
                 v.tv_after_state.text = "已关闭"
                }
              }
            }
            1->{
              v.tv_goods_num.visibility = View.VISIBLE
              // The image path is appended to a fixed host prefix, and goods_pic is the fallback
              // image.
              v.iv_goods_image.loadImage("http://img.shop.example/cjyp${data.orderDetail!!.imgUrl}",default = R.mipmap.goods_pic)
              v.tv_goods_title.text = data.orderDetail!!.productName
              v.tv_goods_price.text = "¥${data.orderDetail!!.productPrice}"
              v.tv_goods_desc.text = data.orderDetail!!.spec
              v.tv_goods_num.text = "x${data.orderDetail!!.productCount}"
              v.ll_afterSales.onClick {
                // hand the support number over to the detail page through the cache
                val supportNo = data.support!!.supportNo
                // The key joins this activity's class name, "to", the detail class name and
                // "-data", so the detail screen must read that exact key. When supportNo is null
                // nothing is stored, but the detail screen still opens.
                if (supportNo != null) {
                  Cache.putCache(this@initRcy.javaClass.name + "to" + AfterSaleDetailActivity::class.java.name + "-data", supportNo)
                }
                this@initRcy.startActivity(Intent(this@initRcy, AfterSaleDetailActivity::class.java))
              }

            }
          }
        }
    })
}
fun AfterSaleRecordActivity.downLoad(){
    load(ConnectApi::class.java).afterSalesRecord().to {
        onSuccess { data ->
            model.clear()
            modeList = data.result
            // Each record yields two entries that share the same support and orderDetail objects.
            modeList!!.list.forEach {
                model.add(SAfterSaleModels(0,it.support,it.orderDetail))
                model.add(SAfterSaleModels(1,it.support,it.orderDetail))
            }
            findViewById<BMPRecyclerView>(R.id.recycle_aftersale).toBpAdapter().notifyDataSetChanged(model)
            findViewById<BMPRecyclerView>(R.id.recycle_aftersale).reset()
        }
        // On failure the model and adapter stay unchanged, and reset is still called, so the pull
        // state clears whichever way the request ends.
        onFail { _, _ ->
            findViewById<BMPRecyclerView>(R.id.recycle_aftersale).reset()
        }
    }
}
