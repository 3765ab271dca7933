/*
 * Builds a page that lists discount rows and, when a row's show area is tapped, opens the
 * spec-selection view in a bottom popup while dimming the host window. initView binds the list
 * adapter to str, and every row's click passes the single lazily built pop to showPop. showPop
 * fades the window alpha from 1.0 to 0.6 when it opens, and the dismiss listener fades it from 0.6
 * back to 1.0, so the two animations must stay paired.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.show.anim.animation
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.getWidth
import com.renlalix.base_lib.view.width
import com.first.chujiayoupin.R
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.goods_discount_list.view.*
import kotlinx.android.synthetic.main.item_goods_discounts.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 *
 *优惠套餐界面ViewPager
 */
class DiscountsListView(context: Context) : BaseView(context){
    /**
     * The list holds 18 entries, so the adapter shows 18 rows; the row binding never reads the
     * string values.
     */
    val str = listOf("","","","","","","","","","","","",
            "","","","","",""  )//商品数据
    /**
     * The view is created on the first tap and then shared by every row, so all rows open the same
     * view.
     */
    val pop by lazy {
        GoodsSpecificationView(context)
    }

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.goods_discount_list){
            rv_discounts.vertical() //listView
            rv_discounts.adapter=object:BpAdapter<String>(){
                override fun getView(context: Context, type: Int) = context.inflate { R.layout.item_goods_discounts }
                override fun onNotify(v: View, index: Int, data: String) {
                    super.onNotify(v, index, data)
                    // The listener is attached in onNotify, so each row gets it whenever it is
                    // bound.
                    v.fl_show_pop.onClick {
                        showPop(pop)//弹出商品规格选择框
                    }
                }
            }.notifyDataSetChanged(str)
        }
    }

    /**
     * 弹出数据选择框
     */
    fun showPop(pop: BaseView):PopupWindow{
        // The context must be a com.renlalix BaseActivity, or this cast throws.
        val rootview =(context as BaseActivity).findViewById<ViewGroup>(android.R.id.content)
        // The popup is as wide as the context's width, and its height wraps its content.
        val popwindow = PopupWindow(pop.view, context.width, wrapContent).apply {
            animationStyle = R.style.showPopupAnimation
            //设置可以获取集点
            isFocusable=true
            //设置弹窗关闭监听
            setOnDismissListener(object:PopupWindow.OnDismissListener{
                override fun onDismiss() {
                    // This restores the full opacity set by the dimming at the end of showPop.
                    rootview!!.animation(0.6f,1.0f){
                        val window=context.window
                        val lp=window.attributes
                        lp.alpha=it
                        context.window.attributes=lp
                    }
                }
            })
            // The background drawable is set before the popup is shown.
            this.setBackgroundDrawable( ColorDrawable(context.getAColor(R.color.bantouming)) )
            // The popup is anchored to the bottom of the activity's content root with no offset.
            this.showAtLocation(rootview, Gravity.BOTTOM,0,0)
        }
        // Each animation step writes the attributes back to the window, because changing lp.alpha
        // alone does not apply it.
        rootview!!.animation(1.0f,0.6f) {
            val window = context.window
            val lp = window.attributes
            lp.alpha = it
            context.window.attributes = lp
        }
        // initView ignores this return value, so only other callers can use it to dismiss the
        // popup.
        return popwindow
    }

}
