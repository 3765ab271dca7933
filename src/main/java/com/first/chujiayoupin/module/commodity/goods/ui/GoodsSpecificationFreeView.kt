/*
 * A popup view for choosing a spec of a free-help goods item and confirming it. setModel stores
 * the item and the two ids, and fills the title and spec lists when the content view exists. close
 * wires the close and confirm buttons. Confirm needs login, a soikeid of 0 and a passing
 * verifySpec, then opens HelpFreeAddressView with the model and selectSecId. close dereferences v
 * with !!, so the layout from initView must already be built.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.module.commodity.goods.include.classifyList
import com.first.chujiayoupin.module.commodity.goods.include.defaultTitle
import com.first.chujiayoupin.module.commodity.goods.include.hasTwoSpec
import com.norvoro.external.FlowLayout

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class GoodsSpecificationFreeView(context: Context) : BaseView(context) {
    var model: HelpFreeGoods.HActivityHelpList? = null
    var selectSecId = 0
    var stock = 0 //库存数量
    var soikeid: Int = -1
    var giftid: String = ""
    val specs = mutableListOf<HelpFreeGoods.HActivityHelpList.HSepList>()//单规格列表
    val specs2 = mutableListOf<HelpFreeGoods.HActivityHelpList.HSepList>()//双规格列表
    var selectSpec1: String = "" //选择的规格名称
    var selectSpec2: String = ""//选择的次规格名称

    override fun initData() {

    }

    fun setModel(model: HelpFreeGoods.HActivityHelpList, soikeid: Int, giftid: String): GoodsSpecificationFreeView {
        this.model = model
        this.soikeid = soikeid
        this.giftid = giftid
        // If setModel runs before the view exists, the title and spec lists are not filled here.
        if (getView() != null) {
            defaultTitle()
            classifyList()
        }

        return this

    }

    override fun initView() {
        initContentView(R.layout.pop_specification_free_view) {
            findViewById<FlowLayout>(R.id.h_fll_spec_1).lineCount = -1
            findViewById<FlowLayout>(R.id.h_fll_spec_2).lineCount = -1
        }
    }

    fun close(call: (Int) -> Unit) {
        // Login state is read once, when close wires the buttons, not at click time.
        val isLogin = context.getSpData("isLogin", false)
        v!!.findViewById<ImageView>(R.id.h_help_close)?.onClick {
            call(0)
        }

        v!!.findViewById<Button>(R.id.h_bt_confirm)?.onClick {
            if (isLogin) {
                // The && short-circuits, so verifySpec and its toast run only when soikeid is 0;
                // otherwise a logged-in click does nothing.
                if (soikeid == 0 && verifySpec()) {
                    call(0)
                    val sh = HelpFreeAddressView(v!!.context)
                    sh.setHModel(model, selectSecId)
                    Log.w("test", "id=" + selectSecId)

                    val dialog = sh.showPopup {
                    }
                    // The dialog is handed to the address view, and that view's close callback
                    // dismisses it.
                    sh.setMDialog(dialog)
                    sh.close {
                        dialog.dismiss()
                    }
                }
            } else {
                call(0)
                ToastUtil.toast(this@GoodsSpecificationFreeView.context, "没登陆")
            }

        }

    }

    /**
     * 验证是否已选择规格
     * true 已选择
     *
     */
    fun verifySpec(): Boolean {
        var blag = false
        when {
            // With two specs, a missing second spec is caught first. For example, selectSpec1
            // "red" and selectSpec2 "" gives a toast and false; the first spec is required in
            // every case.
            hasTwoSpec() && selectSpec2.isNull() -> context.toast("请选择商品规格")
            selectSpec1.isNull() -> context.toast("请选择商品规格")
            else -> {
                blag = true
            }
        }

        return blag
    }

    /**
     * 隐藏购买按钮
     */
    fun setVisibility(): GoodsSpecificationFreeView {
        // Safe calls make this a no-op when the view is not built.
        v?.findViewById<Button>(R.id.bt_buy)?.visibility = View.GONE
        v?.findViewById<Button>(R.id.bt_add_to_car)?.backgroundResource = R.drawable.r_eb7a_bg
        return this
    }


}
