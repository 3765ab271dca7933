/*
 * Builds and drives a two-row spec picker over model.sepList, where each entry pairs a specValue
 * with an optional specValue2 and carries its own id and realStock. classifyList fills the rows
 * with one chip per distinct value and records the first entry for each in specs and specs2.
 * Tapping a chip updates selectSpec1 or selectSpec2 and calls initSpecs, which re-filters both
 * rows and then calls initTitle. initTitle resolves the chosen entry through getSpecModel and
 * writes the header, selectSecId and stock, or falls back to defaultTitle. createReqModel reads
 * that same resolved entry and the quantity field, and classifyList must run first because
 * hasTwoSpec reads specs2.
 */
package com.first.chujiayoupin.module.commodity.goods.include

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationFreeView
import com.first.chujiayoupin.module.home.ui.HomeView
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import kotlinx.android.synthetic.main.item_goods_spec.view.tv_spec_name
import org.jetbrains.anko.textColor

/**
 * Rebuilds both rows from scratch: clearing specs, specs2 and both layouts first means calling it
 * again leaves no stale chips or duplicate entries.
 */
fun GoodsSpecificationFreeView.classifyList() {
    specs.clear()
    specs2.clear()
    v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.removeAllViews()
    v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.removeAllViews()
        model?.sepList?.forEach {
            // Dedup by first appearance: entries (Red,S), (Red,M), (Blue,S) give row 1 chips Red
            // and Blue, and row 2 chips S and M.
            if (specs.firstOrNull { q -> q.specValue == it.specValue } == null) {
                v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.addView(
                    getSpecItemView1(
                        it
                    )
                )
                specs.add(it)
            }
            // A second-row chip is added only when the model has a second title and this entry has
            // a second value, so specs2 stays empty for single-spec goods.
            if (model?.specTitle2?.isNotNull() == true && it.specValue2.isNotNull()) {
                if (specs2.firstOrNull { q -> q.specValue2 == it.specValue2 } == null) {
                    v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.addView(
                        getSpecItemView2(
                            it
                        )
                    )
                    specs2.add(it)
                }
            }
        }
    // This is the same -1 call the chip handlers make when a selected chip is tapped again to
    // clear its row.
    v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.notifyAny(-1)
    v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.notifyAny(-1)
    v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.setShow(model?.specTitle2?.isNotNull() == true)
    v?.findViewById<TextView?>(R.id.h_tv_title_spec_1)?.text = model?.specTitle
    v?.findViewById<TextView?>(R.id.h_tv_title_spec_2)?.text = model?.specTitle2
    v?.findViewById<TextView?>(R.id.h_tv_title_spec_2)?.setShow(model?.specTitle2?.isNotNull() == true)
    // With exactly one entry each row holds at most one chip, so index 0 is always that chip.
    if (model?.sepList?.size == 1) {
        v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.notifyAny(0)
        v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.notifyAny(0)
    }
}

/**
 * Fallback header for when no full spec is resolved: placeholder price and prompt, the model's
 * total stock, or 0 when the model or its totalStock is null.
 */
fun GoodsSpecificationFreeView.defaultTitle() {
    v?.apply {
        findViewById<TextView>(R.id.h_goods_title).text = "规格"
        findViewById<ImageView>(R.id.h_ic_goods_pic).loadImageRes(url = this@defaultTitle.model?.imgUrl, errorRes = R.mipmap.goods_pic)
        findViewById<TextView>(R.id.h_tv_price).text = "¥0"
        findViewById<TextView>(R.id.h_tv_stock).text = "库存：${this@defaultTitle.model?.totalStock ?: 0}"
        findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
        // Resetting stock here means the quantity cap in initTitle is measured against the total
        // again until a full spec is chosen.
        this@defaultTitle.stock = this@defaultTitle.model?.totalStock ?: 0
    }
}

/**
 * Each row is limited by the other row's choice: row 2 keeps only values paired with selectSpec1
 * in sepList, and row 1 only those paired with selectSpec2. With no choice, every chip in that row
 * is enabled, though out-of-stock chips stay disabled. The title is refreshed last so it reflects
 * both selections.
 */
fun GoodsSpecificationFreeView.initSpecs() {
    if (selectSpec1.isNotNull()) {
        v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.run {
            // Every row-2 chip is disabled first so that only pairs matched below come back.
            for (i in 0 until childCount){
                val child = getChildAt(i)
                child.isEnabled = false
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }
        // Re-enables just the in-stock values that share an entry with selectSpec1; the rest stay
        // disabled from the loop above.
        model?.sepList?.forEach {
            if (selectSpec1 == it.specValue) {
                v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.run {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2 && it.realStock > 0) {
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            child.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        // With no first choice, a row-2 chip stays enabled if any entry with its value is in
        // stock; for example (Red,S,0) and (Blue,S,3) keep S enabled.
        v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val enabled = model?.sepList?.any { q -> q.specValue2 == child.findViewById<TextView>(R.id.tv_spec_name).text.toString() && q.realStock > 0 } == true
                child.isEnabled = enabled
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = enabled
            }
        }
    }
    // Mirrors the row-2 pass with the rows swapped, filtering row 1 by the second choice.
    if (selectSpec2.isNotNull()) {
        v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.run {
            for (i in 0 until childCount){
                val child = getChildAt(i)
                child.isEnabled = false
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }
        model?.sepList?.forEach {
            if (selectSpec2 == it.specValue2) {
                v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.run {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue && it.realStock > 0) {
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            child.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val enabled = model?.sepList?.any { q -> q.specValue == child.findViewById<TextView>(R.id.tv_spec_name).text.toString() && q.realStock > 0 } == true
                child.isEnabled = enabled
                child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = enabled
            }
        }
    }
    initTitle()
}

/**
 * The parameter model is one sepList entry and shadows the view's own model, so this.model is
 * needed below to reach the full list.
 */
fun GoodsSpecificationFreeView.getSpecItemView1(
    model: HelpFreeGoods.HActivityHelpList.HSepList
): View {
    val specItem = context.inflate { R.layout.item_goods_spec }
    specItem.tv_spec_name.text = model.specValue
    // A value starts disabled when no entry with it has realStock above 0.
    specItem.tv_spec_name.isEnabled = this.model?.sepList?.any { it.specValue == model.specValue && it.realStock > 0 } == true
    specItem.isEnabled = specItem.tv_spec_name.isEnabled
    // The first lambda returns a chip to its unselected look (flags off, grey text); the second
    // handles the tap on this chip.
    specItem.radio({
        specItem.tv_spec_name.isSelected = false
        specItem.isSelected = false
        specItem.tv_spec_name.textColor = context.getAColor(R.color.c999)
    }, {
        // Tapping an already-selected chip clears the whole row and selectSpec1; otherwise this
        // chip is marked selected in white and its value stored, and both paths re-filter through
        // initSpecs.
        if (isSelected) {
            this@getSpecItemView1.v?.findViewById<FlowLayout?>(R.id.h_fll_spec_1)?.notifyAny(-1)
            this@getSpecItemView1.selectSpec1 = ""
            this@getSpecItemView1.initSpecs()
        } else {
            specItem.tv_spec_name.isSelected = true
            specItem.isSelected = true
            specItem.tv_spec_name.textColor = Color.WHITE
            this@getSpecItemView1.selectSpec1 = model.specValue
            this@getSpecItemView1.initSpecs()
        }

    })
    return specItem
}

/**
 * Same as getSpecItemView1 but bound to specValue2, row 2 and selectSpec2.
 */
fun GoodsSpecificationFreeView.getSpecItemView2(
    model: HelpFreeGoods.HActivityHelpList.HSepList
): View {
    val specItem = context.inflate { R.layout.item_goods_spec }
    specItem.tv_spec_name.text = model.specValue2
    specItem.tv_spec_name.isEnabled = this.model?.sepList?.any { it.specValue2 == model.specValue2 && it.realStock > 0 } == true
    specItem.isEnabled = specItem.tv_spec_name.isEnabled
    specItem.radio({
        specItem.tv_spec_name.isSelected = false
        specItem.isSelected = false
        specItem.tv_spec_name.textColor = context.getAColor(R.color.c999)
    }, {
        if (isSelected) {
            this@getSpecItemView2.v?.findViewById<FlowLayout?>(R.id.h_fll_spec_2)?.notifyAny(-1)
            this@getSpecItemView2.selectSpec2 = ""
            this@getSpecItemView2.initSpecs()
        } else {
            specItem.tv_spec_name.isSelected = true
            specItem.isSelected = true
            specItem.tv_spec_name.textColor = Color.WHITE
            this@getSpecItemView2.selectSpec2 = model.specValue2
            this@getSpecItemView2.initSpecs()
        }

    })
    return specItem
}

/**
 * Because apply returns its receiver, the elvis branch runs only when getSpecModel finds no entry;
 * values Red and S show as "Red -S", and with no second value the label ends in a trailing space.
 */
fun GoodsSpecificationFreeView.initTitle() {
    getSpecModel()?.apply {
        this@initTitle.v?.findViewById<ImageView?>(R.id.h_ic_goods_pic)?.loadImageRes(url = this@initTitle.model?.imgUrl, errorRes = R.mipmap.goods_pic)
        this@initTitle.v?.findViewById<TextView?>(R.id.h_tv_price)?.text = "¥0"
        this@initTitle.v?.findViewById<TextView?>(R.id.h_tv_stock)?.text = "库存:$realStock"
        this@initTitle.v?.findViewById<TextView?>(R.id.h_tv_spec)?.text = "已选择: $specValue ${if (specValue2.isNotNull()) "-$specValue2" else ""}"
        // selectSecId and stock are written only when an entry is resolved; otherwise defaultTitle
        // resets stock but leaves selectSecId as it was.
        this@initTitle.selectSecId = id
        this@initTitle.stock = realStock
        // cap the entered quantity at the selected spec's stock
        if ((this@initTitle.v?.findViewById<EditText?>(R.id.h_et_num)?.text?.toString()?.toIntOrNull() ?: 0) > this@initTitle.stock) {
            this@initTitle.v?.findViewById<EditText?>(R.id.h_et_num)?.setText(this@initTitle.stock.toString())
        }
    }?:defaultTitle()
}

/**
 * True only after classifyList has added at least one second-row chip.
 */
fun GoodsSpecificationFreeView.hasTwoSpec() = specs2.isNotEmpty()

/**
 * With two rows, both choices must match one entry, and an empty selectSpec2 yields null; with one
 * row, only selectSpec1 is compared. For example, Red plus S picks the (Red,S) entry, while Red
 * alone on a two-row product gives null.
 */
fun GoodsSpecificationFreeView.getSpecModel(): HelpFreeGoods.HActivityHelpList.HSepList? {
    if (hasTwoSpec() && selectSpec2.isNotNull()) {
        return model?.sepList?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
    } else if (!hasTwoSpec()) {
        return model?.sepList?.firstOrNull { selectSpec1 == it.specValue }
    }
    return null
}

fun GoodsSpecificationFreeView.verifySpec(): Boolean {
    return true
}

/**
 * schemeproductid falls back to an empty string when no entry is resolved; num is the raw text of
 * the quantity field, and the force-unwrap of v requires the view to exist when this is called.
 */
fun GoodsSpecificationFreeView.createReqModel(): ROrderConfirm {
    return ROrderConfirm(
        schemeproductid = getSpecModel()?.id?.toString() ?: "",
        num = v!!.findViewById<EditText>(R.id.h_et_num).text.toString(),
        shopid = HomeView.shopNo,
        soikeid = soikeid.toString(),
        giftid = giftid
    )
}
