/*
 * Extension functions on GoodsSpecificationView drive a two-row product spec picker. classifyList
 * builds one tappable chip per distinct first and second spec value from model.product.specs, and
 * records them in specs and specs2 in the same order as the FlowLayout children. Tapping a chip
 * stores its value in selectSpec1 or selectSpec2 and calls initSpecs, which enables only the chips
 * that pair with the other row's choice and still have stock; initTitle then refreshes the price,
 * stock and chosen-spec text. getSpecModel resolves the two selections to one spec entry,
 * verifySpec checks the quantity and selection, and createReqModel packs the result into an
 * ROrderConfirm. classifyList must run first, because hasTwoSpec and the index-based enabling read
 * specs and specs2.
 */
package com.first.chujiayoupin.module.commodity.goods.include

import android.util.Log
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
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.home.ui.HomeView
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio

/**
 * 分类列表
 */
fun GoodsSpecificationView.classifyList() {
    // Both lists and both rows are cleared first so a repeated call rebuilds from scratch; the
    // lists must stay index-aligned with the chips, since initSpecs looks up specs.getOrNull(i)
    // for child i.
    specs.clear()
    specs2.clear()
    v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.removeAllViews()
    v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.removeAllViews()

    // Spec entries are combinations, so a first value may appear in several entries and only its
    // first occurrence becomes a chip; entries (Red,S),(Red,M),(Blue,M) give row 1 Red, Blue and
    // row 2 S, M.
    model?.product?.specs?.forEach { spec ->
        if (specs.firstOrNull { it.specValue == spec.specValue } == null) {
            v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.addView(getSpecItemView1(spec))
            specs.add(spec)

            // specString holds an earlier choice joined by 、, such as Red、M; part 0 is matched
            // against row 1, and its chip index is remembered so it can be reselected below.
            if ((isNotNull(specString)) && (spec.specValue == specString?.split("、")?.get(0))) {
                specPosition = specs.size - 1
                selectSpec1 = spec.specValue
            }
        }
        // The second row is built only when the product has a non-empty specTitle2 and this entry
        // has a second value.
        if (model?.product?.specTitle2 != null && isNotNull(model?.product?.specTitle2)) {
            if (isNotNull(spec.specValue2)) { //第2规格
                if (specs2.firstOrNull { it.specValue2 == spec.specValue2 } == null) {
                    v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.addView(getSpecItemView2(spec))
                    specs2.add(spec)

                    // Part 1 of specString is matched against the second values in the same way.
                    if ((isNotNull(specString)) && (spec.specValue2 == specString?.split("、")?.get(1))) {
                        spec2Position = specs2.size - 1
                        selectSpec2 = spec.specValue2
                    }
                }
            }
        }
    }

    // Both rows get notifyAny(-1) first; the second row and its title are then shown or hidden by
    // the same specTitle2 test used while building.
    v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(-1)
    v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(-1)
    v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.setShow(model?.product?.specTitle2 != null && isNotNull(model?.product?.specTitle2))
    v?.findViewById<TextView>(R.id.tv_title_spec_1)?.text = model?.product?.specTitle
    v?.findViewById<TextView>(R.id.tv_title_spec_2)?.text = model?.product?.specTitle2
    v?.findViewById<TextView>(R.id.tv_title_spec_2)?.setShow(model?.product?.specTitle2 != null && isNotNull(model?.product?.specTitle2))

    // specString is dereferenced with !!, so it must be non-null here; a non-empty value restores
    // the earlier quantity and selection.
    if (specString!!.length > 0) {//当前已有规格
        v?.findViewById<EditText>(R.id.et_num)?.setText("${specNum}")

        // With a single spec entry, index 0 is passed to notifyAny in both rows and the method
        // returns early, leaving tv_spec unchanged.
        if (model?.product?.specs?.size == 1) {
            v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(0)
            v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(0)
            return
        }
        v?.run { findViewById<TextView>(R.id.tv_spec).text = "已选择:${specString}" }
        v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(specPosition)
        v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(spec2Position)
    } else {
        // With no earlier choice, a product with exactly one spec entry still has index 0 passed
        // to notifyAny in both rows.
        if (model?.product?.specs?.size == 1) {
            v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(0)
            v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(0)
        }
    }
}

/**
 * 设置默认标题
 */
fun GoodsSpecificationView.defaultTitle() {
    v?.run {
        // The title joins specTitle and specTitle2 with a space; specTitle is forced with !! and
        // must be set, while a missing specTitle2 becomes an empty string.
        findViewById<TextView>(R.id.goods_title).text = TextStorage().addText(model?.product?.specTitle!!).addText(" " + (model?.product?.specTitle2 ?: "")).spb
        // The product image is restored only when neither row has a selection, so a picture set by
        // setImage stays while one row is still chosen.
        if (isNull(selectSpec1) && isNull(selectSpec2)) {
            findViewById<ImageView>(R.id.ic_goods_pic).loadImageRes(model?.product?.imgUrl, 0, R.mipmap.goods_pic)
        }
        findViewById<TextView>(R.id.tv_price).text = model?.price
        findViewById<TextView>(R.id.tv_stock).text = "库存：" + model?.product?.totalStock
        findViewById<TextView>(R.id.tv_spec).text = "请选择规格"
        // The limit label shows only for a positive limitCount; a null limit counts as 0 and hides
        // it.
        findViewById<TextView>(R.id.tv_limit).setShow((model?.product?.limitCount ?: 0) > 0)
        findViewById<TextView>(R.id.tv_limit).text = "商品限购" + model?.product?.limitCount + "件"
        // stock falls back to the product total; initTitle replaces it with one entry's realStock
        // once a spec resolves.
        stock = model?.product?.totalStock ?: 0
    }
}

/**
 *  初始化规格
 *
 */
fun GoodsSpecificationView.initSpecs() {
    //如果有第1规格
    if (isNotNull(selectSpec1)) {

        // With a row-1 choice, every row-2 chip is disabled and then re-enabled only if some entry
        // pairs the chosen first value with that chip's text and has realStock above 0. With
        // entries (Red,S,3),(Red,M,0),(Blue,M,5) and Red chosen, S is enabled and M stays
        // disabled.
        v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
            for (i in 0..this.childCount - 1) {
                this.getChildAt(i).run {
                    this.isEnabled = false
                    this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                }
            }
        }

        model?.product?.specs?.forEach {
            if (selectSpec1 == it.specValue) {
                v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
                    for (i in 0..this.childCount - 1) {
                        val v = this.getChildAt(i)
                        if (v.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue2 && it.realStock > 0) {
                            v.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            v.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        // With no row-1 choice, chip i is enabled when any entry with the second value of
        // specs2[i] has stock; this relies on specs2 following the child order.
        v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.run {
            for (i in 0..this.childCount - 1) {
                this.getChildAt(i).run {
                    this.isEnabled = this@initSpecs.model?.product?.specs?.any { s -> s.specValue2 == this@initSpecs.specs2.getOrNull(i)?.specValue2 && s.realStock > 0 } == true
                    this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = this.isEnabled
                }
            }
        }
    }


    // The same pairing is applied in the other direction: a row-2 choice limits which row-1 chips
    // stay enabled.
    if (isNotNull(selectSpec2)) {
        v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
            for (i in 0..this.childCount - 1) {
                this.getChildAt(i).run {
                    this.isEnabled = false
                    this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = false
                }
            }
        }

        model?.product?.specs?.forEach {
            if (selectSpec2 == it.specValue2) {
                v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
                    for (i in 0..this.childCount - 1) {
                        val v = this.getChildAt(i)
                        if (v.findViewById<TextView>(R.id.tv_spec_name).text == it.specValue && it.realStock > 0) {
                            v.findViewById<TextView>(R.id.tv_spec_name).isEnabled = true
                            v.isEnabled = true
                        }
                    }
                }
            }
        }
    } else {
        v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.run {
            for (i in 0..this.childCount - 1) {
                this.getChildAt(i).run {
                    this.isEnabled = this@initSpecs.model?.product?.specs?.any { s -> s.specValue == this@initSpecs.specs.getOrNull(i)?.specValue && s.realStock > 0 } == true
                    this.findViewById<TextView>(R.id.tv_spec_name).isEnabled = this.isEnabled
                }
            }
        }
    }


    // Enabling is recomputed before the header so that the header reflects the current pair of
    // selections.
    initTitle()
}

/**
 * 获取规格View 1
 */
fun GoodsSpecificationView.getSpecItemView1(model: GoodsDetails.RepProduct.RepSpec): View {
    val specItem = context.inflate { R.layout.item_goods_spec }
    Log.w("test","inflate")
    specItem.findViewById<TextView>(R.id.tv_spec_name).text = model.specValue

    // A chip starts disabled when no entry with this first value has realStock above 0, e.g. Blue
    // with entries (Blue,S,0),(Blue,M,0).
    specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled = this.model?.product?.specs?.any { it.specValue == model.specValue && it.realStock > 0 } == true
    specItem.isEnabled = specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled

    // The first block passed to radio resets the chip to unselected with colour c999; the second
    // block handles the tap.
    specItem.radio({
        specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = false
        specItem.isSelected = false
        specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(context.getAColor(R.color.c999))
    }) {
        // When isSelected is true, the tap clears the row-1 selection through notifyAny(-1) and an
        // empty selectSpec1, which initSpecs treats as no choice.
        if (isSelected) {
            v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(-1)
            selectSpec1 = ""
            initSpecs()
        } else {
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            specItem.isSelected = true
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, used as the text colour of the chosen
            // chip.
            specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(-0x1)
            setImage(specItem, model)
            // selectSpec1 is set before initSpecs so that the second row is filtered against the
            // new value.
            selectSpec1 = model.specValue
            initSpecs()
        }
    }
    return specItem
}

/**
 * 获取规格View 2
 */
fun GoodsSpecificationView.getSpecItemView2(model: GoodsDetails.RepProduct.RepSpec): View {
    val specItem = context.inflate { R.layout.item_goods_spec }
    specItem.findViewById<TextView>(R.id.tv_spec_name).text = model.specValue2
    // Availability is judged by the second value across all entries, whatever the first row holds.
    specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled = this.model?.product?.specs?.any { it.specValue2 == model.specValue2 && it.realStock > 0 } == true
    specItem.isEnabled = specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled

    specItem.radio({
        specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = false
        specItem.isSelected = false
        specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(context.getAColor(R.color.c999))
    }) {
        // Tapping when isSelected is true clears the second-row selection in the same way as row
        // 1.
        if (isSelected) {
            v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(-1)
            selectSpec2 = ""
            initSpecs()
        } else {
            specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = true
            specItem.isSelected = true
            setImage(specItem, model)
            specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(-0x1)
            selectSpec2 = model.specValue2
            initSpecs()
        }
    }
    return specItem
}

/**
 * 设置图片
 */
fun GoodsSpecificationView.setImage(specItem: View, model: GoodsDetails.RepProduct.RepSpec) {
    // Only entries with their own imgUrl change the picture; imags then holds just that one URL,
    // and R.mipmap.goods_pic is passed to loadImageRes with it.
    if (isNotNull(model.imgUrl)) {
        imags.clear()
        imags.add(model.imgUrl)
        v?.let { v ->
            v.findViewById<ImageView>(R.id.ic_goods_pic)?.let {
                it.loadImageRes(model.imgUrl, 0, R.mipmap.goods_pic)
            }
        }
    }
}

/**
 * 初始化标题
 */
fun GoodsSpecificationView.initTitle() {
    // When the selections resolve to one entry, that entry's price, stock and values replace the
    // product-level text; otherwise defaultTitle restores it.
    if (getSpecModel() != null) {
        getSpecModel()?.run {
            this@initTitle.v?.let { v ->
                v.findViewById<TextView>(R.id.tv_price)?.let {
                    it.text = this@initTitle.model?.getPrice(id)
                }
            }
            this@initTitle.v?.findViewById<TextView>(R.id.tv_stock)?.text = "库存:${realStock}"
            // The second value is appended after 、 only when present, giving for example 已选择: Red
            // 、M.
            this@initTitle.v?.findViewById<TextView>(R.id.tv_spec)?.text = "已选择: ${specValue} " + (if (isNotNull(specValue2)) "、$specValue2" else "")
            this@initTitle.stock = realStock
            // A quantity above the entry's stock is lowered to match it, so 8 typed with realStock
            // 5 becomes 5; an empty or non-numeric entry counts as 0 and is left as typed.
            val d = this@initTitle.v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toIntOrNull() ?: 0
            if (d > this@initTitle.stock) {
                this@initTitle.v?.findViewById<EditText>(R.id.et_num)?.setText("${this@initTitle.stock}")
            }
        }
    } else {
        defaultTitle()
    }
}


/**
 * 有第2规格值
 */
fun GoodsSpecificationView.hasTwoSpec(): Boolean {
    // Reads specs2, so the result is only meaningful after classifyList has filled it.
    return specs2.isNotEmpty()
}


/**
 * 获取规格数据
 */
fun GoodsSpecificationView.getSpecModel(): GoodsDetails.RepProduct.RepSpec? {
    return model?.product?.specs?.let {
        // There are three cases: with two rows and a second choice, both values must match; with
        // one row, the first value alone decides; with two rows and no second choice, the result
        // is null, so initTitle falls back to defaultTitle.
        if (hasTwoSpec() && isNotNull(selectSpec2)) {
            it.firstOrNull { selectSpec1 == it.specValue && selectSpec2 == it.specValue2 }
        } else {
            if (!hasTwoSpec()) {
                it.firstOrNull { selectSpec1 == it.specValue }
            } else {
                null
            }
        }
    }
}

/**
 * 验证规格
 */
fun GoodsSpecificationView.verifySpec(): Boolean {
    // Checks run in order and stop at the first failure with a toast: empty quantity, quantity of
    // 0 or less, quantity over a non-zero limitCount, missing second value when two rows exist,
    // then missing first value.
    if (v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.let { isNull(it) } == true) {
        Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show()
        return false
    }
    if ((v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toInt() ?: 0) <= 0) {
        Toast.makeText(context, "购买数量不能为0", Toast.LENGTH_SHORT).show()
        return false
    }
    // A limitCount of 0 or null means no limit; with limitCount 3, a quantity of 4 is rejected.
    if ((model?.product?.limitCount ?: 0) != 0 && (v?.findViewById<EditText>(R.id.et_num)?.text?.toString()?.toInt() ?: 0) > (model?.product?.limitCount ?: 0)) {
        Toast.makeText(context, "商品限购" + model?.product?.limitCount + "件", Toast.LENGTH_SHORT).show()
        return false
    }
    if (hasTwoSpec() && isNull(selectSpec2)) {
        Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show()
        return false
    }
    if (isNull(selectSpec1)) {
        Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show()
        return false
    }
    return true
}

/**
 * 创建请求Model
 */
fun GoodsSpecificationView.createReqModel(): ROrderConfirm {
    // Without a resolved entry the spec id is sent as an empty string; the quantity is sent as raw
    // text, and v!! requires the view to exist.
    return ROrderConfirm((getSpecModel()?.id ?: ""), v!!.findViewById<EditText>(R.id.et_num).text.toString(), HomeView.shopNo, soikeid.toString(), giftid)
}
