/*
 * Builds a vertical list for a time-limited sale section, with one header row chosen from the
 * sale's state followed by one row per product. initView installs a BpAdapter on the RecyclerView.
 * That adapter maps String rows and any other non-product row to type 0, the title layout, and
 * SpikeSpike rows to type 1, the goods layout. initData fills list2 and pushes it through the
 * view's adapter, which initView installs. Each product row binds its name, image, prices and
 * stock, plus a button. The button's text, colour and click action depend on title.state: state 0
 * opens a reminder dialog, and states 1 and 2 open the goods screen.
 */
package com.first.chujiayoupin.module.home.ui

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RSetHint
import com.first.chujiayoupin.model.SpikeActivity
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.item_time_limit_goods.view.*
import kotlinx.android.synthetic.main.layoutseckill_title.view.*
import kotlinx.android.synthetic.main.view_dialog.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * str is the header text used when sizes is not above 1, and sizes also decides whether that
 * header is wrapped by TextStorage. title supplies the state and Id used for every row, and models
 * are the product rows.
 */
class TimeLimitView(context: Context, val str :String, val sizes :Int,val title :SpikeActivity,
        val models :List<SpikeActivity.SpikeSpike>) :BaseView(context){
    /**
     * Holds the header row followed by the product rows, so it mixes String, SpikeActivity and
     * SpikeSpike items. initView first notifies with it while it may still be empty.
     */
    val list2 = mutableListOf<Any>()
    override fun initData() {
        // Header choice: state 0 with sizes 3 adds the fixed reminder text, while state 0 with
        // sizes 1 adds str. State 1 adds the SpikeActivity itself so onNotify can call setSellTime
        // on it, and state 2 adds a fixed slogan. Any other state adds no header, so the first
        // product becomes row 0.
        when(title.state){
            0 -> {
                when {
                    sizes > 1 ->  list2.add("设置提醒 好物不容错过")
                    else ->   list2.add(str)
                }
            }
            1 -> {
                list2.add(title)
            }
            2 -> list2.add("限时限量 先到先得")
        }

        // Products are appended after the header in the order given, so a product's list index is
        // its models index plus one whenever a header exists.
        models.forEach {
            list2.add(it)
        }
        (v as RecyclerView).toBpAdapter().notifyDataSetChanged(list2)
    }

    override fun initView() {
        initContentView(R.layout.collect_prefecture_view){
            (this as RecyclerView).run {
                vertical()
                // The same adapter object both creates row views in getView and binds them in
                // onNotify, and both steps key off getItemViewType.
                adapter = object : BpAdapter<Any>(){
                    override fun getView(context: Context, type: Int): View {
                        return when(type){
                            0->inflate(context) { R.layout.layoutseckill_title }
                            1 ->  inflate(context) { R.layout.item_time_limit_goods }
                            else ->{android.view.View(context)}
                        }
                    }

                    // A String maps to 0 and a SpikeSpike to 1; everything else, including a
                    // SpikeActivity header, also maps to 0, so the getView else branch is reached
                    // only by types other than 0 and 1.
                    override fun getItemViewType(position: Int): Int {
                        return if(currentPosition(position) is String ) 0 else {
                            when(currentPosition(position)){
                                is SpikeActivity.SpikeSpike -> 1
                                else -> 0
                            }

                        }

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onNotify(v: View, index: Int, data: Any) {
                        super.onNotify(v, index, data)
                        // Dispatches on the same type that chose the layout, so the synthetic view
                        // ids used in each branch exist in the inflated view.
                        when(getItemViewType(index)){
                            0-> {
                                when (data) {

                                    is SpikeActivity -> {
                                        // A SpikeActivity header writes its own sale-time text
                                        // into the title view.
                                        data.setSellTime(v?.tv_kill_title)
                                    }
                                    is String -> {
                                        // With sizes above 1 the text is shown as is; otherwise it
                                        // goes through TextStorage.addText with 25 and the
                                        // resulting spb is shown.
                                        when {
                                            sizes > 1 -> v?.tv_kill_title.text = data
                                            else ->v?.tv_kill_title.text = TextStorage().addText(data,25).spb
                                        }
                                    }
                                }
                            }

                            1->{
                                var d = data as SpikeActivity.SpikeSpike
                                // A tap on the whole row caches productId under a key built from
                                // this class's name and GoodsActivity's name, then starts
                                // GoodsActivity. The buy buttons below write the same key. If
                                // productId is null nothing is cached, but the screen still opens.
                                v?.onClick {
                                    data.productId?.let {
                                        Cache.putCache("${this@TimeLimitView::class.java.name}to${GoodsActivity::class.java.name}-data", it)
                                    }
                                    this@TimeLimitView.context.startActivity(Intent(this@TimeLimitView.context,GoodsActivity::class.java))
                                }
                                v?.tv_seckill_name.text = data.productName
                                v?.iv_seckill_image.loadImageRes(data.productImgUrl)
                                v?.tv_seckill_detail.text = data.description
                                // The market price is formatted by to2Double, then rmb and strike
                                // are applied to it.
                                v?.tv_seckill_markprice.text = "${to2Double(data.productPrice)}"
                                v?.tv_seckill_markprice.rmb()
                                v?.tv_seckill_markprice.strike()
                                v?.tv_seckill_stock.text = "仅剩${data.realStock}"
                                // realStock is turned into a string and parsed, so the value 0
                                // selects the sold-out look. Both branches set colour, background,
                                // width and the enabled flag. Because rows are recycled, a view
                                // first bound with stock 0 has its fixed width of 180 and disabled
                                // button undone when it is reused for stock above 0.
                                if ("${data.realStock}".toInt() == 0) {
                                    v?.tv_seckill_stock.setTextColor(ContextCompat.getColor(v.context, R.color.ccc))
                                    v?.tv_seckill_stock.setBackground(null)
                                    v?.ll_stock.setBackgroundResource(R.drawable.r_f5_bg_100)
                                    v?.tv_seckill_stock.setWidth(180)
                                    v?.btn_seckill_price.isEnabled = false
                                } else {
                                    v?.tv_seckill_stock.setTextColor(ContextCompat.getColor(v.context, R.color.ea7b))
                                    v?.ll_stock.setBackgroundResource(R.drawable.r_white_bg_100)
                                    v?.tv_seckill_stock.setMinWidth(0)
                                    v?.tv_seckill_stock.setMaxWidth(Int.MAX_VALUE)
                                    v?.tv_seckill_stock.setBackgroundResource(R.drawable.r_pink_bg_100)
                                    v?.btn_seckill_price.isEnabled = true
                                }
                                // The button's label and action follow the sale state. For zero
                                // stock the button was already disabled above, so the zero-stock
                                // branches below only change its look.
                                when (title.state) {

                                    0 -> {
                                        v?.btn_seckill_price.text = "开抢提醒"
                                        // State 0 always reads as a reminder button, and its
                                        // background goes grey when stock is 0.
                                        v?.btn_seckill_price.setBackgroundResource(if ("${data.realStock}".toInt() == 0) R.drawable.r_ccc_bg else R.drawable.r_eb7a_bg)
                                        v?.btn_seckill_price.onClick {
                                            // A new dialog of 600 by 400 dip is inflated on every
                                            // tap. Cancel only dismisses it.
                                            inflate(this@TimeLimitView.context) { R.layout.view_dialog }.apply {
                                                val dialog = showDialog(dip(600), dip(400)) {}
                                                tv_dialog_title.text = "开抢提醒"
                                                tv_dialog_msg.text = "请关注公众号示例商城，商品开抢前我们会第一时间通知您！"
                                                btn_dialog_cancel.onClick {
                                                    dialog.dismiss()
                                                }
                                                btn_dialog_sure.onClick {
                                                    // Confirm sends setHint with this product's id and
                                                    // the sale's Id, and the toast shows in the call
                                                    // callback. The dialog is dismissed right away,
                                                    // without waiting for the request.
                                                    load(ConnectApi::class.java).setHint(RSetHint(data.productId,ActivityId = title.Id)).call {
                                                        Toast.makeText(this@TimeLimitView.context,"设置成功",Toast.LENGTH_SHORT).show()
                                                    }
                                                    dialog.dismiss()
                                                }
                                            }
                                        }
                                        // State 0 hides the stock bar and shows the limit text
                                        // instead. For example, realStock 5 gives "限量5件" and
                                        // realStock 0 gives "库存不足".
                                        v?.ll_stock.visibility = View.GONE
                                        v?.tv_limit_count.visibility = View.VISIBLE
                                        v?.tv_limit_count.text = if ("${data.realStock}".toInt() == 0) "库存不足" else "限量${data.realStock}件"
                                    }
                                    // In states 1 and 2, stock 0 shows the sold-out label on grey
                                    // with no new click handler. Otherwise the button shows the
                                    // buy label and opens GoodsActivity in the same way as the row
                                    // tap.
                                    1 -> {
                                        if ("${data.realStock}".toInt() == 0) {
                                            v?.btn_seckill_price.text = "已抢光"
                                            v?.btn_seckill_price.setBackgroundResource(R.drawable.r_ccc_bg)
                                        } else {
                                            v?.btn_seckill_price.text = "马上抢"
                                            v?.btn_seckill_price.setBackgroundResource(R.drawable.r_eb7a_bg)
                                            v?.btn_seckill_price.onClick {
                                                data.productId?.let {
                                                    Cache.putCache("${this@TimeLimitView::class.java.name}to${GoodsActivity::class.java.name}-data", it)
                                                }
                                                this@TimeLimitView.context.startActivity(Intent(this@TimeLimitView.context,GoodsActivity::class.java))
                                            }
                                        }
                                        v?.ll_stock.visibility = View.VISIBLE
                                        v?.tv_limit_count.visibility = View.GONE


                                    }
                                    // This branch is identical to state 1: the stock bar is
                                    // visible and the limit text is hidden.
                                    2 -> {
                                        if ("${data.realStock}".toInt() == 0) {
                                            v?.btn_seckill_price.text = "已抢光"
                                            v?.btn_seckill_price.setBackgroundResource(R.drawable.r_ccc_bg)
                                        } else {
                                            v?.btn_seckill_price.text = "马上抢"
                                            v?.btn_seckill_price.setBackgroundResource(R.drawable.r_eb7a_bg)
                                            v?.btn_seckill_price.onClick {
                                                data.productId?.let {
                                                    Cache.putCache("${this@TimeLimitView::class.java.name}to${GoodsActivity::class.java.name}-data", it)
                                                }
                                                this@TimeLimitView.context.startActivity(Intent(this@TimeLimitView.context,GoodsActivity::class.java))
                                            }
                                        }
                                        v?.ll_stock.visibility = View.VISIBLE
                                        v?.tv_limit_count.visibility = View.GONE
                                    }
                                }
                                // The sale price line joins the label at 24 in #333333 with "¥"
                                // plus the to2Double price at 30 in #ea7b7b, and it is built the
                                // same way for every state.
                                v?.tv_seckill_price.text =TextStorage().addText("限时价",24,"#333333")
                                        .addText("¥${to2Double(data.price)}",30,"#ea7b7b").spb
                            }
                        }
                    }
                } .notifyDataSetChanged(list2)
            }
        }
    }
}
