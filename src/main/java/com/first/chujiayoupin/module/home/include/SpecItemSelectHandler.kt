/*
 * Handles a tap on a second-level spec chip in the bargain spec picker, taking a deselect path or
 * a select path depending on the tapped view's selected flag. Both paths write the second-level
 * choice into the shared BargainFreeView state. They then recompute which chips in each FlowLayout
 * stay enabled by checking the model's sepList against the other level's choice. Finally they look
 * up the sepList entry for the full selection: a match fills in price, stock and summary and caps
 * the quantity, while no match restores the product-level display. freeView.selectSpec1 is only
 * read here, so the first-level choice must be stored by other code before it can narrow anything.
 */
package com.first.chujiayoupin.module.home.include

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.BargainInfo
import com.first.chujiayoupin.module.home.ui.BargainFreeView
import com.ppx.kotlin.utils.inject.notifyAny

/**
 * Click handler for a second-level spec item: toggles its selection, enables only the
 * spec items that still combine with the current choice and refreshes price, stock and summary.
 */
class SpecItemSelectHandler(
    private val freeView: BargainFreeView,
    private val specItem: View,
    private val specModel: BargainInfo.BargainInfoResults.Sep
) : (View) -> Unit {


    /**
     * A tap on a chip that is already selected takes the deselect path; any other tap takes the
     * select path. The select path styles the constructor's specItem rather than the item passed
     * in.
     */
    override fun invoke(item: View) {
        if (item.isSelected) {
            // notifyAny is called with -1 on the second-level layout, and selectSpec2 is then set
            // to an empty string before the availability passes below read it.
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.notifyAny(-1)
            freeView.selectSpec2 = ""
            // With a first-level choice stored, every second-level chip is disabled first. Then
            // only chips whose label equals the specValue2 of some sepList entry with that
            // specValue are enabled again. Example: entries (Red,S), (Red,M) and (Blue,L) with
            // selectSpec1 Red leave S and M enabled and L disabled.
            if (freeView.selectSpec1.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        // The container and its tv_spec_name label are switched together, so their
                        // enabled states stay in step.
                        linearLayout.isEnabled = false
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
                // Every matching sepList entry rescans all chips, so the work is entries times
                // chips. A label matched by several entries is simply enabled again.
                freeView.model?.sepList?.forEach {
                    if (freeView.selectSpec1 == it.specValue) {
                        freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                            for (index in 0 until childCount) {
                                val linearLayout = getChildAt(index)
                                if (linearLayout.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2) {
                                    linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled =
                                        true
                                    linearLayout.isEnabled = true
                                }
                            }
                        }
                    }
                }
            } else {
                // Without a first-level choice there is no constraint, so every second-level chip
                // is enabled.
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = true
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }


            // This mirrors the pass above in the other direction. First-level chips are limited to
            // the specValue of entries whose specValue2 equals selectSpec2, or all of them are
            // enabled when that check fails.
            if (freeView.selectSpec2.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = false
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
                freeView.model?.sepList?.forEach {
                    if (freeView.selectSpec2 == it.specValue2) {
                        freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                            for (index in 0 until childCount) {
                                val linearLayout = getChildAt(index)
                                if (linearLayout.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue) {
                                    linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled =
                                        true
                                    linearLayout.isEnabled = true
                                }
                            }
                        }
                    }
                }
            } else {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = true
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }


            // When specs2 has entries, a match needs a stored second-level choice and an entry
            // matching both values. When specs2 is empty, the first-level value alone picks the
            // entry. If specs2 has entries but there is no second-level choice, the result is
            // null. Example: specs2 [S,M], selectSpec1 Red and selectSpec2 M find the (Red,M)
            // entry.
            val checkSp =
                if (freeView.specs2.isNotEmpty() && freeView.selectSpec2.isNotNull()) freeView.model?.sepList?.find {
                    freeView.selectSpec1 == it.specValue && freeView.selectSpec2 == it.specValue2
                } else if (freeView.specs2.isEmpty()) freeView.model?.sepList?.find { freeView.selectSpec1 == it.specValue } else null
            if (checkSp != null) {
                // sp repeats the checkSp lookup with the same inputs, so inside let it is the
                // entry that passed the null check.
                val sp =
                    if (freeView.specs2.isNotEmpty() && freeView.selectSpec2.isNotNull()) freeView.model?.sepList?.find {
                        freeView.selectSpec1 == it.specValue && freeView.selectSpec2 == it.specValue2
                    } else if (freeView.specs2.isEmpty()) freeView.model?.sepList?.find { freeView.selectSpec1 == it.specValue } else null
                sp?.let {
                    freeView.v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.apply {
                        loadImageRes(
                            freeView.model?.imgUrl, placeholder = R.mipmap.goods_pic
                        )
                    }
                    // The price comes from the matched entry through to2Double, not from the
                    // product-level price.
                    freeView.v?.findViewById<TextView>(R.id.h_tv_price)?.text = it.price.to2Double()
                    freeView.v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:${it.realStock}"
                    // The summary adds "-" and specValue2 only when the entry has a second value,
                    // giving for example "已选择: Red -M".
                    freeView.v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                        "已选择: ${it.specValue} ${if (it.specValue2.isNotNull()) "-" + it.specValue2 else ""}"
                    // The elvis operator binds before >, so a blank or non-numeric quantity counts
                    // as 0 and is never capped. On this path the cap uses whatever freeView.stock
                    // already holds.
                    if (freeView.v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()
                            ?.toIntOrNull() ?: 0 > freeView.stock
                    ) {
                        // Example: a quantity of 5 against a stock of 3 rewrites the field to "3".
                        freeView.v?.findViewById<EditText>(R.id.h_et_num)?.setText(freeView.stock.toString())
                    }
                }
            } else {
                // Without a complete match, the panel falls back to product-level title, image,
                // price and total stock. freeView.stock becomes totalStock, or 0 when model is
                // null, so later quantity caps use the whole product's stock.
                freeView.v?.apply {
                    findViewById<TextView>(R.id.h_goods_title).text = "规格"
                    findViewById<ImageView>(R.id.h_ic_goods_pic).loadImageRes(freeView.model?.imgUrl,placeholder = R.mipmap.goods_pic  )
                    findViewById<TextView>(R.id.h_tv_price).text = freeView.model?.price.toString()
                    findViewById<TextView>(R.id.h_tv_stock).text = "库存：${freeView.model?.totalStock}"
                    findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
                    freeView.stock = freeView.model?.totalStock ?: 0
                }
            }
        } else {
            // The chip container and its label are marked selected and the text is turned white.
            // The chip's specValue2 is then stored as the second-level choice before availability
            // is recomputed.
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            specItem.isSelected = true
            specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(Color.WHITE)
            freeView.selectSpec2 = specModel.specValue2
            // Second-level availability depends only on selectSpec1, which this tap does not
            // change, but it is rebuilt with the same disable-then-enable pass.
            if (freeView.selectSpec1.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = false
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
                freeView.model?.sepList?.forEach {
                    if (freeView.selectSpec1 == it.specValue) {
                        freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                            for (index in 0 until childCount) {
                                val linearLayout = getChildAt(index)
                                if (linearLayout.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2) {
                                    linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled =
                                        true
                                    linearLayout.isEnabled = true
                                }
                            }
                        }
                    }
                }
            } else {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = true
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }


            // With the new second-level choice stored, first-level chips are narrowed to those
            // that pair with it in some sepList entry.
            if (freeView.selectSpec2.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = false
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                }
                freeView.model?.sepList?.forEach {
                    if (freeView.selectSpec2 == it.specValue2) {
                        freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                            for (index in 0 until childCount) {
                                val linearLayout = getChildAt(index)
                                if (linearLayout.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue) {
                                    linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled =
                                        true
                                    linearLayout.isEnabled = true
                                }
                            }
                        }
                    }
                }
            } else {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.apply {
                    for (index in 0 until childCount) {
                        val linearLayout = getChildAt(index)
                        linearLayout.isEnabled = true
                        linearLayout.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                    }
                }
            }


            // The lookup rules are the same as on the deselect path. The newly stored value
            // completes the pair when a first-level value is already present.
            val checkSp =
                if (freeView.specs2.isNotEmpty() && freeView.selectSpec2.isNotNull()) freeView.model?.sepList?.find {
                    freeView.selectSpec1 == it.specValue && freeView.selectSpec2 == it.specValue2
                } else if (freeView.specs2.isEmpty()) freeView.model?.sepList?.find { freeView.selectSpec1 == it.specValue } else null
            if (checkSp != null) {
                val sp =
                    if (freeView.specs2.isNotEmpty() && freeView.selectSpec2.isNotNull()) freeView.model?.sepList?.find {
                        freeView.selectSpec1 == it.specValue && freeView.selectSpec2 == it.specValue2
                    } else if (freeView.specs2.isEmpty()) freeView.model?.sepList?.find { freeView.selectSpec1 == it.specValue } else null
                sp?.let {
                    freeView.v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.apply {
                        loadImageRes(
                            freeView.model?.imgUrl, placeholder = R.mipmap.goods_pic
                        )
                    }
                    freeView.v?.findViewById<TextView>(R.id.h_tv_price)?.text = it.price.to2Double()
                    freeView.v?.findViewById<TextView>(R.id.h_tv_stock)?.text = "库存:${it.realStock}"
                    freeView.v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                        "已选择: ${it.specValue} ${if (it.specValue2.isNotNull()) "-" + it.specValue2 else ""}"
                    // Here stock is refreshed from the matched entry first, so the cap below uses
                    // that entry's realStock.
                    freeView.stock = it.realStock
                    // fp is true only when the parsed quantity, or 0 if blank or non-numeric,
                    // exceeds the new stock. For example, 10 against a realStock of 4 resets the
                    // field to "4".
                    val fp = freeView.v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()?.toIntOrNull() ?: 0 > freeView.stock
                    if (fp) {
                        freeView.v?.findViewById<EditText>(R.id.h_et_num)?.setText(freeView.stock.toString())
                    }
                }
            } else {
                // An incomplete or unmatched selection restores the product-level display and
                // total stock, the same way as the deselect path.
                freeView.v?.apply {
                    findViewById<TextView>(R.id.h_goods_title).text = "规格"
                    findViewById<ImageView>(R.id.h_ic_goods_pic).loadImageRes(freeView.model?.imgUrl,placeholder = R.mipmap.goods_pic  )
                    findViewById<TextView>(R.id.h_tv_price).text = freeView.model?.price.toString()
                    findViewById<TextView>(R.id.h_tv_stock).text = "库存：${freeView.model?.totalStock}"
                    findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
                    freeView.stock = freeView.model?.totalStock ?: 0
                }
            }
        }
    }
}
