/*
 * Sets up three vertical coupon lists on SelectCouponView and binds each row. The usable list
 * inflates item_select_coupon_type1, while the used and expired lists both inflate
 * item_select_coupon_type2. Every adapter passes its row to setItemContext, so both layouts need
 * the view ids that setItemContext uses. That binder writes the amount, threshold, validity range
 * and remark, then adds a click listener that expands or collapses the remark and keeps each row's
 * state in the remark view's tag.
 */
package com.first.chujiayoupin.module.commodity.include

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CouponList
import com.first.chujiayoupin.module.commodity.ui.SelectCouponView
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.item_select_coupon_type1.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

fun SelectCouponView.initUsableRcy() {
    // The cast throws ClassCastException if v is not a BMPRecyclerView.
    with(v as BMPRecyclerView) {
        vertical()
        adapter = object : BpAdapter<CouponList.Result>() {
            override fun getView(context: Context, type: Int): View = context.inflate { R.layout.item_select_coupon_type1 }
            override fun onNotify(v: View, index: Int, data: CouponList.Result) {
                setItemContext(v, data)
            }
        }
    }
}

fun SelectCouponView.initUsedRcy() {
    with(v as BMPRecyclerView) {
        vertical()
        adapter = object : BpAdapter<CouponList.Result>() {
            override fun getView(context: Context, type: Int): View = context.inflate { R.layout.item_select_coupon_type2 }
            override fun onNotify(v: View, index: Int, data: CouponList.Result) {
                setItemContext(v, data)
            }
        }
    }
}

fun SelectCouponView.initExpiredRcy() {
    with(v as BMPRecyclerView) {
        vertical()
        adapter = object : BpAdapter<CouponList.Result>() {
            override fun getView(context: Context, type: Int): View = context.inflate { R.layout.item_select_coupon_type2 }
            override fun onNotify(v: View, index: Int, data: CouponList.Result) {
                setItemContext(v, data)
            }
        }
    }
}

@SuppressLint("SetTextI18n")
fun SelectCouponView.setItemContext(v: View, data: CouponList.Result) {
    with(v) {
        // toInt truncates toward zero, so a coupon amount of 9.9 shows as "9".
        tv_coupon_money.text = "${data.couponMoney.toInt()}"
        // Branch order matters: discountType 1 wins even when fullMoney is above zero, and only an
        // exact 0.0 threshold counts as no threshold. Other thresholds print the Double as is, so
        // 100.0 shows as "满100.0可用".
        tv_coupon_fullmoney.text = when {
            data.discountType == 1 -> "运费优惠券  无门槛使用"
            data.fullMoney == 0.0 -> "优惠券  无门槛使用"
            else -> TextStorage().addText("满${data.fullMoney}可用").spb
        }
        // Shows the validity range as data.s, then the separator, then data.e, with no date
        // formatting.
        tv_coupon_time.text = TextStorage()
                .addText(data.s)
                .addText(" 一 ")
                .addText(data.e)
                .spb
        // Falls back to the type name when isNull reports the remark as missing.
        tv_coupon_postil.text = if (isNull(data.remark)) data.typeName else data.remark
        // Toggles the remark between expanded and a single ellipsized line
        tv_coupon_postil.onClick {
            // flag belongs to SelectCouponView, not the row, so the expanded state of each row
            // is kept in the remark view's tag.
            if (tv_coupon_postil.tag != true) {
                tv_coupon_postil.tag = true
                flag = false
                tv_coupon_postil.ellipsize = null
                // flag is false at this point, so this call turns off single-line mode and the
                // remark can wrap onto every line it needs.
                tv_coupon_postil.setSingleLine(flag)
                iv_under.imageResource = R.mipmap.up_arrow
            } else {
                tv_coupon_postil.tag = false
                flag = true
                tv_coupon_postil.ellipsize = TextUtils.TruncateAt.END
                // Collapsing limits the view to one line with a trailing ellipsis rather than
                // turning single-line mode back on.
                tv_coupon_postil.maxLines = 1
                iv_under.imageResource = R.mipmap.under_arrow
            }
        }
    }
}
