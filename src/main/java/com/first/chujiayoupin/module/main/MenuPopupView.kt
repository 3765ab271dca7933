/*
 * Shows a popup menu whose entries open other screens. Each entry stores a value in Cache under
 * the key "<this class name>to<target class name>-data", starts the target activity, then
 * dismisses the popup. show has to run first, because it is what sets popupView.
 */
package com.first.chujiayoupin.module.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showAsPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 弹窗 菜单
 */
class MenuPopupView(context: Context, val str: String) : BaseView(context) {

    /**
     * Set only by show. While it is null, the click handlers still start activities but have
     * nothing to dismiss.
     */
    var popupView: PopupWindow? = null


    override fun initData() {
    }

    fun show(rView: View) {
        // Shows this view's content as a 196 by 265 dp popup anchored to rView.
        popupView = showAsPopup(view, rView, context.dip(196), context.dip(265)) {

        }
    }

    override fun initView() {
        initContentView(R.layout.menu_view) {
            findViewById<LinearLayout>(R.id.menu_to_main).onClick {
                /**
                 * 利用Cache 做传值操作
                 */
                Cache.putCache("${this@MenuPopupView.javaClass.name}to${MainActivity::class.java.name}-data", 0)
                this@MenuPopupView.context.startActivity(Intent(this@MenuPopupView.context, MainActivity::class.java))
                popupView?.dismiss()
            }
            findViewById<LinearLayout>(R.id.menu_to_my).onClick {
                // Same key as the first entry but with 3 instead of 0, so MainActivity can tell
                // which entry was tapped.
                Cache.putCache("${this@MenuPopupView.javaClass.name}to${MainActivity::class.java.name}-data", 3)

                this@MenuPopupView.context.startActivity(Intent(this@MenuPopupView.context, MainActivity::class.java))
                popupView?.dismiss()
            }
            findViewById<LinearLayout>(R.id.menu_to_kf).onClick {
                Cache.putCache("${this@MenuPopupView.javaClass.name}to${GoodsKfActivity::class.java.name}-data", str)

                this@MenuPopupView.context.startActivity(Intent(this@MenuPopupView.context, GoodsKfActivity::class.java))
                popupView?.dismiss()
            }
            // Hides the GoodsKfActivity entry unless str passes isNotNull, so that entry appears
            // only when there is a str to hand over.
            findViewById<LinearLayout>(R.id.menu_to_kf).setShow(str.isNotNull())

        }
    }
}
