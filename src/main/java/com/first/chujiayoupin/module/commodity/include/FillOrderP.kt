/*
 * Fills the fill-order screen from the activity's model: it rebuilds one goods row per order
 * detail, shows the selected address and postage, and resets the coupon choice before working out
 * the payable price. When the model's address list is empty, it caches the activity under a key
 * built from both class names and opens the new-address page.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity
import kotlinx.android.synthetic.main.activity_fill_order.*
import kotlinx.android.synthetic.main.item_fill_order.view.*

/**
 * Describe:填写订单内容填充
 */

fun FillOrderActivity.initGoods() {
    // Clearing first keeps a repeated call from stacking duplicate goods rows.
    ll_goods.removeAllViews()

    model?.orderDetails?.forEach {
        val layout = layoutInflater.inflate(R.layout.item_fill_order, null)
        ll_goods.run {
            layout.iv_goods_image.loadImageRes(it.imgUrl)
            layout.tv_goods_title.text = it.productName
            layout.tv_goods_spec.text = it.spec
            layout.tv_goods_price.text = "¥${it.productPrice}"
            layout.tv_goods_num.text = "x${it.productCount}"
            layout.tv_goods_limit.text = "（限购${it.limit}件）"
            // The limit label is shown only when the limit is above zero.
            layout.tv_goods_limit setShow (it.limit > 0)
            addView(layout)
        }
    }
    // A null model or amount counts as 0.0, so total becomes goods money minus the together
    // discount.
    total = (model?.productMoney ?: 0.0) - (model?.togetherMoney ?: 0.0)
    model?.addresses?.apply {
        if (isEmpty()) {
            // no address yet: hand this activity over and open the new-address page
            Cache.putCache(this@initGoods.javaClass.name + "to${OrderNewAddressActivity::class.java.name}-data", this@initGoods)
            startActivity(Intent(this@initGoods, OrderNewAddressActivity::class.java))
        }
    }

    addressId = model?.selectAddress?.id ?: ""
    tv_name.text = model?.selectAddress?.name
    tv_phone.text = model?.selectAddress?.phone
    tv_full_address.text = model?.selectAddress?.fullAddress
    yf = model?.postageMoney ?: 0.0
    tv_total.text = "¥${model?.productMoney?.to2Double()}"
    tv_yf.text = "¥${model?.postageMoney?.to2Double()}"

    // Each fill resets the coupon choice, so yhq is always 0.0 below.
    couponId = null
    tv_coupon.text = if (couponCount == 0) "当前暂无可使用优惠券" else "${couponCount}张优惠券可用"
    yhq = 0.0
    tv_yhq.text = "-¥${(yhq + (model?.togetherMoney ?: 0.0)).to2Double()}"
    // With productMoney 10 and togetherMoney 12, 10 - 12 < 0, so only postage is shown; with
    // productMoney 10, togetherMoney 2 and postage 5, the price is 8 + 5 - 0 = 13.
    price.text = if ((model?.productMoney!! - (yhq + (model?.togetherMoney ?: 0.0))) < 0) {
        model?.postageMoney.toString()
    } else "${total + yf - yhq}"
}
