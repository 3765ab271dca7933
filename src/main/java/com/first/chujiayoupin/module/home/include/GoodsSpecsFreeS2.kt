/*
 * Builds and drives a two-row spec picker for BargainFreeView2. classifyList fills each FlowLayout
 * with one chip per distinct spec value from model.sepList, and keeps the matching Sep objects in
 * specs and specs2 in the same order as the chips. Chip taps record the choice in selectSpec1 or
 * selectSpec2, reset the isSelect flags and call initSpecs, which greys out chips in the other row
 * that have no in-stock combination and refreshes the header. getSpecModel turns the current
 * selections into a single Sep, which the header, the stock limit and createReqModel all read.
 * classifyList must run before any tap or initSpecs, because initSpecs indexes specs and specs2 by
 * chip position.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MineBargainListModel
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.home.ui.BargainFreeView2
import com.first.chujiayoupin.module.home.ui.HomeView
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio

/**
 * Clears both lists and both rows before rebuilding, so calling it again replaces the chips
 * instead of adding to them. Example: sepList (Red,S),(Red,M),(Blue,S) gives row 1 chips Red and
 * Blue, and row 2 chips S and M. specs holds the (Red,S) and (Blue,S) entries, and specs2 holds
 * (Red,S) and (Red,M).
 */
fun BargainFreeView2.classifyList() {
    specs.clear()
    specs2.clear()
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.removeAllViews()
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.removeAllViews()

    model?.sepList?.forEach {
        if (specs.any { provider ->
                provider.specValue == it.specValue
            }.not()
        ) {
            v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                addView(getSpecItemView1(it))
            }
            specs.add(it)
        }

        // Row 2 is filled only when specTitle2 is set and this entry has a second value. Otherwise
        // specs2 stays empty, and getSpecModel, hasTwoSpec and both tap handlers treat the goods
        // as having a single spec.
        if(model?.specTitle2?.isNotNull() == true && it.specValue2.isNotNull()) {
            if (specs2.any { provider ->
                    provider.specValue2 == it.specValue2
                }.not()
            ) {
                v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    addView(getSpecItemView2(it))
                }
                specs2.add(it)
            }
        }
    }
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.notifyAny(-1)
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(-1)
    // Row 2 and its title are hidden whenever specTitle2 is absent, even if some entries carry a
    // specValue2.
    v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.setShow(model?.specTitle2?.isNotNull() == true)
    v?.findViewById<TextView>(R.id.h_tv_title_spec_1)?.text = model?.specTitle
    v?.findViewById<TextView>(R.id.h_tv_title_spec_2)?.text = model?.specTitle2
    v?.findViewById<TextView>(R.id.h_tv_title_spec_2)?.setShow(model?.specTitle2?.isNotNull() == true)

    // Only a list with exactly one entry takes this branch, where each row's single chip is passed
    // index 0 instead of the -1 used above.
    if(model?.sepList?.size == 1 ) {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.notifyAny(0)
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(0)
    }
}

/**
 * Both the chip and its label start disabled when this entry has no real stock. The first lambda
 * given to radio mirrors the checked flag onto the label's selected state, and the second holds
 * the tap logic.
 */
fun BargainFreeView2.getSpecItemView1(model: MineBargainListModel.Result.Sep): View {
    val itemView = inflate(context) { R.layout.item_goods_spec }.apply {
        findViewById<TextView>(R.id.tv_spec_name).text = model.specValue
        findViewById<TextView>(R.id.tv_spec_name).isEnabled = model.realStock > 0
        isEnabled = model.realStock > 0
    }.also { specItem ->
        specItem.radio({ isCheck: Boolean ->
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = isCheck
        }, {
            // With two rows, the current choice comes from getSpecModel, which is null unless both
            // rows together match an entry. With one row, it is whichever entry is flagged
            // isSelect.
            val old = if (specs2.isNotEmpty()) {
                getSpecModel()
            } else {
                this.model?.sepList?.find { it.isSelect }
            }
            // Tapping the value that is already selected clears this row's value and every isSelect
            // flag, and resets the header to its unselected state.
            if (old?.specValue == model.specValue) {
                selectSpec1 = ""
                defaultTitle()
                specs.forEach {
                    it.isSelect = false
                }
                specs2.forEach {
                    it.isSelect = false
                }
            } else {
                // selectSpec2 is left as it is, so initSpecs goes on to filter both rows against
                // both selections.
                selectSpec1 = model.specValue!!
                // isSelect marks the tapped value only in single-row mode. With two rows, every
                // flag is cleared, and the chosen entry is found later through the selection
                // strings.
                this.model?.sepList?.forEach {
                    if (specs2.isEmpty()) {
                        it.isSelect = model.specValue == it.specValue
                    } else {
                        it.isSelect = false
                    }
                }
                specs2.forEach {
                    it.isSelect = false
                }
                initSpecs()
            }
        })
    }
    return itemView
}

/**
 * Row-2 chip with the same stock-based enabling and the same radio wiring as getSpecItemView1.
 */
fun BargainFreeView2.getSpecItemView2(model: MineBargainListModel.Result.Sep): View {
    val itemView = inflate(context) { R.layout.item_goods_spec }.apply {
        findViewById<TextView>(R.id.tv_spec_name).text =
           model.specValue2
        findViewById<TextView>(R.id.tv_spec_name).isEnabled = (model.realStock > 0)
        isEnabled = (model.realStock > 0)
    }.also { specItem ->
        specItem.radio({ isCheck: Boolean ->
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = isCheck
        }, {
            // A tap counts as a deselect only when both rows currently resolve to an entry whose
            // specValue2 equals this chip's value.
            if (getSpecModel()?.specValue2 == model.specValue2) {
                selectSpec2 = ""
                defaultTitle()
                specs.forEach {
                    it.isSelect = false
                }
                specs2.forEach {
                    it.isSelect = false
                }
            } else {
                // Marks every specs2 entry that has this second value and clears the row-1 flags.
                // selectSpec1 is kept, so the pair can still resolve.
                selectSpec2 = model.specValue2!!
                specs2.forEach {
                    it.isSelect = model.specValue2 == it.specValue2
                }
                specs.forEach {
                    it.isSelect = false
                }
                initSpecs()
            }
        })
    }
    return itemView
}

/**
 * Fills the header from the resolved entry when there is one. Otherwise it shows the goods-level
 * titles, canSaleStock and the prompt to pick a spec.
 */
fun BargainFreeView2.initTitle() {
    val sep = getSpecModel()
    if(sep != null && getSpecModel() != null) {
        sep?.apply {
            v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImage(model?.imgUrl, error = R.mipmap.goods_pic)
            v?.findViewById<TextView>(R.id.h_tv_price)?.text = model?.price.toString()
            v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:${realStock}"
            v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                "已选择: ${this.specValue} ${if (this.specValue2.isNotNull()) "-${this.specValue2}" else ""}"
            // stock caps the quantity field. Example: if stock becomes 3 and the field holds 5,
            // the field is reset to "3". Empty or non-numeric text counts as 0 and is left alone.
            stock = realStock
             val num = v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()?.toIntOrNull()?: 0
            if(num > stock) {
                v?.findViewById<EditText>(R.id.h_et_num)
                    ?.setText(stock.toString())
            }
        }
    } else {
        v?.apply {
            // specTitle must be non-null here, otherwise the !! operator throws. A missing
            // specTitle2 is shown as empty.
            findViewById<TextView>(R.id.h_goods_title).text =
                TextStorage().addText(model?.specTitle!!).addText(" ${model?.specTitle2 ?: ""}").spb
            findViewById<ImageView>(R.id.h_ic_goods_pic).loadImage(model?.imgUrl, error = R.mipmap.goods_pic)
            findViewById<TextView>(R.id.h_tv_price).text = model?.price.toString()
            findViewById<TextView>(R.id.h_tv_stock).text = "库存：${model?.canSaleStock}"
            findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
            stock = model?.canSaleStock ?: 0
        }
    }
}

/**
 * The same no-selection header as initTitle's else branch. It is used when a tap clears a choice
 * and when initSpecs cannot resolve an entry.
 */
fun BargainFreeView2.defaultTitle() {
    v?.apply {
        findViewById<TextView>(R.id.h_goods_title).text =
            TextStorage().addText(model?.specTitle!!).addText(" ${model?.specTitle2 ?: ""}").spb
        findViewById<ImageView>(R.id.h_ic_goods_pic).loadImage(model?.imgUrl, error = R.mipmap.goods_pic)
        findViewById<TextView>(R.id.h_tv_price).text = model?.price.toString()
        findViewById<TextView>(R.id.h_tv_stock).text = "库存：${model?.canSaleStock}"
        findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
        stock = model?.canSaleStock ?: 0
    }
}

/**
 * Recomputes which chips in each row are enabled from the other row's selection, then refreshes
 * the header and the stock cap.
 */
fun BargainFreeView2.initSpecs() {
    if (selectSpec1.isNotNull()) {
        // First disables every row-2 chip, then enables only those whose label equals the
        // specValue2 of an in-stock entry sharing selectSpec1. Example: with Red chosen, (Red,S)
        // at stock 0 and (Red,M) at stock 2, only M stays enabled.
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
            (0 until childCount).forEach {
                val item = getChildAt(it)
                item.isEnabled = false
                item.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }

        model?.sepList?.forEach { sep ->
            if (sep.specValue == selectSpec1) {
                v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    (0 until childCount).forEach {
                        val item = getChildAt(it)
                        if (sep.realStock > 0 && item.findViewById<TextView>(R.id.tv_spec_name).text == sep.specValue2) {
                            item.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            item.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        // With nothing chosen in row 1, every row-2 chip gets back the stock-based state it was
        // built with.
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
            (0 until childCount).forEach {
                val item = getChildAt(it)
                // specs2[it] relies on classifyList adding each row-2 chip and its specs2 entry in
                // the same order, so child index it matches list index it.
                item.isEnabled = specs2[it].realStock > 0
                item.findViewById<TextView>(R.id.tv_spec_name).isEnabled = specs2[it].realStock > 0
            }
        }
    }

    // Mirror of the row-2 pass above: the row-2 selection decides which row-1 chips stay enabled.
    if (selectSpec2.isNotNull()) {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
            (0 until childCount).forEach {
                val item = getChildAt(it)
                item.isEnabled = false
                item.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
            }
        }

        model?.sepList?.forEach { sep ->
            if (sep.specValue2 == selectSpec2) {
                v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                    (0 until childCount).forEach {
                        val item = getChildAt(it)
                        if (sep.realStock > 0 && item.findViewById<TextView>(R.id.tv_spec_name).text == sep.specValue) {
                            item.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            item.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
            (0 until childCount).forEach {
                val item = getChildAt(it)
                // Same index alignment between row-1 chips and specs as described for row 2.
                item.isEnabled = specs[it].realStock > 0
                item.findViewById<TextView>(R.id.tv_spec_name).isEnabled = specs[it].realStock > 0
            }
        }
    }


    // Same header update as initTitle's first branch, but run after every selection change.
    if (getSpecModel() != null) {
        getSpecModel()?.apply {
            v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImage(model?.imgUrl, error = R.mipmap.goods_pic)
            v?.findViewById<TextView>(R.id.h_tv_price)?.text = model?.price.toString()
            v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:${realStock}"
            v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                "已选择: ${this.specValue} ${if (this.specValue2.isNotNull()) "-${this.specValue2}" else ""}"
            stock = realStock
            val num = v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()?.toIntOrNull()?: 0
            if(num > stock) {
                v?.findViewById<EditText>(R.id.h_et_num)
                    ?.setText(stock.toString())
            }
        }
    } else {
        defaultTitle()
    }
}

/**
 * True only when classifyList put at least one chip in row 2.
 */
fun BargainFreeView2.hasTwoSpec() : Boolean {
    return specs2.isNotEmpty()
}

// With two spec rows both selections must match; with a single row only the first one is compared.
fun BargainFreeView2.getSpecModel(): MineBargainListModel.Result.Sep? {
    // If sepList holds duplicate combinations, find returns the first one.
    if (specs2.isNotEmpty() && selectSpec2.isNotNull()) {
        return model?.sepList?.find {
            selectSpec1 == it.specValue && selectSpec2 ==
                    it.specValue2
        }
    } else if (specs2.isEmpty()) {
        return model?.sepList?.find {
            selectSpec1 == it.specValue
        }
    }
    // Reached only with two rows while nothing is chosen in row 2.
    return null
}

fun BargainFreeView2.verifySpec(): Boolean {
    return true
}

/**
 * Builds the order-confirm request from the resolved entry's id and the quantity field. When no
 * entry resolves, skuId is an empty string. count is passed on as the field's raw text.
 */
fun BargainFreeView2.createReqModel() : ROrderConfirm {
    val sep = getSpecModel()
    val skuId = sep?.id?.toString() ?: ""
    val count = v!!.findViewById<EditText>(R.id.h_et_num).text.toString()
    return ROrderConfirm(
        skuId, count,
        HomeView.shopNo,
        soikeid.toString(),
        giftid
    )
}
