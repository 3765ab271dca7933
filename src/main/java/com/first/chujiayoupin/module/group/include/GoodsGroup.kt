/*
 * Extension functions on GoodsGroupActivity set up its title bar, content area and bottom bar.
 * initVp puts itemView's view into the vp_group container. initBottom sets a dataResult callback,
 * so the price labels and the share button are filled only once itemView delivers product info.
 * The bottom buttons pass spec index 0 or 1 to itemView.selectSpec, and the group-size label comes
 * from the stored "groupNum" value.
 */
package com.first.chujiayoupin.module.group.include

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.external.BigScrollView
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.group.ui.GoodsGroupActivity
import com.first.chujiayoupin.module.main.SharePopupView
import org.jetbrains.anko.sdk25.coroutines.onClick

fun GoodsGroupActivity.initTop() {
    findViewById<FrameLayout>(R.id.fl_title_back).onClick { finish() }
}

fun GoodsGroupActivity.initVp() {
    findViewById<FrameLayout>(R.id.vp_group).addView(itemView.view)
}

fun GoodsGroupActivity.initBottom() {
    // Assigning dataResult replaces any earlier callback, and until it runs the share icon has no
    // click handler.
    itemView.dataResult = { info ->
        findViewById<TextView>(R.id.goods_group_pay_price).text = info.product.price.to2Double()
        findViewById<TextView>(R.id.goods_group_pay_price).rmb()
        findViewById<TextView>(R.id.goods_group_pay_price2).text = info.product.groupBuyingPrice.to2Double()
        findViewById<TextView>(R.id.goods_group_pay_price2).rmb()
        findViewById<ImageView>(R.id.iv_title_share).onClick {
            SharePopupView(this@initBottom, ShareData(info.shareLink, info.shareTitle, info.shareTitle)).let {
                // The shown popup is stored in the share view's popupView.
                it.popupView = it.showPopup {

                }
            }
        }
    }
    findViewById<ImageView>(R.id.iv_top).onClick {
        val scrollView = findViewById<BigScrollView>(R.id.sv_item)
        // The y target is zero, the top of the content.
        if (scrollView != null) scrollView.scrollTo(0, 0)
    }
    findViewById<LinearLayout>(R.id.ll_bottom_left).onClick { itemView.selectSpec(0) }
    findViewById<LinearLayout>(R.id.ll_bottom_right).onClick { itemView.selectSpec(1) }
    findViewById<LinearLayout>(R.id.ll_close).onClick { finish() }
    // With no stored value this reads "2人团".
    findViewById<TextView>(R.id.goods_group_pay2).text = getSpData("groupNum", "2") + "人团"
}
