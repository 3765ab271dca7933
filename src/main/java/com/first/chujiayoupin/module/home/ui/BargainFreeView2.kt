/*
 * Builds the content of a spec-selection popup for a bargain item. setModel fills the header and
 * one chip row per spec dimension from a MineBargainListModel.Result, and close wires up the close
 * and confirm buttons. The specs and specs2 lists are shared state: setModel rebuilds them and
 * verifySpec reads them. On confirm, verifySpec checks selectSpec1 and selectSpec2, and then
 * either an address picker opens in a popup or a not-logged-in toast appears. In both cases the
 * caller's callback is invoked with 0.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MineBargainListModel
import com.first.chujiayoupin.module.commodity.goods.ui.ReducePriceAddressView2
import com.first.chujiayoupin.module.home.include.getSpecItemView1
import com.first.chujiayoupin.module.home.include.getSpecItemView2
import com.ppx.kotlin.utils.inject.notifyAny
import kotlinx.android.synthetic.main.pop_specification_free_view.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class BargainFreeView2(context: Context) : BaseView(context) {

    var model: MineBargainListModel.Result? = null
    var addressId = 0
    var specId = 0
    var giftid = ""

    override fun initData() {

    }

    /**
     * Stores the model and ids and returns this so calls can be chained; when view is null, only
     * these fields change and nothing on screen is updated.
     */
    fun setModel(model: MineBargainListModel.Result, soikeid: Int, giftid: String): BargainFreeView2 {
        this.model = model
        this.soikeid = soikeid
        this.giftid = giftid
        if (view != null) {
            v?.apply {
                // The first title is forced non-null here; a missing specTitle2 adds an empty suffix,
                // as the code below treats it as optional.
                h_goods_title.text = TextStorage().addText(model.specTitle!!).addText(" ${model.specTitle2 ?: ""}").spb
                h_ic_goods_pic.loadImage(model.imgUrl, 0, R.mipmap.goods_pic)
                h_tv_price.text = model.price.toString()
                h_tv_stock.text = "库存：${model.canSaleStock}"
                h_tv_spec.text = "请选择规格"
                stock = model.canSaleStock
            }
            // Clearing both lists and both chip rows first keeps a repeated setModel call from
            // duplicating chips.
            specs.clear()
            specs2.clear()
            v?.h_fll_spec_1?.removeAllViews()
            v?.h_fll_spec_2?.removeAllViews()
            // One chip per distinct value of each spec dimension
            model.sepList?.forEach { sub ->
                if (specs.firstOrNull { it.specValue == sub.specValue } == null) {
                    v?.h_fll_spec_1?.addView(getSpecItemView1(sub))
                    specs.add(sub)
                }
                // The second row gets an entry only when the model has a second title and that
                // entry has a second value.
                if (model.specTitle2?.isNotNull() == true && sub.specValue2.isNotNull()) {
                    if (specs2.firstOrNull { it.specValue2 == sub.specValue2 } == null) {
                        v?.h_fll_spec_2?.addView(getSpecItemView2(sub))
                        specs2.add(sub)
                    }
                }
            }
            v?.h_fll_spec_1?.notifyAny(-1)
            v?.h_fll_spec_2?.notifyAny(-1)
            v?.h_fll_spec_2?.setShow(model.specTitle2?.isNotNull() ?: false)
            v?.h_tv_title_spec_1?.text = model.specTitle
            v?.h_tv_title_spec_2?.text = model.specTitle2
            v?.h_tv_title_spec_2?.setShow(model.specTitle2?.isNotNull() ?: false)
            // A list with exactly one entry is the only case that gets the extra notifyAny(0) call
            // on each row.
            if (model.sepList?.size == 1) {
                v?.h_fll_spec_1?.notifyAny(0)
                v?.h_fll_spec_2?.notifyAny(0)
            }
        }
        return this
    }

    override fun initView() {
        initContentView(R.layout.pop_specification_free_view) {
            h_fll_spec_1.lineCount = -1
            h_fll_spec_2.lineCount = -1
        }
    }


    // Confirm opens the address picker when the user is logged in
    fun close(call: (Int) -> Unit  ){
        // Login state is read once, when close is called, so the confirm handler registered here
        // keeps that value even if the user logs in later.
        val isLogin = context.getSpData("isLogin", false)
        v!!.h_help_close?.onClick {
            call.invoke(0)

        }
        v!!.h_bt_confirm?.onClick {
            if (verifySpec()) {
                // In both branches the callback runs before anything else, so it fires before the
                // address popup is shown or the toast appears.
                if (isLogin) {
                    call.invoke(0)

                    ReducePriceAddressView2(v!!.context).apply {
                        val dialog1 = showPopup {

                        }

                        // The picker receives its own dialog handle and dismisses that dialog
                        // through its close callback.
                        setMDialog(dialog1)

                        close {
                            dialog1.dismiss()
                        }
                    }
                } else {
                    call.invoke(0)

                    ToastUtil.toast(this@BargainFreeView2.context, "没登陆")
                }
            }
        }

    }

    /**
     * soikeid starts at -1 and is overwritten by every setModel call; stock follows canSaleStock
     * only when the view exists.
     */
    var soikeid = -1
    var stock = 0
    val specs = mutableListOf<MineBargainListModel.Result.Sep>()
    val specs2 = mutableListOf<MineBargainListModel.Result.Sep>()

    var selectSpec1 = ""
    var selectSpec2 = ""

    /**
     * Shows the same toast and returns false for either missing choice; the second dimension is
     * checked first, and only when specs2 has entries.
     */
    fun verifySpec(): Boolean {
        if (specs2.isNotEmpty() && selectSpec2.isNull()) {
            ToastUtil.toast(context, "请选择商品规格")
            return false
        }

        if (selectSpec1.isNull()) {
            ToastUtil.toast(context, "请选择商品规格")
            return false
        }

        return true
    }

    /**
     * Hides the buy button and restyles the add-to-cart button, returning this for chaining.
     */
    fun setVisibility(): BargainFreeView2 {
        v?.bt_buy?.visibility = View.GONE
        v?.bt_add_to_car?.backgroundResource = R.drawable.r_eb7a_bg
        return this
    }

}
