/*
 * Builds the coupon picker for CouponChoseActivity. It splits the given coupons by their usable
 * flag into one ordered list with two marker items. A BpAdapter then maps each item to a view
 * type, a layout and a binding. Tapping a usable coupon, or the bottom button, posts the chosen
 * RepCoupon through sendEvent and then closes the activity. Unusable coupons are shown with the
 * same fields but get no click handler.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.module.commodity.ui.CouponChoseActivity

import kotlin.collections.ArrayList

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

fun  CouponChoseActivity.initRcy(rep:List<OrderConfirm.RepCoupon>){
      val recycle=findViewById<RecyclerView>(R.id.recycle_coupon)
      recycle.vertical()
      // usable coupons, a separator item (empty id), unusable coupons, then the "no coupon" button (id "1")
      val list=ArrayList<OrderConfirm.RepCoupon>()
      // Two passes over rep keep each group in its incoming order, so usable coupons always come
      // before unusable ones.
      rep.forEach {
          if (it.usable)
              list.add(it)
      }
       // Separator marker. Its view type comes from getItemViewType, not from its place in the
       // list.
       list.add(OrderConfirm.RepCoupon())
       rep.forEach {
           if (!it.usable)
               list.add(it)
       }
       // The id "1" is what getItemViewType uses to pick the bottom button type.
       list.add(OrderConfirm.RepCoupon("1"))
    findViewById<RecyclerView>(R.id.recycle_coupon).run {
        adapter = object : BpAdapter<OrderConfirm.RepCoupon>() {
            // View types are 0 for usable, 1 for the separator, 2 for unusable and 3 for the
            // button. The button is 690 by 80 dip, with a 30 dip left margin and a 60 dip bottom
            // margin.
            override fun getView(context: Context, viewType: Int): View= when (viewType) {
                3->{
                    Button(context).apply {
                        text="不使用优惠券"
                        gravity=Gravity.CENTER
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP,28f)
                        setBackgroundResource(R.drawable.frame_gray_w_bg)
                         val lp=RecyclerView.LayoutParams(dip(690),dip(80))
                         gravity=Gravity.CENTER
                         lp.leftMargin= dip(30)
                        lp.bottomMargin= dip(60)
                        layoutParams=lp
                    }
                }
                1->(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_coupon_type2, null)
                0->(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_coupon_type1, null)
                2->(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_coupon_type3, null)
                else -> (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_coupon_type1, null)
            }

            // Type 1 has no branch here, so the separator layout is shown as inflated, with
            // nothing bound to it.
            override fun onNotify(v: View, position: Int, data: OrderConfirm.RepCoupon) {
                when (getItemViewType(position)){
                    0->{
                        v.findViewById<TextView>(R.id.tv_left_price).text=data.couponMoney.toString()
                        // A fullMoney of 0.0 gives the no-threshold text. Any other value is a
                        // Double joined into the string, so 100.0 shows as 满100.0元起用.
                        v.findViewById<TextView>(R.id.tv_right_price).text=if (data.fullMoney==0.0)"无门槛使用" else "满"+data.fullMoney+"元起用"
                        // When limit isNull, the description falls back on couponType. The values
                        // 1, 2 and 3 give fixed labels, and any other value gives the
                        // specific-product label.
                        v.findViewById<TextView>(R.id.tv_desc).text=if (data.limit.isNull())when(data.couponType.toInt()){
                            1->"全场通用券"
                            2->"指定品类券"
                            3->"指定品牌券"
                            else->"指定商品券"
                        }else data.limit
                        // Only the part before the first space is shown, so a value "A B" shows
                        // "A". A value with no space is shown whole.
                        val beginTime=data.beginTime.split(" ")
                        val endTime=data.endTime.split(" ")
                        v.findViewById<TextView>(R.id.tv_time).text=beginTime[0]+" ~ "+endTime[0]
                        // Tapping hands this coupon to whoever listens for the event, then
                        // finishes the activity.
                        v.onClick { sendEvent(data)
                           this@initRcy.finish()}
                    }
                    // Unusable coupons bind the same fields as type 0 but stay without a click
                    // handler.
                    2->{
                        v.findViewById<TextView>(R.id.tv_left_price).text=data.couponMoney.toString()
                        v.findViewById<TextView>(R.id.tv_right_price).text=if (data.fullMoney==0.0)"无门槛使用" else "满"+data.fullMoney+"元起用"
                        v.findViewById<TextView>(R.id.tv_desc).text=if (data.limit.isNull()) {
                            when (data.couponType.toInt()) {
                                1 -> "全场通用券"
                                2 -> "指定品类券"
                                3 -> "指定品牌券"
                                else -> "指定商品券"
                            }
                        }else data.limit
                        val beginTime=data.beginTime.split(" ")
                        val endTime=data.endTime.split(" ")
                        v.findViewById<TextView>(R.id.tv_time).text=beginTime[0]+" ~ "+endTime[0]
                    }
                    3->{
                        // A fresh empty RepCoupon is posted as the no-coupon choice.
                        v.onClick {     sendEvent(OrderConfirm.RepCoupon())
                                this@initRcy.finish()}
                    }
                }
            }

            // The checks run in order, so an item flagged usable is type 0 whatever its id. Only
            // items that are not usable reach the id tests.
            override fun getItemViewType(position: Int) =

                    if (currentPosition(position) .usable)0
                    else if (currentPosition(position).id=="")1
                    else if (currentPosition(position).id=="1")3
                    else if (!currentPosition(position) .usable) 2
                    else 0

        }.notifyDataSetChanged(list )
    }
}
