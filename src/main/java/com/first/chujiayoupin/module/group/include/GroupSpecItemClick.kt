/*
 * Handles a click on one option in the first specification row of a group-buy spec picker by
 * toggling that option and then refreshing the whole picker. All of its state lives on the shared
 * GroupSpecificationView: it writes selectSpec1 and stock, reads selectSpec2, specs2, type and
 * model, and updates views found under v. After the selection changes, it keeps enabled in each
 * row only the options that form a combination listed in model.product.specs. It then resolves a
 * single spec and shows its image, price, stock and label, or shows product-wide values when no
 * spec resolves.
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
 * Each instance is bound to one option: specItem is that option's view, and repSpec is the spec
 * whose specValue the option selects.
 */
class GroupSpecItemClick(
    private val groupView: GroupSpecificationView,
    private val specItem: View,
    private val repSpec: GoodsDetails.RepProduct.RepSpec
) :
    Function1<View, Unit> {
    override fun invoke(itemView: View) {
        with(groupView) {

            // Clicking an option that is already selected clears the first choice: -1 is passed to
            // notifyAny on the first row's layout, and selectSpec1 is emptied.
            if (itemView.isSelected) {
                v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(-1)
                selectSpec1 = ""
            } else {
                // Selection styles the bound option view, not itemView, and records
                // repSpec.specValue as the first choice.
                specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
                specItem.isSelected = true
                specItem.findViewById<TextView>(R.id.tv_spec_name).textColor = Color.WHITE
                selectSpec1 = repSpec.specValue

            }

            //属性1有值,属性2只展示有的库存
            if (isNotNull(selectSpec1)) {
                // Every second-row option is disabled first, and then only those whose text equals
                // specValue2 of a spec sharing the chosen specValue are re-enabled. For example,
                // with specs (Red,S), (Red,M) and (Blue,L) and Red chosen, only S and M stay
                // enabled.
                v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.apply {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        child.isEnabled = false
                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
                model?.product?.specs?.forEach { candidate ->
                    if (selectSpec1 == candidate.specValue) {
                        v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.apply {
                            for (i in 0 until childCount) {
                                val child = getChildAt(i)
                                val text = child.findViewById<TextView>(R.id.tv_spec_name).text
                                if (text == candidate.specValue2) {
                                    child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    child.isEnabled = true
                                }
                            }
                        }
                    }
                }

            } else {//属性1无值,属性2展示所有的
                // With no first choice there is no constraint, so every second-row option is
                // enabled again.
                v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.apply {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        child.isEnabled = true
                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }
            // The same filtering runs the other way: a chosen second value limits the first row to
            // the values paired with it in some spec, and an empty second value re-enables the
            // whole first row.
            if (isNotNull(selectSpec2)) {
                v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.apply {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        child.isEnabled = false
                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
                model?.product?.specs?.forEach { candidate ->
                    if (selectSpec2 == candidate.specValue2) {
                        v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.apply {
                            for (i in 0 until childCount) {
                                val child = getChildAt(i)
                                val text = child.findViewById<TextView>(R.id.tv_spec_name).text
                                if (text == candidate.specValue) {
                                    child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    child.isEnabled = true
                                }
                            }
                        }

                    }
                }

            } else {
                v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.apply {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        child.isEnabled = true
                        child.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }
            // A spec resolves only when the choice is complete. Both values must match if specs2
            // has entries, and only the first must match if specs2 is empty. With second-row
            // options present but none chosen, the result is null and the fallback branch runs.
            val spec = if (specs2.isNotEmpty() && isNotNull(selectSpec2))
                model?.product?.specs?.firstOrNull {
                    selectSpec1 == it.specValue &&
                            selectSpec2 == it.specValue2
                } else if (specs2.isEmpty())
                model?.product?.specs?.firstOrNull {
                    selectSpec1 == it.specValue
                } else null

            spec?.let {
                if (isNotNull(it.imgUrl))
                    v?.findViewById<ImageView>(R.id.ic_goods_pic)?.loadImageRes(
                        it.imgUrl,
                        errorRes = R.mipmap.goods_pic
                    )
                // Types 1 and 2 show the group price for the spec's id, and any other type shows
                // the regular price.
                if (type == 1 || type == 2) {
                    v?.findViewById<TextView>(R.id.tv_price)?.text = model?.getGroupPrice(it.id)

                } else {
                    v?.findViewById<TextView>(R.id.tv_price)?.text = model?.getPrice(it.id)
                }
                v?.findViewById<TextView>(R.id.tv_stock)?.text = "库存:${it.realStock}"
                // The second value is appended with a leading "-" only when it exists, giving for
                // example "已选择: Red -M" or "已选择: Red ".
                v?.findViewById<TextView>(R.id.tv_spec)?.text =
                    "已选择: ${it.specValue} ${if (isNotNull(it.specValue2)) "-" + it.specValue2 else ""}"

                // Stock takes the spec's real stock, and the quantity field is lowered to that
                // stock when it is higher; text that is not an integer parses as 0 and is left
                // unchanged.
                stock = it.realStock
                val parseInt =
                    v?.findViewById<EditText>(R.id.et_num)?.text?.toString()
                        ?.toIntOrNull() ?: 0
                if (parseInt > stock) {
                    v?.findViewById<EditText>(R.id.et_num)?.setText(stock.toString())
                }
            } ?: v?.apply {
                // Both specTitle and specTitle2 must be non-null here, or the !! throws a
                // NullPointerException.
                findViewById<TextView>(R.id.goods_title).text =
                    TextStorage().addText(model?.product?.specTitle!!)
                        .addText(" ${model?.product?.specTitle2!!}").spb
                findViewById<ImageView>(R.id.ic_goods_pic).loadImageRes(
                    model?.product?.imgUrl, errorRes = R.mipmap.goods_pic
                )

                if (type == 1 || type == 2) {
                    findViewById<TextView>(R.id.tv_price)?.text = model?.getGroupPrice()

                } else {
                    findViewById<TextView>(R.id.tv_price)?.text = model?.getPrice()
                }
                findViewById<TextView>(R.id.tv_stock).text =
                    "库存：${model?.product?.totalStock}"
                findViewById<TextView>(R.id.tv_spec).text =
                    "请选择规格"
                // The limit label is shown only for a positive limitCount, and a null limit counts
                // as 0 and hides it.
                findViewById<TextView>(R.id.tv_limit).setShow((model?.product?.limitCount ?: 0) > 0)
                findViewById<TextView>(R.id.tv_limit).text =
                    "商品限购${model?.product?.limitCount}件"

                // With no spec resolved, stock becomes the product's total stock, or 0 when that
                // is missing.
                stock = model?.product?.totalStock ?: 0
            }
        }
    }
}
