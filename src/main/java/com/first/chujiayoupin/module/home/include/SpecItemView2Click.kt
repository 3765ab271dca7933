/*
 * Handles a tap on one option in the second specification row of a product panel, storing it as
 * the chosen second value and then refreshing the whole panel from state shared on
 * BargainFreeView2. The tap first writes selectSpec2. Next, each option row is enabled or narrowed
 * using the value pairs in sepList. Last, the sepList entry that matches the current selection, if
 * any, sets the picture, price, stock, summary text and quantity cap; otherwise product-level
 * values are shown.
 */
package com.first.chujiayoupin.module.home.include

import android.graphics.Color
import android.view.View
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
import org.jetbrains.anko.textColor

/**
 * Implements a plain function type so an instance can be passed directly as a click listener; view
 * is the option's item view and sep supplies the value stored on selection.
 */
class SpecItemView2Click(private val bargainView: BargainFreeView2, private val view: View, private val sep: MineBargainListModel.Result.Sep) :
    (View) -> Unit {
    override fun invoke(clickedView: View) {
        // Tapping an already selected option clears selectSpec2; otherwise notifyAny(-1) runs on
        // the row before this item is marked selected and its label turns white.
        if (clickedView.isSelected) {
            bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(-1)
            bargainView.selectSpec2 = ""
        } else {
            bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(-1)
            view.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            view.isSelected = true
            view.findViewById<TextView>(R.id.tv_spec_name).textColor = Color.WHITE
            // This reads the constructor's sep; the local sep declared further down shadows it.
            bargainView.selectSpec2 = sep.specValue2
        }
        // Limits the second row to values paired with the chosen first value: all items are
        // disabled, then each sepList entry whose specValue equals selectSpec1 re-enables the item
        // labelled with its specValue2. With entries (Red,S), (Red,M), (Blue,L) and selectSpec1
        // Red, S and M end enabled and L disabled.
        if (bargainView.selectSpec1.isNotNull()) {
            bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.run {
                for (i in 0 until childCount) {
                    val view1 = this.getChildAt(i)
                    view1.isEnabled = false
                    view1.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                }
            }
            bargainView.model?.sepList?.forEach {
                if (bargainView.selectSpec1 == it.specValue) {
                    bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.run {
                        for (i in 0 until childCount) {
                            val view1 = this.getChildAt(i)
                            // The label's displayed text is compared with the value, so items must
                            // show the raw specValue2.
                            if (view1.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2) {
                                view1.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                view1.isEnabled = true
                            } }
                    }
                }
            }
        } else {
            // With no first value chosen, every second-row item is enabled.
            bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.run {
                for (i in 0 until childCount) {
                    val view1 = this.getChildAt(i)
                    view1.isEnabled = true
                    view1.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                }
            }
        }
        // Same pass for the first row, keyed on selectSpec2 and matching labels against specValue.
        if (bargainView.selectSpec2.isNotNull()) {
            bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.run {
                for (i in 0 until childCount) {
                    getChildAt(i).run {
                        this.isEnabled = false
                        this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
            }
            bargainView.model?.sepList?.forEach {
                if (bargainView.selectSpec2 == it.specValue2) {
                    bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.run {
                        for (i in 0 until childCount) {
                            getChildAt(i).run {
                                if (this.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue) {
                                    this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    this.isEnabled = true
                                } }
                        }
                    }
                }
            }
        } else {
            bargainView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.run {
                for (i in 0 until this.childCount) {
                    this.getChildAt(i).run {
                        this.isEnabled = true
                        this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }
        }
        // Entry matching the current selection; with a second spec both values must be chosen
        var sep: MineBargainListModel.Result.Sep? = null
        // If the second row has options, a match needs selectSpec2 set; if it has none,
        // selectSpec1 alone decides. Options present but none chosen leaves sep null and takes the
        // fallback branch.
        if (bargainView.specs2.isNotEmpty() && bargainView.selectSpec2.isNotNull()) {
            sep =
                bargainView.model?.sepList?.find { bargainView.selectSpec1 == it.specValue && bargainView.selectSpec2 == it.specValue2 }
        } else if (bargainView.specs2.isEmpty()) {
            sep = bargainView.model?.sepList?.find { bargainView.selectSpec1 == it.specValue }
        }
        if (sep != null) {
            bargainView.v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImage(bargainView.model?.imgUrl, error = R.mipmap.goods_pic)
            bargainView.v?.findViewById<TextView>(R.id.h_tv_price)?.text = bargainView.model?.price.toString()
            bargainView.v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:" + sep.realStock
            bargainView.v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                "已选择: ${sep.specValue} ${if (sep.specValue2.isNotNull()) "-${sep.specValue2}" else ""}"
            bargainView.stock = sep.realStock
            // Caps the typed quantity at the new stock: 8 with stock 5 becomes 5; text that does
            // not parse counts as 0 and is left unchanged.
            if ((bargainView.v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()?.toIntOrNull()
                    ?: 0) > bargainView.stock
            ) bargainView.v?.findViewById<EditText>(R.id.h_et_num)?.setText(bargainView.stock.toString())
        } else {
            // Without a full match, the panel shows both spec titles, the sellable stock and a
            // prompt to choose a spec, and stock becomes canSaleStock or 0.
            bargainView.v?.let {
                it.findViewById<TextView>(R.id.h_goods_title).text =
                    TextStorage().addText(bargainView.model?.specTitle!!).addText(" ${bargainView.model?.specTitle2!!}").spb
                it.findViewById<ImageView>(R.id.h_ic_goods_pic).loadImage(bargainView.model?.imgUrl, error = R.mipmap.goods_pic)
                it.findViewById<TextView>(R.id.h_tv_price).text = bargainView.model?.price.toString()
                it.findViewById<TextView>(R.id.h_tv_stock).text = "库存：${bargainView.model?.canSaleStock}"
                it.findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
                bargainView.stock = bargainView.model?.canSaleStock ?: 0
            }
        }
    }
}
