/*
 * Handles a click on one chip of the second specification row in the group-buy spec picker, and
 * keeps both chip rows and the summary area in step with the shared selection. All state lives on
 * the GroupSpecificationView passed in: selectSpec1, selectSpec2, specs2, model, type and stock
 * are read or written there, and every widget is looked up from its root view v. A click toggles
 * selectSpec2, then re-enables only the chips in each row that still pair with the other row's
 * choice, then looks up the matching product spec. If one matches, its image, price, stock and
 * label are shown; otherwise the product-level defaults are restored.
 */
package com.first.chujiayoupin.module.group.include

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.module.group.ui.GroupSpecificationView
import com.ppx.kotlin.utils.inject.notifyAny

import org.jetbrains.anko.textColor

/**
 * One instance is built per chip, with that chip's view and the spec it stands for, and serves as
 * the chip's click callback; clickedSpec.specValue2 is the value a click selects.
 */
class SpecItemSelectHandler(private val groupView: GroupSpecificationView, private val specItem: View, private val clickedSpec: GoodsDetails.RepProduct.RepSpec) : (View) -> Unit {
    override fun invoke(view: View) {
        // The chip's selected flag decides the direction: a chip that is already selected is
        // cleared, and an unselected one becomes the new second-row choice. Both branches then run
        // the same refresh steps.
        if (view.isSelected) {
            // notifyAny is called on the second row with -1; this branch itself never resets the
            // selected flag or the text colour of specItem.
            groupView.v?.let {
                it.findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(-1)
            }
            // Cleared before the refresh, so the checks below read the new second choice and not
            // the old one.
            groupView.selectSpec2 = ""
            // 选中规格1时，置灰规格2的不符合
            if (groupView.selectSpec1.isNotNull()) {
                // Every chip is disabled first and the matches are re-enabled after, so a chip
                // with no pairing spec stays disabled. Both the chip and its tv_spec_name label
                // are toggled so that their enabled states agree.
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = false
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                        }
                    }
                }
                // Example: with specs (red,S), (red,M) and (blue,L) and selectSpec1 = red, the S
                // and M chips are re-enabled and L stays disabled. Chips are matched by their
                // label text against specValue2.
                groupView.model?.product?.specs?.forEach { spec ->
                    if (groupView.selectSpec1 == spec.specValue) {
                        groupView.v?.let {
                            it.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                                for (i in 0 until layout.childCount) {
                                    val child = layout.getChildAt(i)
                                    if (child.findViewById<TextView>(R.id.tv_spec_name).text == spec.specValue2) {
                                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                        child.isEnabled = true
                                    }
                                }
                            }
                        }
                    }
                }
            } else {// 未选时，所有规格全部可选
                // With no first-row choice, no pairing limits the second row, so all of its chips
                // are enabled again.
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = true
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                        }
                    }
                }
            }
            // Mirrors the block above for the other row: the first-row chips are filtered by the
            // current second-row choice.
            if (groupView.selectSpec2.isNotNull()) {
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = false
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                        }
                    }
                }
                // With selectSpec2 = M in the example, only specs whose specValue2 is M count, so
                // the red chip is enabled and blue stays disabled.
                groupView.model?.product?.specs?.forEach { spec ->
                    if (groupView.selectSpec2 == spec.specValue2) {
                        groupView.v?.let {
                            it.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                                for (i in 0 until layout.childCount) {
                                    val child = layout.getChildAt(i)
                                    if (child.findViewById<TextView>(R.id.tv_spec_name).text == spec.specValue) {
                                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                        child.isEnabled = true
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no second-row choice, every first-row chip is enabled.
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = true
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                        }
                    }
                }
            }
            // Picks the lookup rule. When a second row exists (specs2 is not empty), both values
            // must match, and without a second choice the result is null. When the product has no
            // second row, the first value alone picks the spec. firstOrNull returns the earliest
            // match in list order, so duplicate pairs resolve to the first entry.
            var selectedSpec = if (groupView.specs2.isNotEmpty() && groupView.selectSpec2.isNotNull()) groupView.model?.product?.specs?.firstOrNull {
                groupView.selectSpec1 == it.specValue && groupView.selectSpec2 == it.specValue2
            } else if (groupView.specs2.isEmpty()) groupView.model?.product?.specs?.firstOrNull {
                groupView.selectSpec1 == it.specValue
            } else null
            if (selectedSpec != null) {
                selectedSpec = if (groupView.specs2.isNotEmpty() && groupView.selectSpec2.isNotNull()) groupView.model?.product?.specs?.firstOrNull {
                    groupView.selectSpec1 == it.specValue && groupView.selectSpec2 == it.specValue2
                } else if (groupView.specs2.isEmpty()) groupView.model?.product?.specs?.firstOrNull {
                    groupView.selectSpec1 == it.specValue
                } else null
                // Updates the summary for the chosen spec. The image is replaced only when the
                // spec has its own imgUrl; otherwise the previous picture stays.
                selectedSpec?.let {
                    groupView.run {
                        if (it.imgUrl.isNotNull()) {
                            v?.findViewById<ImageView>(R.id.ic_goods_pic)?.loadImageRes(it.imgUrl, img = R.mipmap.goods_pic)
                        }
                        // Types 1 and 2 show the group price for this spec's id; any other type
                        // shows the regular price.
                        if (type == 1 || type == 2) {
                            v?.findViewById<TextView>(R.id.tv_price)?.text = model?.getGroupPrice(it.id)
                        } else {
                            v?.findViewById<TextView>(R.id.tv_price)?.text = model?.getPrice(it.id)
                        }
                        v?.findViewById<TextView>(R.id.tv_stock)?.text = "库存:${it.realStock}"
                        // The label becomes "已选择: " plus specValue, then, when a second value
                        // exists, a space, a dash and specValue2. For example, the pair (red,M)
                        // gives "已选择: red -M".
                        v?.findViewById<TextView>(R.id.tv_spec)?.setText(
                            "已选择: ${it.specValue} ${if (
                                it.specValue2.isNotNull()
                            ) {
                                "-${it.specValue2}"
                            } else {
                                ""
                            }}"
                        )
                        // The stock on groupView becomes this spec's realStock, which caps the
                        // quantity field just below.
                        stock = it.realStock
                        // Quantity clamp: with a realStock of 3 and "5" typed in, the field is
                        // reset to "3". Blank or non-numeric text counts as 0, so it is never
                        // changed.
                        if ((v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toIntOrNull() ?: 0) > stock) {
                            v?.findViewById<EditText>(R.id.et_num)?.setText(stock.toString())
                        }
                    }
                }
            } else {
                // No matching spec, so product-level values replace the spec's values.
                groupView.run {
                    v?.run {
                        // The title joins specTitle and specTitle2 with a space. The !! operators
                        // throw if model, product or either title is null, so both titles must be
                        // present here.
                        findViewById<TextView>(R.id.goods_title).setText(
                            TextStorage().addText(model?.product?.specTitle!!).addText(" " + model?.product?.specTitle2!!).spb
                        )
                        findViewById<ImageView>(R.id.ic_goods_pic).loadImageRes(model?.product?.imgUrl, img = R.mipmap.goods_pic)
                        // Same type rule as for a matched spec, but the price calls get no spec
                        // id.
                        if (type == 1 || type == 2) {
                            findViewById<TextView>(R.id.tv_price)?.setText(model?.getGroupPrice())
                        } else {
                            findViewById<TextView>(R.id.tv_price)?.setText(model?.getPrice())
                        }
                        findViewById<TextView>(R.id.tv_stock).setText("库存：${model?.product?.totalStock}")
                        findViewById<TextView>(R.id.tv_spec).setText("请选择规格")
                        // Elvis binds tighter than >, so this reads (limitCount ?: 0) > 0. A null
                        // or zero limit hides the notice, while its text is set either way.
                        findViewById<TextView>(R.id.tv_limit).setShow(model?.product?.limitCount ?: 0 > 0)
                        findViewById<TextView>(R.id.tv_limit).setText("商品限购${model?.product?.limitCount}件")
                        // The cap is reset to the product's total stock, or 0 when that is null.
                        // Unlike the spec path, the quantity field is not clamped here.
                        stock = model?.product?.totalStock ?: 0
                    }
                }
            }
        } else {
            // Marks this chip and its label as selected and turns the label white. Chips selected
            // earlier are not reset by this method.
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            specItem.isSelected = true
            specItem.findViewById<TextView>(R.id.tv_spec_name).textColor = Color.WHITE
            // The clicked spec's second value becomes the current choice, so the row refresh and
            // the lookup below both use it.
            groupView.selectSpec2 = clickedSpec.specValue2
            // 选中规格1时，置灰规格2的不符合
            if (groupView.selectSpec1.isNotNull()) {
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = false
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                        }
                    }
                }
                // Same pairing rule as the deselect path: each spec whose first value is
                // selectSpec1 re-enables the chip labelled with its second value.
                groupView.model?.product?.specs?.forEach { spec ->
                    if (groupView.selectSpec1 == spec.specValue) {
                        groupView.v?.let {
                            it.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                                for (i in 0 until layout.childCount) {
                                    val child = layout.getChildAt(i)
                                    if (child.findViewById<TextView>(R.id.tv_spec_name).text == spec.specValue2) {
                                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                        child.isEnabled = true
                                    }
                                }
                            }
                        }
                    }
                }
            } else {// 未选时，所有规格全部可选
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = true
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                        }
                    }
                }
            }
            // selectSpec2 was just set from clickedSpec, so whether this filter runs depends only
            // on whether isNotNull accepts that spec's specValue2.
            if (groupView.selectSpec2.isNotNull()) {
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = false
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                        }
                    }
                }

                // Enables each first-row chip whose label equals the specValue of a spec paired
                // with the new second value.
                groupView.model?.product?.specs?.forEach { spec ->
                    if (groupView.selectSpec2 == spec.specValue2) {
                        groupView.v?.let {
                            it.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                                for (i in 0 until layout.childCount) {
                                    val child = layout.getChildAt(i)
                                    if (child.findViewById<TextView>(R.id.tv_spec_name).text == spec.specValue) {
                                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                        child.isEnabled = true
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                groupView.v?.let {
                    it.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                        for (i in 0 until layout.childCount) {
                            val child = layout.getChildAt(i)
                            child.isEnabled = true
                            child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                        }
                    }
                }
            }
            // Example: with specs2 not empty, selectSpec1 = red and selectSpec2 = M pick (red,M).
            // No spec pairs red with L, so that choice gives null and the defaults below are
            // shown.
            var selectedSpec = if (groupView.specs2.isNotEmpty() && groupView.selectSpec2.isNotNull()) groupView.model?.product?.specs?.firstOrNull {
                groupView.selectSpec1 == it.specValue && groupView.selectSpec2 == it.specValue2
            } else if (groupView.specs2.isEmpty()) groupView.model?.product?.specs?.firstOrNull {
                groupView.selectSpec1 == it.specValue
            } else null
            if (selectedSpec != null) {
                selectedSpec = if (groupView.specs2.isNotEmpty() && groupView.selectSpec2.isNotNull()) groupView.model?.product?.specs?.firstOrNull {
                    groupView.selectSpec1 == it.specValue && groupView.selectSpec2 == it.specValue2
                } else if (groupView.specs2.isEmpty()) groupView.model?.product?.specs?.firstOrNull {
                    groupView.selectSpec1 == it.specValue
                } else null
                // Same summary update as the deselect path: image, price, stock text, label, stock
                // cap and quantity clamp.
                selectedSpec?.let {
                    groupView.run {
                        if (it.imgUrl.isNotNull()) {
                            v?.findViewById<ImageView>(R.id.ic_goods_pic)?.loadImageRes(it.imgUrl, img = R.mipmap.goods_pic)
                        }
                        // Group price for types 1 and 2 and regular price otherwise, each keyed by
                        // this spec's id.
                        if (type == 1 || type == 2) {
                            v?.findViewById<TextView>(R.id.tv_price)?.text = model?.getGroupPrice(it.id)
                        } else {
                            v?.findViewById<TextView>(R.id.tv_price)?.text = model?.getPrice(it.id)
                        }
                        v?.findViewById<TextView>(R.id.tv_stock)?.text = "库存:${it.realStock}"
                        v?.findViewById<TextView>(R.id.tv_spec)?.setText(
                            "已选择: ${it.specValue} ${if (
                                it.specValue2.isNotNull()
                            ) {
                                "-${it.specValue2}"
                            } else {
                                ""
                            }}"
                        )
                        stock = it.realStock
                        // The field is only ever lowered, never raised, so a quantity below the
                        // stock is kept as typed.
                        if ((v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toIntOrNull() ?: 0) > stock) {
                            v?.findViewById<EditText>(R.id.et_num)?.setText(stock.toString())
                        }
                    }
                }
            } else {
                // Reached when no spec matches the pair, or when a second row exists but has no
                // choice; the summary falls back to product-level values.
                groupView.run {
                    v?.run {
                        findViewById<TextView>(R.id.goods_title).setText(
                            TextStorage().addText(model?.product?.specTitle!!).addText(" " + model?.product?.specTitle2!!).spb
                        )
                        findViewById<ImageView>(R.id.ic_goods_pic).loadImageRes(model?.product?.imgUrl, img = R.mipmap.goods_pic)
                        if (type == 1 || type == 2) {
                            findViewById<TextView>(R.id.tv_price)?.setText(model?.getGroupPrice())
                        } else {
                            findViewById<TextView>(R.id.tv_price)?.setText(model?.getPrice())
                        }
                        findViewById<TextView>(R.id.tv_stock).setText("库存：${model?.product?.totalStock}")
                        findViewById<TextView>(R.id.tv_spec).setText("请选择规格")
                        // A limit of 0 or null hides the notice.
                        findViewById<TextView>(R.id.tv_limit).setShow(model?.product?.limitCount ?: 0 > 0)
                        findViewById<TextView>(R.id.tv_limit).setText("商品限购${model?.product?.limitCount}件")
                        // stock falls back to 0 when totalStock is null.
                        stock = model?.product?.totalStock ?: 0
                    }
                }
            }
        }
    }
}
