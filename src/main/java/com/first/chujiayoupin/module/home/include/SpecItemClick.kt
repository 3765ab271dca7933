/*
 * Handles a tap on an option in the first spec row of a bargain goods view. It toggles that option
 * and writes the choice into shared fields on BargainFreeView2 (selectSpec1, specId, stock), which
 * the other row also fills. It then recomputes which options in both rows stay selectable and
 * refreshes the picture, price, stock and summary. refreshFlows and updateSelection must run after
 * the fields are written, since both read only those fields.
 */
package com.first.chujiayoupin.module.home.include

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MineBargainListModel
import com.first.chujiayoupin.module.home.ui.BargainFreeView2
import com.ppx.kotlin.utils.inject.notifyAny

class SpecItemClick(private val freeView: BargainFreeView2, private val specItem: View, private val clickedSep: MineBargainListModel.Result.Sep) : (View) -> Unit {
    override fun invoke(v: View) {
        // A tap on an already selected option clears selectSpec1, so refreshFlows then re-enables
        // every option in the second row.
        if (v.isSelected) {
            // 反选
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.notifyAny(-1)
            freeView.selectSpec1 = ""
        } else {
            // 选择
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            specItem.isSelected = true
            specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(Color.WHITE)
            freeView.selectSpec1 = clickedSep.specValue
            freeView.specId = clickedSep.id
        }
        refreshFlows()
        updateSelection()
    }

    // Enables in each spec row only the options that combine with the value selected in the other row.
    private fun refreshFlows() {
        // With a first-row value chosen, the second row is disabled first. Then each sepList entry
        // whose specValue matches re-enables its specValue2 option. For example, entries (Red,S)
        // and (Red,M) with Red chosen leave only S and M enabled.
        if (freeView.selectSpec1.isNotNull()) {
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.setSpecChildrenEnabled(false)
            freeView.model?.sepList?.forEach {
                if (freeView.selectSpec1 == it.specValue) {
                    freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.enableSpecChildrenMatching(it.specValue2)
                }
            }
        } else {
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.setSpecChildrenEnabled(true)
        }
        // This mirrors the block above: a chosen second-row value limits the first row to the
        // specValue of the entries that match it.
        if (freeView.selectSpec2.isNotNull()) {
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.setSpecChildrenEnabled(false)
            freeView.model?.sepList?.forEach {
                if (freeView.selectSpec2 == it.specValue2) {
                    freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.enableSpecChildrenMatching(it.specValue)
                }
            }
        } else {
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.setSpecChildrenEnabled(true)
        }
    }

    // Shows the chosen spec's stock and description, or the goods' defaults when no spec matches.
    private fun updateSelection() {
        // If the goods have a second row, both values must match one entry. If they have none,
        // specValue alone decides. A second row that exists but is still unselected gives null,
        // which shows the defaults.
        val selectedSep = if (freeView.specs2.isNotEmpty() && freeView.selectSpec2.isNotNull()) {
            freeView.model?.sepList?.firstOrNull { it.specValue == freeView.selectSpec1 && it.specValue2 == freeView.selectSpec2 }
        } else if (freeView.specs2.isEmpty()) {
            freeView.model?.sepList?.firstOrNull { it.specValue == freeView.selectSpec1 }
        } else null
        if (selectedSep != null) {
            freeView.v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImage(freeView.model?.imgUrl, error = R.mipmap.goods_pic)
            freeView.v?.findViewById<TextView>(R.id.h_tv_price)?.text = (freeView.model?.price).toString()
            freeView.v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:${selectedSep.realStock}"
            freeView.v?.findViewById<TextView>(R.id.h_tv_spec)?.text = "已选择: ${selectedSep.specValue} ${if (selectedSep.specValue2.isNotNull()) "-" + selectedSep.specValue2 else ""}"
            freeView.stock = selectedSep.realStock
            // Quantity text that is not a number counts as 0. A quantity above the new stock is
            // lowered to it, so 5 with realStock 3 becomes 3.
            val parsed = freeView.v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()?.toIntOrNull() ?: 0
            if (parsed > freeView.stock) {
                freeView.v?.findViewById<EditText>(R.id.h_et_num)?.setText(freeView.stock.toString())
            }
        } else {
            // With no matching entry, the title joins both spec titles and the stock falls back to
            // canSaleStock, or 0 when the model is null.
            freeView.v?.let { v ->
                v.findViewById<TextView>(R.id.h_goods_title).text = TextStorage().addText(freeView.model?.specTitle!!).addText(" ${freeView.model?.specTitle2!!}").spb
                v.findViewById<ImageView>(R.id.h_ic_goods_pic).loadImage(freeView.model?.imgUrl, error = R.mipmap.goods_pic)
                v.findViewById<TextView>(R.id.h_tv_price).text = (freeView.model?.price).toString()
                v.findViewById<TextView>(R.id.h_tv_stock).text = "库存：${freeView.model?.canSaleStock}"
                v.findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
                freeView.stock = freeView.model?.canSaleStock ?: 0
            }
        }
    }

    /**
     * The child and its tv_spec_name label are both toggled, so the container and the text agree.
     */
    private fun ViewGroup.setSpecChildrenEnabled(enabled: Boolean) {
        (0 until childCount).forEach {
            getChildAt(it).isEnabled = enabled
            getChildAt(it).findViewById<TextView>(R.id.tv_spec_name).isEnabled = enabled
        }
    }

    /**
     * This only enables options and never disables others, so callers disable the whole row before
     * calling it.
     */
    private fun ViewGroup.enableSpecChildrenMatching(text: String?) {
        (0 until childCount).forEach {
            val tvSpecName = getChildAt(it).findViewById<TextView>(R.id.tv_spec_name)
            if (tvSpecName.text == text) {
                getChildAt(it).findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                getChildAt(it).isEnabled = true
            }
        }
    }
}
