/*
 * Drives the two-group spec picker of GroupSpecificationView through extension functions that
 * share its state: the deduplicated value lists specs and specs2, the chosen values selectSpec1
 * and selectSpec2, the quantity cap stock and the views found under v. classifyList builds the
 * chips from model.product.specs. initSpecs relies on it having run, because it reads chips by
 * index against specs and specs2. initSpecs then narrows which chips stay enabled and resolves the
 * chosen spec to refresh image, price, stock and quantity; when no spec resolves, it falls back to
 * the product-level display. verifySpec checks quantity, purchase limit and selection, and
 * createReqModel packs the resolved spec id and quantity into an ROrderConfirm whose extra fields
 * depend on type.
 */
package com.first.chujiayoupin.module.group.include

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.group.ui.GroupSpecificationView
import com.first.chujiayoupin.module.home.ui.HomeView
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio

/**
 * Rebuilds both chip groups from scratch. Each distinct specValue gets one first-group chip and
 * one entry in specs, and each distinct specValue2 gets one chip and one entry in specs2, in
 * first-seen order. Example: specs (Red,S), (Red,M), (Blue,S) give specs [Red, Blue], specs2 [S,
 * M] and two chips per group.
 */
fun GroupSpecificationView.classifyList() {
    val specificationView = this
    // Clearing the lists and layouts first keeps a repeated call from stacking duplicate chips and
    // stale entries.
    specificationView.specs.clear()
    specificationView.specs2.clear()
    specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.removeAllViews()
    specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.removeAllViews()
    specificationView.model?.product?.specs?.forEach {
        // This none check runs before the add below, so only the first spec carrying a value
        // creates a chip; if the add came first, the check would always be false and no chip would
        // be built.
        if (specificationView.specs.none { specs -> specs.specValue == it.specValue })
            specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                layout.addView(inflate(
                    specificationView.context, specificationView.specItem1Factory
                ).apply {
                    findViewById<TextView>(R.id.tv_spec_name).text = it.specValue
                    // A chip is enabled while any spec carrying that value has stock. With
                    // (Red, S, stock 0) listed before (Red, M, stock 5), the Red chip starts enabled.
                    findViewById<TextView>(R.id.tv_spec_name).isEnabled = specificationView.model?.product?.specs?.any { s -> s.specValue == it.specValue && s.realStock > 0 } == true
                    isEnabled = findViewById<TextView>(R.id.tv_spec_name).isEnabled
                    // The chip is wired to the first-group radio and select handlers together with
                    // the spec that created it.
                    radio(specificationView.onSpecItemRadio1(this),
                        specificationView.onSpecItemSelect1(specificationView, this, it))
                })
            }
        // The add does not depend on the layout lookup, so specs fills even when v or the layout
        // is null; when both exist, chip index i matches specs[i], and initSpecs relies on that.
        if (specificationView.specs.none { specs -> specs.specValue == it.specValue })
            specificationView.specs.add(it)
        // The second group is built only when the product has a second title and the spec has a
        // second value; otherwise specs2 stays empty, and the rest of the file reads that as a
        // one-group product.
        if (specificationView.model?.product?.specTitle2?.isNotNull() == true && it.specValue2.isNotNull()
        ) {
            if (specificationView.specs2.none { specs -> specs.specValue2 == it.specValue2 })
                specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                    layout.addView(inflate(
                        specificationView.context, specificationView.specItem2Factory
                    ).apply {
                        findViewById<TextView>(R.id.tv_spec_name).text = it.specValue2
                        // Same stock rule as the first group, keyed on specValue2.
                        findViewById<TextView>(R.id.tv_spec_name).isEnabled = specificationView.model?.product?.specs?.any { s -> s.specValue2 == it.specValue2 && s.realStock > 0 } == true
                        isEnabled = findViewById<TextView>(R.id.tv_spec_name).isEnabled
                        radio(specificationView.onSpecItemRadio2(this),
                            specificationView.onSpecItemSelect2(specificationView, this, it))
                    })
                }
            if (specificationView.specs2.none { specs -> specs.specValue2 == it.specValue2 })
                specificationView.specs2.add(it)
        }
    }
    specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
        notifyAny(this, -1)
    }
    specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
        notifyAny(this, -1)
    }
    // The second layout and its title are shown only when specTitle2 passes isNotNull, the same
    // condition used when building its chips.
    specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
        setShow(specificationView.model?.product?.specTitle2?.isNotNull() ?: false)
    }
    specificationView.v?.findViewById<TextView>(R.id.tv_title_spec_1)?.run {
        text = specificationView.model?.product?.specTitle
    }
    specificationView.v?.findViewById<TextView>(R.id.tv_title_spec_2)?.run {
        text = specificationView.model?.product?.specTitle2
    }
    specificationView.v?.findViewById<TextView>(R.id.tv_title_spec_2)?.run {
        setShow(specificationView.model?.product?.specTitle2?.isNotNull() ?: false)
    }

    // A single spec is preselected
    if (specificationView.model?.product?.specs?.size == 1) {
        specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
            notifyAny(this, 0)
        }
        specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
            notifyAny(this, 0)
        }
    }
}

/**
 * Shows the product-level state with no spec chosen: both titles, the product image with goods_pic
 * as fallback resource, the price for the current type, total stock, the choose-spec prompt and
 * the limit label. It also resets stock to totalStock, or 0 when that is unknown.
 */
fun GroupSpecificationView.defaultTitle() {
    val specificationView = this
    specificationView.v?.run {
        findViewById<TextView>(R.id.goods_title).text =
            TextStorage().addText(specificationView.model?.product?.specTitle!!).addText(" ${specificationView.model?.product?.specTitle2!!}").spb
        findViewById<ImageView>(R.id.ic_goods_pic)
            .loadImageRes(specificationView.model?.product?.imgUrl, false, R.mipmap.goods_pic)
        // Types 1 and 2 show groupPrice and every other type shows price; createReqModel uses the
        // same type values to decide which group fields to send.
        if (specificationView.type == 1 || specificationView.type == 2) {
            findViewById<TextView>(R.id.tv_price)?.run {
                text = specificationView.model?.groupPrice
            }
        } else {
            findViewById<TextView>(R.id.tv_price)?.run {
                text = specificationView.model?.price
            }
        }
        findViewById<TextView>(R.id.tv_stock).text =
            "库存：${specificationView.model?.product?.totalStock}"
        findViewById<TextView>(R.id.tv_spec).text = "请选择规格"
        // The limit label is visible only for a positive limitCount; a null limit counts as 0 and
        // hides it.
        findViewById<TextView>(R.id.tv_limit).setShow((specificationView.model?.product?.limitCount
            ?: 0) > 0)
        findViewById<TextView>(R.id.tv_limit).text =
            "商品限购${specificationView.model?.product?.limitCount}件"
        specificationView.stock = specificationView.model?.product?.totalStock ?: 0
    }
}

/**
 * Recomputes chip availability from the current selections, then resolves the chosen spec and
 * updates the header. Each group is filtered by the selection in the other group, never by its
 * own.
 */
fun GroupSpecificationView.initSpecs() {
    val specificationView = this
    // Only the options that combine with the selection of the other group stay enabled
    if (specificationView.selectSpec1.isNotNull()) {
        // Every second-group chip is disabled first, then only those paired with selectSpec1 in an
        // in-stock spec are re-enabled. Example: with Red chosen and specs (Red,S,0), (Red,M,5),
        // (Blue,S,3), M is enabled and S stays disabled, even though (Blue,S) has stock.
        specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
            repeat(childCount) { index ->
                getChildAt(index).isEnabled = false
                getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }
        specificationView.model?.product?.specs?.forEach {
            if (specificationView.selectSpec1 == it.specValue) {
                specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
                    repeat(childCount) { index ->
                        if (getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2 && it.realStock > 0) {
                            getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).isEnabled =
                                true
                            getChildAt(index).isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        // With nothing chosen in the first group, every second-group chip gets back the
        // stock-based state it was built with.
        specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
            // Chip index is used as the index into specs2, matching the order in which
            // classifyList added both; an index past the list compares against null and leaves the
            // chip disabled.
            repeat(childCount) { index ->
                getChildAt(index).isEnabled = specificationView.model?.product?.specs?.any { s -> s.specValue2 == specificationView.specs2.getOrNull(index)?.specValue2 && s.realStock > 0 } == true
                getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).isEnabled = getChildAt(index).isEnabled
            }
        }
    }
    // Mirror of the block above: a chosen second value limits the first-group chips to values that
    // pair with it in a spec that has stock.
    if (specificationView.selectSpec2.isNotNull()) {
        specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
            repeat(childCount) { index ->
                getChildAt(index).isEnabled = false
                getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }
        specificationView.model?.product?.specs?.forEach {
            if (specificationView.selectSpec2 == it.specValue2) {
                specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
                    repeat(childCount) { index ->
                        if (getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).text == it.specValue && it.realStock > 0) {
                            getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).isEnabled =
                                true
                            getChildAt(index).isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        specificationView.v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
            repeat(childCount) { index ->
                getChildAt(index).isEnabled = specificationView.model?.product?.specs?.any { s -> s.specValue == specificationView.specs.getOrNull(index)?.specValue && s.realStock > 0 } == true
                getChildAt(index).findViewById<TextView>(R.id.tv_spec_name).isEnabled = getChildAt(index).isEnabled
            }
        }
    }
    when {
        // Resolves the chosen spec. With two groups, both values must match; with one group, only
        // specValue counts. With two groups but no second choice, nothing resolves and the
        // product-level display below is restored.
        specificationView.specs2.isNotEmpty() && specificationView.selectSpec2.isNotNull() -> specificationView.model?.product?.specs?.firstOrNull { specificationView.selectSpec1 == it.specValue && specificationView.selectSpec2 == it.specValue2 }
        specificationView.specs2.isEmpty() -> specificationView.model?.product?.specs?.firstOrNull { specificationView.selectSpec1 == it.specValue }
        else -> null
    }?.let { model ->
        if (model.imgUrl.isNotNull()) {
            specificationView.v?.findViewById<ImageView>(R.id.ic_goods_pic)
                ?.loadImageRes(model.imgUrl, false, R.mipmap.goods_pic)
        }
        if (specificationView.type == 1 || specificationView.type == 2) {
            specificationView.v?.findViewById<TextView>(R.id.tv_price)?.run {
                text = specificationView.model?.getGroupPrice(model.id)
            }
        } else {
            specificationView.v?.findViewById<TextView>(R.id.tv_price)?.run {
                text = specificationView.model?.getPrice(model.id)
            }
        }
        specificationView.v?.findViewById<TextView>(R.id.tv_stock)?.run {
            text = "库存:${model.realStock}"
        }
        specificationView.v?.findViewById<TextView>(R.id.tv_spec)?.run {
            text = "已选择: ${model.specValue} ${if (model.specValue2.isNotNull()) "-" + model.specValue2 else ""}"
        }
        // stock now caps the quantity field: a typed 8 against realStock 5 is rewritten to 5,
        // while text that is not a number reads as 0 and is left alone.
        specificationView.stock = model.realStock
        if ((specificationView.v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toIntOrNull() ?: 0)
            > specificationView.stock
        ) specificationView.v?.findViewById<EditText>(R.id.et_num)?.setText(specificationView.stock.toString())
    } ?: specificationView.v?.let { v ->
        v.findViewById<TextView>(R.id.goods_title).text =
            TextStorage().addText(specificationView.model?.product?.specTitle!!).addText(" ${specificationView.model?.product?.specTitle2!!}").spb
        // This fallback repeats defaultTitle. It is reached only when no spec resolves, because
        // the let block above ends in an if statement and yields Unit rather than null.
        v.findViewById<ImageView>(R.id.ic_goods_pic)
            .loadImageRes(specificationView.model?.product?.imgUrl, false, R.mipmap.goods_pic)
        if (specificationView.type == 1 || specificationView.type == 2) {
            v.findViewById<TextView>(R.id.tv_price)?.run {
                text = specificationView.model?.groupPrice
            }
        } else {
            v.findViewById<TextView>(R.id.tv_price)?.run {
                text = specificationView.model?.price
            }
        }
        v.findViewById<TextView>(R.id.tv_stock).text =
            "库存：${specificationView.model?.product?.totalStock}"
        v.findViewById<TextView>(R.id.tv_spec).text = "请选择规格"
        v.findViewById<TextView>(R.id.tv_limit).setShow((specificationView.model?.product?.limitCount
            ?: 0) > 0)
        v.findViewById<TextView>(R.id.tv_limit). text =
            "商品限购${specificationView.model?.product?.limitCount}件"
        specificationView.stock = specificationView.model?.product?.totalStock ?: 0
    }
}

/**
 * Builds one first-group chip the same way classifyList does, enabled only while some spec with
 * its value has stock.
 */
fun GroupSpecificationView.getSpecItemView1(model: GoodsDetails.RepProduct.RepSpec): View {
    return inflate(
        context, specItem1Factory
    ).apply {
        findViewById<TextView>(R.id.tv_spec_name).text = model.specValue
        findViewById<TextView>(R.id.tv_spec_name).isEnabled = this@getSpecItemView1.model?.product?.specs?.any { it.specValue == model.specValue && it.realStock > 0 } == true
        isEnabled = findViewById<TextView>(R.id.tv_spec_name).isEnabled
        radio(onSpecItemRadio1(this),
            onSpecItemSelect1(this@getSpecItemView1, this, model))
    }
}

/**
 * Second-group counterpart of getSpecItemView1: the chip shows specValue2, is enabled only while
 * some spec with that second value has stock, and is wired to the second-group radio and select
 * handlers.
 */
fun GroupSpecificationView.getSpecItemView2(model: GoodsDetails.RepProduct.RepSpec): View {
    return inflate(
        context, specItem2Factory
    ).apply {
        findViewById<TextView>(R.id.tv_spec_name).text = model.specValue2
        findViewById<TextView>(R.id.tv_spec_name).isEnabled = this@getSpecItemView2.model?.product?.specs?.any { it.specValue2 == model.specValue2 && it.realStock > 0 } == true
        isEnabled = findViewById<TextView>(R.id.tv_spec_name).isEnabled
        radio(onSpecItemRadio2(this),
            onSpecItemSelect2(this@getSpecItemView2, this, model))
    }
}

/**
 * Performs the same spec resolution and header refresh as the end of initSpecs, without changing
 * any chip's enabled state.
 */
fun GroupSpecificationView.initTitle() {
    when {
        specs2.isNotEmpty() && selectSpec2.isNotNull() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
        specs2.isEmpty() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue }
        else -> null
    }?.let { model ->
        if (model.imgUrl.isNotNull()) {
            v?.findViewById<ImageView>(R.id.ic_goods_pic)
                ?.loadImageRes(model.imgUrl, false, R.mipmap.goods_pic)
        }
        if (type == 1 || type == 2) {
            v?.findViewById<TextView>(R.id.tv_price)?.run {
                text = this@initTitle.model?.getGroupPrice(model.id)
            }
        } else {
            v?.findViewById<TextView>(R.id.tv_price)?.run {
                text = this@initTitle.model?.getPrice(model.id)
            }
        }
        v?.findViewById<TextView>(R.id.tv_stock)?.run {
            text = "库存:${model.realStock}"
        }
        v?.findViewById<TextView>(R.id.tv_spec)?.run {
            text = "已选择: ${model.specValue} ${if (model.specValue2.isNotNull()) "-" + model.specValue2 else ""}"
        }
        // As in initSpecs, the resolved spec's realStock becomes the quantity cap and clamps a
        // larger typed number down to it.
        stock = model.realStock
        if ((v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toIntOrNull() ?: 0)
            > stock
        ) v?.findViewById<EditText>(R.id.et_num)?.setText(stock.toString())
    } ?: v?.let { v ->
        v.findViewById<TextView>(R.id.goods_title).text =
            TextStorage().addText(this@initTitle.model?.product?.specTitle!!).addText(" ${this@initTitle.model?.product?.specTitle2!!}").spb
        // Falls back to the product-level header, matching defaultTitle.
        v.findViewById<ImageView>(R.id.ic_goods_pic)
            .loadImageRes(this@initTitle.model?.product?.imgUrl, false, R.mipmap.goods_pic)
        if (type == 1 || type == 2) {
            v.findViewById<TextView>(R.id.tv_price)?.run {
                text = this@initTitle.model?.groupPrice
            }
        } else {
            v.findViewById<TextView>(R.id.tv_price)?.run {
                text = this@initTitle.model?.price
            }
        }
        v.findViewById<TextView>(R.id.tv_stock).text =
            "库存：${this@initTitle.model?.product?.totalStock}"
        v.findViewById<TextView>(R.id.tv_spec).text = "请选择规格"
        v.findViewById<TextView>(R.id.tv_limit).setShow((this@initTitle.model?.product?.limitCount
            ?: 0) > 0)
        v.findViewById<TextView>(R.id.tv_limit). text =
            "商品限购${this@initTitle.model?.product?.limitCount}件"
        stock = this@initTitle.model?.product?.totalStock ?: 0
    }
}

/**
 * True when specs2 holds any second value; classifyList adds one only when specTitle2 and a spec's
 * specValue2 both pass isNotNull.
 */
fun GroupSpecificationView.hasTwoSpec(): Boolean {
    return specs2.isNotEmpty()
}

/**
 * Returns the spec matching the current selection by the same rules as initSpecs. It returns null
 * when two groups exist and no second value is chosen, or when no spec matches.
 */
fun GroupSpecificationView.getSpecModel(): GoodsDetails.RepProduct.RepSpec? {
    return when {
        specs2.isNotEmpty() && selectSpec2.isNotNull() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
        specs2.isEmpty() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue }
        else -> null
    }
}

/**
 * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
 * false: empty quantity, then a quantity of zero or less, then a quantity above a nonzero
 * limitCount, then missing selections.
 */
fun GroupSpecificationView.verifySpec(): Boolean{
    if (v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.isNull() == true) {
        Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show()
        return false
    }
    // toInt expects an integer by this point; text that is not one throws NumberFormatException
    // instead of failing the check.
    if ((v?.findViewById<EditText>(R.id.et_num)?.text?.toString()
            ?.toInt() ?: 0) <= 0
    ) {
        Toast.makeText(context, "购买数量不能为0", Toast.LENGTH_SHORT).show()
        return false
    }

    // A limitCount of 0 or null means no limit. Example: with limit 3, a quantity of 4 fails and a
    // quantity of 3 passes.
    if ((model?.product?.limitCount
            ?: 0) != 0 && (v?.findViewById<EditText>(R.id.et_num)?.text?.toString()
            ?.toInt() ?: 0) > (model?.product?.limitCount ?: 0)
    ) {
        Toast.makeText(context,
            "商品限购${model?.product?.limitCount}件",
            Toast.LENGTH_SHORT).show()
        return false
    }

    // With two groups the second choice is checked first, and the first choice is required either
    // way; both failures show the same message.
    return if (specs2.isNotEmpty() && selectSpec2.isNull()) {
        Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show()
        false
    } else if (selectSpec1.isNull()) {
        Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show()
        false
    } else true
}

/**
 * Builds the order request from the current selection: the resolved spec id (or an empty string
 * when none resolves), the raw quantity text, HomeView.shopNo, soikeid as a string and giftid.
 * Type 1 adds groupId, type 2 adds groupId and groupBuyId, and any other type yields
 * ROrderConfirm() with no arguments.
 */
fun GroupSpecificationView.createReqModel(): ROrderConfirm {
    return when (type) {
        0 -> {
            // The quantity is passed as typed, without parsing, and v!! throws when v is null.
            ROrderConfirm(
                when {
                    specs2.isNotEmpty() && selectSpec2.isNotNull() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
                    specs2.isEmpty() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue }
                    else -> null
                }?.id ?: "",
                v!!.findViewById<EditText>(R.id.et_num).text.toString(),
                HomeView.shopNo,
                soikeid.toString(),
                giftid)
        }
        // Same as type 0 plus groupId.
        1 -> {
            ROrderConfirm(
                when {
                    specs2.isNotEmpty() && selectSpec2.isNotNull() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
                    specs2.isEmpty() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue }
                    else -> null
                }?.id ?: "",
                v!!.findViewById<EditText>(R.id.et_num).text.toString(),
                HomeView.shopNo,
                soikeid.toString(),
                giftid,
                groupId = groupId)
        }
        // Same as type 1 plus groupBuyId.
        2 -> {
            ROrderConfirm(
                when {
                    specs2.isNotEmpty() && selectSpec2.isNotNull() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
                    specs2.isEmpty() -> model?.product?.specs?.firstOrNull { selectSpec1 == it.specValue }
                    else -> null
                }?.id ?: "",
                v!!.findViewById<EditText>(R.id.et_num).text.toString(),
                HomeView.shopNo,
                soikeid.toString(),
                giftid,
                groupId = groupId,
                groupBuyId = groupBuyId)
        }
        else -> ROrderConfirm()
    }
}
