/*
 * Extension functions on BargainFreeView that build and drive a two-row spec picker for a goods
 * item. classifyList fills the specs and specs2 lists and the two FlowLayouts with one chip per
 * distinct value. Each chip's radio callback stores its value in selectSpec1 or selectSpec2 and
 * calls initSpecs. initSpecs enables only in-stock chips that pair with the other row's choice,
 * then calls initTitle. initTitle shows the entry found by getSpecModel or falls back to
 * defaultTitle, and createReqModel turns that entry and the typed quantity into an ROrderConfirm.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.BargainInfo
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.home.ui.BargainFreeView
import com.first.chujiayoupin.module.home.ui.HomeView
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio

/**
 * Must run before initSpecs and getSpecModel, because both read specs and specs2. Example: sepList
 * (Red,S),(Red,M),(Blue,S) with specTitle2 set gives specs = [Red, Blue] and specs2 =
 * [(Red,S),(Red,M)], so row one shows Red, Blue and row two shows S, M.
 */
fun BargainFreeView.classifyList() {
    // Lists and views are cleared and refilled together, which keeps chip index i aligned with
    // specs[i] and specs2[i]; initSpecs depends on that alignment.
    specs.clear()
    specs2.clear()
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.removeAllViews()
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.removeAllViews()

    model?.sepList?.forEach { a ->
        if (specs.none { it.specValue == a.specValue }) {
            v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                addView(getSpecItemView1(a))
            }
            specs.add(a)
        }
        // Second-row chips are made only when the goods has a second title and this entry has a
        // second value.
        if (model?.specTitle2?.isNotNull() == true && a.specValue2.isNotNull()) {
            if (specs2.none { it.specValue2 == a.specValue2 }) {
                v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    addView(getSpecItemView2(a))
                }
                specs2.add(a)
            }
        }
    }
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.notifyAny(-1)
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(-1)
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.setShow(model?.specTitle2?.isNotNull() ?: false)


    v?.findViewById<TextView>(R.id.h_tv_title_spec_1)?.text = model?.specTitle
    v?.findViewById<TextView>(R.id.h_tv_title_spec_2)?.text = model?.specTitle2
    v?.findViewById<TextView>(R.id.h_tv_title_spec_2)?.setShow(model?.specTitle2?.isNotNull() ?: false)
    // With exactly one entry, both layouts also receive notifyAny(0) after the notifyAny(-1) calls
    // above.
    if (model?.sepList?.size == 1) {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.notifyAny(0)
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(0)
    }
}

/**
 * Used when no spec entry is resolved; it resets stock to totalStock, or to 0 when model is null.
 */
fun BargainFreeView.defaultTitle() {
    //初始化商品数据
    v?.apply {
        findViewById<TextView>(R.id.h_goods_title).text = "规格"
        findViewById<ImageView>(R.id.h_ic_goods_pic).loadImageRes(model?.imgUrl, url = R.mipmap.goods_pic)
        findViewById<TextView>(R.id.h_tv_price).text = model?.price.toString()
        findViewById<TextView>(R.id.h_tv_stock).text = "库存：${model?.totalStock}"
        findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
        stock = model?.totalStock ?: 0
    }
}

fun BargainFreeView.initSpecs() {
    // Example: selectSpec1 = Red with (Red,S) at realStock 0 and (Red,M) at realStock 3 first
    // disables every row-two chip, then re-enables only M.
    if (selectSpec1.isNotNull()) {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.isEnabled = false
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }
        model?.sepList?.forEach { a ->
            if (selectSpec1 == a.specValue) {
                v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child.findViewById<TextView>(R.id.tv_spec_name).text == a.specValue2 && a.realStock > 0) {
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            child.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // With nothing chosen in row one, each chip takes the stock of the specs2 entry at
                // its index. An index past the end of the list leaves the chip enabled.
                val inStock = specs2.getOrNull(i)?.let { it.realStock > 0 } ?: true
                child.isEnabled = inStock
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = inStock
            }
        }
    }


    // This mirrors the block above: a row-two choice limits row one to values that are paired with
    // it and have stock.
    if (selectSpec2.isNotNull()) {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.isEnabled = false
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }
        model?.sepList?.forEach { a ->
            if (selectSpec2 == a.specValue2) {
                v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child.findViewById<TextView>(R.id.tv_spec_name).text == a.specValue && a.realStock > 0) {
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            child.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val inStock = specs.getOrNull(i)?.let { it.realStock > 0 } ?: true
                child.isEnabled = inStock
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = inStock
            }
        }
    }


    // Runs after every selection change, so the header follows the new choice.
    initTitle()
}


/**
 * Builds a row-one chip. Selecting it sets selectSpec1 to its value, deselecting sets it to an
 * empty string, and either way initSpecs runs again.
 */
fun BargainFreeView.getSpecItemView1(model: BargainInfo.BargainInfoResults.Sep): View {
    return context.inflate { R.layout.two_item_spec }.apply {
        findViewById<TextView>(R.id.tv_spec_name).text = model.specValue
        findViewById<TextView>(R.id.tv_spec_name).isEnabled = model.realStock > 0
        isEnabled = model.realStock > 0
        radio(this, { select ->
            findViewById<TextView>(R.id.tv_spec_name).isSelected = select
        }, { select ->
            selectSpec1 = if (select) model.specValue else ""
            initSpecs()
        })
    }

}

/**
 * Same as getSpecItemView1, but for the second row, and it writes selectSpec2.
 */
fun BargainFreeView.getSpecItemView2(model: BargainInfo.BargainInfoResults.Sep): View {
    return context.inflate { R.layout.two_item_spec }.apply {
        findViewById<TextView>(R.id.tv_spec_name).text = model.specValue2
        findViewById<TextView>(R.id.tv_spec_name).isEnabled = model.realStock > 0
        isEnabled = model.realStock > 0
        radio(this, { select ->
            findViewById<TextView>(R.id.tv_spec_name).isSelected = select
        }, { select ->
            selectSpec2 = if (select) model.specValue2 else ""
            initSpecs()
        })
    }

}

fun BargainFreeView.initTitle() {
    getSpecModel()?.apply {
        v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImageRes(model?.imgUrl, url = R.mipmap.goods_pic)
        v?.findViewById<TextView>(R.id.h_tv_price)?.text = to2Double(price)
        v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:$realStock"
        v?.findViewById<TextView>(R.id.h_tv_spec)?.text = "已选择: $specValue ${if (specValue2.isNotNull()) "-$specValue2" else ""}"
        // Quantity text that is not an integer counts as 0 and is left as it is. A larger number
        // is cut down to the current stock field.
        val num = v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()?.toIntOrNull() ?: 0
        if (num > stock) {
            v?.findViewById<EditText>(R.id.h_et_num)?.setText(stock.toString())
        }
    } ?: let {
        defaultTitle()
    }
}

/**
 * True only when classifyList collected at least one second spec value.
 */
fun BargainFreeView.hasTwoSpec(): Boolean {
    return specs2.isNotEmpty()
}

// Finds the spec entry matching the currently selected spec values
fun BargainFreeView.getSpecModel(): BargainInfo.BargainInfoResults.Sep? {
    // With two rows, a match needs both selections, so this returns null until row two is chosen.
    // With one row, only selectSpec1 is compared.
    return if (specs2.isNotEmpty() && selectSpec2.isNotNull()) {
        model?.sepList?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
    } else if (specs2.isEmpty()) {
        model?.sepList?.firstOrNull { selectSpec1 == it.specValue }
    } else null
}

fun BargainFreeView.verifySpec(): Boolean {
    return true
}

fun BargainFreeView.createReqModel(): ROrderConfirm {
    // An unresolved spec gives an empty id string. The quantity is passed as raw text, without
    // parsing.
    val specId = getSpecModel()?.id?.toString() ?: ""
    val num = v!!.findViewById<EditText>(R.id.h_et_num).text.toString()
    return ROrderConfirm(
        specId,
        num,
        HomeView.shopNo,
        soikeid.toString(),
        giftid
    )
}
