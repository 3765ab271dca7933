/*
 * Handles a click on one option in the first spec row of a bargain goods sheet held by
 * BargainFreeView. Clicking an option that is already selected clears the first choice; otherwise
 * the option's specValue is stored as selectSpec1. Either way, the handler then rebuilds which
 * options in both FlowLayout rows stay enabled, by scanning the model's sepList for combinations
 * that exist. It then looks up the Sep matching the current choices and fills the picture, price,
 * stock and selected-spec labels from that Sep, or from the model-wide values when none matches.
 * The handler reads and writes the selection state kept on freeView in selectSpec1, selectSpec2
 * and stock.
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

import org.jetbrains.anko.forEachChild
import org.jetbrains.anko.textColor

/**
 * Implements (View) -> Unit, so an instance can be passed wherever a click callback of that type
 * is expected; each instance is bound to one spec item view and the Sep it was built from.
 */
class GoodsSpecItemClick(
    private val freeView: BargainFreeView,
    private val specItem: View,
    private val specModel: BargainInfo.BargainInfoResults.Sep
) : (View) -> Unit {
    /**
     * The two branches differ only at the start: deselecting resets the first row and clears
     * selectSpec1, while selecting marks specItem and stores specModel.specValue. The enable pass,
     * the Sep lookup and the label refresh after that are the same code, except that only the
     * select branch copies the matched Sep's realStock into freeView.stock before capping the
     * quantity.
     */
    override fun invoke(clickedView: View) {
        // 再次点击已选中的规格时取消选择
        if (clickedView.isSelected) {
            // 还原
            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)
                ?.notifyAny(-1)
            // The isNotNull test just below decides whether the second row is filtered by this
            // value or fully re-enabled.
            freeView.selectSpec1 = ""
            // Filters the second row: every option is first disabled, then each Sep whose
            // specValue equals selectSpec1 re-enables the option whose text equals its specValue2.
            // For example, with sepList (红,S), (红,M), (蓝,L) and selectSpec1 红, S and M end up
            // enabled and L disabled. Both the item view and its tv_spec_name label are toggled so
            // they stay in step.
            if (freeView.selectSpec1.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)
                    ?.forEachChild {
                        it.isEnabled = false
                        it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                    }
                freeView.model?.sepList
                    ?.forEach {
                        if (freeView.selectSpec1 == it.specValue) {
                            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.forEachChild { view ->
                                if (view.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2) {
                                    view.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    view.isEnabled = true
                                }
                            }
                        }
                    }
            } else {
                // With no first choice, every second-row option is offered again.
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.forEachChild {
                    it.isEnabled = true
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                }
            }
            // Mirror of the pass above: a second choice limits the first row to the specValues
            // paired with it in sepList, so with selectSpec2 M only 红 stays enabled in the
            // example.
            if (freeView.selectSpec2.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.forEachChild {
                    it.isEnabled = false
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                }
                freeView.model?.sepList
                    ?.forEach {
                        if (freeView.selectSpec2 == it.specValue2) {
                            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.forEachChild { view ->
                                if (view.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue) {
                                    view.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    view.isEnabled = true
                                }
                            }
                        }
                    }
            } else {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.forEachChild {
                    it.isEnabled = true
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                }
            }
            // When specs2 is non-empty, the lookup needs both choices, and a second choice that
            // fails isNotNull gives null. When specs2 is empty, only specValue is compared.
            // firstOrNull returns the first Sep in sepList order if several match.
            freeView.specs2.let { listData ->
                (if (listData.isNotEmpty()) {
                    if (freeView.selectSpec2.isNotNull())
                        freeView.model?.sepList?.firstOrNull {
                            freeView.selectSpec1 == it.specValue && freeView.selectSpec2 == it.specValue2
                        }
                    else null
                } else {
                    freeView.model?.sepList?.firstOrNull {
                        freeView.selectSpec1 == it.specValue
                    }
                })?.let {
                    // 选中规格
                    val item = (if (freeView.specs2.isNotEmpty()) {
                        // The same lookup runs a second time to get the Sep, so item is the value
                        // already matched above.
                        if (freeView.selectSpec2.isNotNull())
                            freeView.model?.sepList?.firstOrNull { f ->
                                freeView.selectSpec1 == f.specValue && freeView.selectSpec2 == f.specValue2
                            }
                        else null
                    } else {
                        freeView.model?.sepList?.firstOrNull { f ->
                            freeView.selectSpec1 == f.specValue
                        }
                    })
                    item?.let { sep ->
                        freeView.v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImageRes(
                            freeView.model?.imgUrl,
                            error = R.mipmap.goods_pic
                        )
                        // The price comes from the matched Sep, formatted by to2Double, and the
                        // stock label shows that Sep's realStock.
                        freeView.v?.findViewById<TextView>(R.id.h_tv_price)?.text =
                            sep.price.to2Double()
                        freeView.v?.findViewById<TextView>(R.id.h_tv_stock)?.text =
                            "库存:" + sep.realStock
                        // For the example pair this reads "已选择: 红 -M"; without a specValue2 the
                        // dash part is empty and only a trailing space follows the first value.
                        freeView.v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                            "已选择: ${sep.specValue} ${
                                if (sep.specValue2.isNotNull()) "-${sep.specValue2}" else ""
                            }"
                        // A quantity above freeView.stock is cut down to it. On this path stock is
                        // not reassigned first, so the cap uses whatever value freeView held
                        // before this click.
                        val number =
                            freeView.v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()
                                ?.toIntOrNull() ?: 0
                        if (number > freeView.stock) {
                            freeView.v?.findViewById<EditText>(R.id.h_et_num)?.setText(freeView.stock.toString())
                        }
                    }
                } ?: run {
                    // Runs when no Sep matches, for example when a second row exists but nothing
                    // is chosen in it. The sheet falls back to the goods-level price and
                    // totalStock and shows a prompt to pick a spec. It only runs if freeView.v
                    // exists, and unlike the matched path these findViewById results are used
                    // without null checks.
                    freeView.v?.let { itemView ->
                        itemView.findViewById<TextView>(R.id.h_goods_title).text = "规格"
                        itemView.findViewById<ImageView>(R.id.h_ic_goods_pic)
                            .loadImageRes(freeView.model?.imgUrl, error = R.mipmap.goods_pic)
                        itemView.findViewById<TextView>(R.id.h_tv_price).text =
                            freeView.model?.price.toString()
                        itemView.findViewById<TextView>(R.id.h_tv_stock).text =
                            "库存：${freeView.model?.totalStock}"
                        itemView.findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
                        // Sets the quantity cap to totalStock, or 0 when there is no model; unlike
                        // the matched path, the quantity field is not trimmed here.
                        freeView.stock = freeView.model?.totalStock ?: 0
                    }
                }
            }
        } else {
            // Marks the item and its label as selected and paints the label white; this branch
            // changes no other first-row item.
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            specItem.isSelected = true
            specItem.findViewById<TextView>(R.id.tv_spec_name).textColor = Color.WHITE
            // From here the code repeats the deselect path with the new first choice, so any
            // change to the filtering, lookup or label refresh has to be made in both branches.
            freeView.selectSpec1 = specModel.specValue
            if (freeView.selectSpec1.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.forEachChild {
                    it.isEnabled = false
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                }
                freeView.model?.sepList
                    ?.forEach {
                        if (freeView.selectSpec1 == it.specValue) {
                            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.forEachChild { view ->
                                if (view.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2) {
                                    view.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    view.isEnabled = true
                                }
                            }
                        }
                    }
            } else {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_2)?.forEachChild {
                    it.isEnabled = true
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                }
            }
            if (freeView.selectSpec2.isNotNull()) {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.forEachChild {
                    it.isEnabled = false
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                }
                freeView.model?.sepList
                    ?.forEach {
                        if (freeView.selectSpec2 == it.specValue2) {
                            freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.forEachChild { view ->
                                if (view.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue) {
                                    view.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                                    view.isEnabled = true
                                }
                            }
                        }
                    }
            } else {
                freeView.v?.findViewById<FlowLayout>(R.id.h_fll_spec_1)?.forEachChild {
                    it.isEnabled = true
                    it.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                }
            }
            // Same two-mode lookup as in the deselect branch; picking a first option while a
            // second row exists and selectSpec2 fails isNotNull leads to the fallback below.
            freeView.specs2.let { listData ->
                (if (listData.isNotEmpty()) {
                    if (freeView.selectSpec2.isNotNull())
                        freeView.model?.sepList?.firstOrNull {
                            freeView.selectSpec1 == it.specValue && freeView.selectSpec2 == it.specValue2
                        }
                    else null
                } else {
                    freeView.model?.sepList?.firstOrNull {
                        freeView.selectSpec1 == it.specValue
                    }
                })?.let {
                    // 选中规格
                    val item = (if (freeView.specs2.isNotEmpty()) {
                        if (freeView.selectSpec2.isNotNull())
                            freeView.model?.sepList?.firstOrNull { f ->
                                freeView.selectSpec1 == f.specValue && freeView.selectSpec2 == f.specValue2
                            }
                        else null
                    } else {
                        freeView.model?.sepList?.firstOrNull { f ->
                            freeView.selectSpec1 == f.specValue
                        }
                    })
                    // Unlike the deselect branch, stock is set from sep.realStock before the
                    // quantity check, so the cap follows the chosen combination: with realStock 5
                    // and an entered 12, the field is reset to 5.
                    item?.let { sep ->
                        freeView.v?.findViewById<ImageView>(R.id.h_ic_goods_pic)?.loadImageRes(
                            freeView.model?.imgUrl,
                            error = R.mipmap.goods_pic
                        )
                        freeView.v?.findViewById<TextView>(R.id.h_tv_price)?.text =
                            sep.price.to2Double()
                        freeView.v?.findViewById<TextView>(R.id.h_tv_stock)?.text =
                            "库存:" + sep.realStock
                        freeView.v?.findViewById<TextView>(R.id.h_tv_spec)?.text =
                            "已选择: ${sep.specValue} ${
                                if (sep.specValue2.isNotNull()) "-${sep.specValue2}" else ""
                            }"
                        val number =
                            freeView.v?.findViewById<EditText>(R.id.h_et_num)?.text?.toString()
                                ?.toIntOrNull() ?: 0
                        // An empty or non-numeric quantity reads as 0 and is kept. A larger value
                        // is capped at freeView.stock, which this path takes from the matched Sep.
                        freeView.stock = sep.realStock
                        if (number > freeView.stock) {
                            freeView.v?.findViewById<EditText>(R.id.h_et_num)?.setText(freeView.stock.toString())
                        }
                    }
                } ?: run {
                    // Same fallback as in the deselect branch: goods-level price, totalStock, a
                    // spec prompt, and the stock cap reset to totalStock or 0.
                    freeView.v?.let { itemView ->
                        itemView.findViewById<TextView>(R.id.h_goods_title).text = "规格"
                        itemView.findViewById<ImageView>(R.id.h_ic_goods_pic)
                            .loadImageRes(freeView.model?.imgUrl, error = R.mipmap.goods_pic)
                        itemView.findViewById<TextView>(R.id.h_tv_price).text =
                            freeView.model?.price.toString()
                        itemView.findViewById<TextView>(R.id.h_tv_stock).text =
                            "库存：${freeView.model?.totalStock}"
                        itemView.findViewById<TextView>(R.id.h_tv_spec).text = "请选择规格"
                        freeView.stock = freeView.model?.totalStock ?: 0
                    }
                }
            }
        }
    }

}
