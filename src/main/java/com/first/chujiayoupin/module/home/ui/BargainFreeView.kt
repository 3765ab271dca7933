/*
 * Shows a spec picker popup for a bargain item and turns the chosen spec into an order
 * confirmation. setModel fills the header from a BargainInfoResults and builds up to two rows of
 * spec buttons from sepList, one button per distinct value. Clicks on those buttons write
 * selectSpec1 and selectSpec2. close wires the close and confirm buttons. Confirm runs verifySpec,
 * looks up the Sep matching the selections, builds an ROrderConfirm and, if logged in, opens a
 * ReducePriceAddressView popup. Both setModel and close read the content view v, and close
 * dereferences it with !!.
 */
package com.first.chujiayoupin.module.home.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.BargainInfo.BargainInfoResults
import com.first.chujiayoupin.model.BargainInfo.BargainInfoResults.Sep
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.commodity.goods.ui.ReducePriceAddressView
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio

import kotlinx.android.synthetic.main.pop_specification_free_view.view.*
import kotlinx.android.synthetic.main.specification_view_item.view.tv_spec_name

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class BargainFreeView(context: Context) : BaseView(context) {
    var model: BargainInfoResults? = null
    var addressId = 0
    /**
     * Copied from totalStock in setModel, or 0 when the model or its totalStock is null.
     */
    var stock = 0
    /**
     * Stays -1 until setModel runs, and is sent to ROrderConfirm as text.
     */
    var soikeid = -1
    var giftid = ""
    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    fun setModel(
        model: BargainInfoResults,
        soikeid: Int,
        giftid: String
    ): BargainFreeView {
        // Everything is stored before the view work, so close reads current values even when v is
        // null.
        this.model = model
        this.soikeid = soikeid
        this.giftid = giftid
        view?.apply {
            v?.apply {
                h_goods_title.text = "规格"
                h_ic_goods_pic.loadImageRes(this@BargainFreeView.model?.imgUrl, 0, R.mipmap.goods_pic)
                h_tv_price.text =
                    "${this@BargainFreeView.model?.price.toString()}"
                h_tv_stock.text = "库存：${this@BargainFreeView.model?.totalStock}"//商品数量
                h_tv_spec.text = "请选择规格"
                stock = this@BargainFreeView.model?.totalStock ?: 0//商品数量
            }
            // Clearing both lists and both rows lets setModel run again without duplicating
            // buttons.
            specs.clear()
            specs2.clear()
            v?.h_fll_spec_1?.removeAllViews()
            v?.h_fll_spec_2?.removeAllViews()
            // Example: sepList (Red,S), (Red,M), (Blue,S) gives row one Red and Blue and row two S
            // and M, and specs keeps only the first Sep for each value.
            this@BargainFreeView.model?.sepList?.forEach { sep ->
                if (specs.find { it.specValue == sep.specValue } == null) {
                    v?.h_fll_spec_1?.apply {
                        val item = this@BargainFreeView.context.inflate { R.layout.specification_view_item }
                        item.tv_spec_name.text = sep.specValue
                        // The button is enabled when any sep carrying this value has realStock.
                        item.tv_spec_name.isEnabled = this@BargainFreeView.model?.sepList?.any { it.specValue == sep.specValue && it.realStock > 0 } == true
                        // The first lambda passed to radio returns this flag.
                        item.isEnabled = item.tv_spec_name.isEnabled
                        item.radio(
                            {
                                item.isEnabled
                            },
                            {
                                item.notifyAny(-1)
                                // Choosing a first-row value also resets row two and clears
                                // selectSpec2, so a previously chosen second value must be picked
                                // again.
                                if (!specs2.isEmpty()) {
                                    v?.h_fll_spec_2?.notifyAny(-1)
                                    selectSpec2 = ""
                                }
                                selectSpec1 = sep.specValue
                                // With exactly one Sep, the clicked item gets notifyAny(0) after
                                // the selection is set.
                                if (this@BargainFreeView.model?.sepList?.size == 1) {
                                    item.notifyAny(0)
                                    selectSpec1 = sep.specValue
                                }
                            }
                        )
                        addView(item)
                    }
                    specs.add(sep)
                }
                // The second row only gets buttons when specTitle2 passes isNotNull and this Sep
                // has a specValue2.
                if (this@BargainFreeView.model?.specTitle2?.isNotNull() == true && sep.specValue2.isNotNull()) {
                    if (specs2.find { it.specValue2 == sep.specValue2 } == null) {
                        v?.h_fll_spec_2?.apply {
                            val item = this@BargainFreeView.context.inflate { R.layout.specification_view2_item }
                            item.tv_spec_name.text = sep.specValue2
                            // Example: M is enabled if any Sep with specValue2 M has realStock
                            // above 0, whatever its first value.
                            item.tv_spec_name.isEnabled = this@BargainFreeView.model?.sepList?.any { it.specValue2 == sep.specValue2 && it.realStock > 0 } == true
                            item.isEnabled = item.tv_spec_name.isEnabled
                            item.radio(
                                {
                                    item.isEnabled
                                },
                                {
                                    item.notifyAny(-1)
                                    // Clicking row two calls notifyAny(-1) on row one but leaves
                                    // selectSpec1 unchanged.
                                    if (!specs.isEmpty()) {
                                        v?.h_fll_spec_1?.notifyAny(-1)
                                    }
                                    selectSpec2 = sep.specValue2
                                    if (this@BargainFreeView.model?.sepList?.size == 1) {
                                        item.notifyAny(0)
                                        selectSpec2 = sep.specValue2
                                    }
                                }
                            )
                            addView(item)
                        }
                        specs2.add(sep)
                    }
                }
            }
            // Both rows are reset only after all buttons exist; the single-Sep branch below then
            // calls notifyAny(0) on each row.
            v?.h_fll_spec_1?.apply {
                notifyAny(-1)
            }
            v?.h_fll_spec_2?.apply {
                notifyAny(-1)
            }
            // Row two and its title share the same visibility test.
            v?.h_fll_spec_2?.setShow(this@BargainFreeView.model?.specTitle2?.isNotNull() ?: false)
            v?.h_tv_title_spec_1?.text = this@BargainFreeView.model?.specTitle
            v?.h_tv_title_spec_2?.text = this@BargainFreeView.model?.specTitle2
            v?.h_tv_title_spec_2?.setShow(this@BargainFreeView.model?.specTitle2?.isNotNull() ?: false)
            if (this@BargainFreeView.model?.sepList?.size == 1) {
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

    /**
     * Each list holds the first Sep seen per distinct value. An empty specs2 tells close and
     * verifySpec that no second choice is required.
     */
    val specs = mutableListOf<Sep>()
    val specs2 = mutableListOf<Sep>()
    /**
     * Empty until a button is clicked, which is what verifySpec checks with isNull.
     */
    var selectSpec1 = ""
    var selectSpec2 = ""
    fun close(call: (Int) -> Unit) {

        // Read once when the handlers are registered, so the confirm branch uses the login state
        // from that moment.
        val isLogin = context.getSpData("isLogin", false)
        v!!.h_help_close?.onClick {
            call(0)
        }
        v!!.h_bt_confirm?.onClick {
            if (!verifySpec()) return@onClick
            (if (!specs2.isEmpty() && selectSpec2.isNotNull()) {
                this@BargainFreeView.model?.sepList?.find {
                    selectSpec1 == it.specValue && selectSpec2 == it.specValue2
                }
            } else if (specs2.isEmpty()) {
                this@BargainFreeView.model?.sepList?.find {
                    selectSpec1 == it.specValue
                }
            } else {
                null
            }).let {
                if (it == null) {
                    ToastUtil.toast(this@BargainFreeView.context, "请选择商品规格")
                    return@onClick
                }
                // Takes the matched Sep's id as text, the quantity text from h_et_num, the shop
                // number, soikeid and giftid.
                ROrderConfirm(
                    it?.id.toString(),
                    v!!.h_et_num.text.toString(),
                    HomeView.shopNo,
                    soikeid.toString(),
                    giftid
                ).apply {
                    (this@BargainFreeView.context as ReducePriceFreeActivity).specId = Integer.parseInt(specId)
                    // Both branches call call(0) first. The address popup is then dismissed from
                    // its own close callback.
                    if (isLogin) {
                        call(0)
                        ReducePriceAddressView(v!!.context).apply {
                            val dialog = showPopup {}
                            setMDialog(dialog)
                            close {
                                dialog.dismiss()
                            }
                        }
                    } else {
                        call(0)
                        ToastUtil.toast(this@BargainFreeView.context, "没登陆")
                    }
                }
            }
        }
    }

    /**
     * The second row is checked first and only when it exists, so at most one toast is shown per
     * call.
     */
    fun verifySpec(): Boolean {
        if (!specs2.isEmpty() && selectSpec2.isNull()) {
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
     * Returns this, so it can be chained after setModel.
     */
    fun setVisibility(): BargainFreeView {
        v?.bt_buy?.visibility = View.GONE
        v?.bt_add_to_car?.backgroundResource = R.drawable.r_eb7a_bg
        return this
    }
}
