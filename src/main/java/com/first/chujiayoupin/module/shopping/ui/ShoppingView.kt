/*
 * Shows the shopping cart screen and its pop-up "more" menu. initData fetches the cart through
 * downLoad, requests the customer-service link, and registers for events, so each RShoppingCart
 * event fetches the cart again. Select-all state lives in orSelectAllMap: onSelectAll folds it
 * into isAllCheck through setIfSelectAll, updates the checkbox and label, then hands off to
 * traverseMap and batchDelectMap. showMore builds the menu on one tap and closes it on the next,
 * and morePopupWindow goes back to null whenever the menu closes.
 */
package com.first.chujiayoupin.module.shopping.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.model.SCart
import com.first.chujiayoupin.model.ShoppingCart
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity
import com.first.chujiayoupin.module.home.ui.PtzxView
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.module.shopping.include.batchDelectMap
import com.first.chujiayoupin.module.shopping.include.downLoad
import com.first.chujiayoupin.module.shopping.include.initShoppingRcy
import com.first.chujiayoupin.module.shopping.include.traverseMap
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.layout_shopping.view.*
import kotlinx.android.synthetic.main.layout_shopping_more.view.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * isShowMore decides whether the more button is visible. The context must be a ShoppingActivity,
 * because dimming the window casts it to that type.
 */
class ShoppingView(context: Context, var isShowMore : Boolean) : BaseView(context) {

    var memberId = 0
    var selected = false
    var isAllCheck = false
    /**
     * When true, the title back button is shown, and tapping it finishes the current activity.
     */
    var isCar = false//是否是购物车
    var isDel = false
    var isEdit = false

    var model: ShoppingCart? = null
    var morePopupWindow: PopupWindow? = null
    var productSum = 0

    // 获取购物车列表信息
    var list: MutableList<SCart> = ArrayList()

    /**
     * Per-item checked flags read by setIfSelectAll. An empty map leaves isAllCheck at its
     * previous value.
     */
    var orSelectAllMap: MutableMap<Int, Boolean> = mutableMapOf()
    var ids: MutableList<Int> = mutableListOf()
    /**
     * Maps an item index to its specId. onSelectAll writes the touched item's entry before any
     * traversal.
     */
    var allSpecIdMap: MutableMap<Int, Int> = mutableMapOf()
    var types: String? = ""
    var allDelectIdMap: MutableMap<Int, String> = mutableMapOf()
    var setMap: MutableSet<String> = mutableSetOf()
    val proSum: MutableList<ShoppingCart.RepCart.CARProduct> = mutableListOf()


    /**
     * 购物车修改完购物车信息EventBus接受消息
     */
    @Subscribe
    fun onEvent(model: RShoppingCart) {
        // Any cart change posted on the bus reloads the whole list rather than patching it.
        downLoad()
    }

    override fun initData() {
        downLoad()
        getServiceUrl()
        // Registration is what lets onEvent receive RShoppingCart posts.
        register()
    }

    override fun initView() {
        initContentView(R.layout.layout_shopping,{
            tv_title_back.setShow(isCar)
            tv_title_back.onClick { BApplication.currentActivity?.finish() }
            // Clearing first keeps a repeated initView from stacking a second PtzxView.
            fl_ptzx.removeAllViews()
            fl_ptzx.addView(PtzxView(context).view)
            img_more.onClick { img_more.let { showMore(it) } }
            img_more.setShow(isShowMore)
        })

        initShoppingRcy()
    }



    /**
     * Set when the getServiceUrl response arrives, and passed to GoodsKfActivity through Cache.
     */
    var kfUrl: String? = ""
    /**
     * 全选删除
     */
    fun onSelectAll(index: Int, proModel: ShoppingCart.RepCart.CARProduct) {
        setIfSelectAll("是否全选")
        v?.cb_allCheck?.isChecked = isAllCheck
        // If every item is checked, traversal starts at index 0 in all-selected mode. Otherwise
        // only the touched index is traversed, and selected takes that item's own checked state.
        if (isAllCheck) {
            v?.tv_select_all?.text = "取消全选"
            selected = true
            allSpecIdMap[index] = proModel.specId
            traverseMap(0, "全部选中")
            batchDelectMap("全部选中")
        } else {
            v?.tv_select_all?.text = "全选"
            selected = proModel.isChecked
            allSpecIdMap[index] = proModel.specId
            traverseMap(index, "")
            batchDelectMap("选中一些")
        }

    }


    /**
     * 判断集合对象里面所有的Boolean值并赋值基本属性isAllCheck的Boolean值：String 是否全选或需要全选:true or false
     */
    fun setIfSelectAll(type: String) {
        // With "是否全选", the loop stops at the first false, so the result is true only if every
        // entry is true. With "立即下单", it stops at the first true. For example, {0:true, 1:false}
        // gives false in the first mode and true in the second.
        for (value in orSelectAllMap.entries) {
            if (!value.value) {
                isAllCheck = false
                if (type == "是否全选") break
            } else {
                isAllCheck = true
                if (type == "立即下单") break
            }
        }
    }

    /**
     * 显示菜单
     */
    internal fun showMore(vs: View) {
        // An open menu is closed by the same button that opened it.
        if (morePopupWindow != null) {
            dismissPop()
            v?.img_more?.setImageResource(R.mipmap.add_white)
        } else {
            if (morePopupWindow == null) {
                val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layout = layoutInflater.inflate(R.layout.layout_shopping_more, null, false)
                // The width is a fixed 240dp, and the height wraps the content.
                val w = layout.context.dip(240)
                morePopupWindow = PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Inside apply, this call resolves to the view's own method, so the activity
                    // window dims to 0.7 as soon as the menu is built.
                    backgoudAlpha(0.7f)
                }
                // A transparent background drawable is set along with the outside-touch flags.
                morePopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
                morePopupWindow!!.animationStyle = R.style.showShoppingPopupMore
                morePopupWindow!!.isOutsideTouchable = true
                morePopupWindow!!.isTouchable = true
                // Focusable, so the outside tap that closes the menu is not also a tap on the
                // more button, which would open it again.
                morePopupWindow!!.isFocusable = true
                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                //获取popupWindow中的布局视图
                val contentView = morePopupWindow!!.contentView
                contentView.ll_home.onClick {
                    // The value is stored under a key built from this class name, "to", the target
                    // class name and "-data". The home item stores 0 and the my item stores 3.
                    Cache.putCache(this@ShoppingView.javaClass.name + "to" + MainActivity::class.java.name + "-data", 0)
                    this@ShoppingView.context.startActivity(Intent(this@ShoppingView.context, MainActivity::class.java))
                    if (morePopupWindow?.isShowing!!) dismissPop()
                }
                contentView.ll_my.onClick {
                    Cache.putCache(this@ShoppingView.javaClass.name + "to" + MainActivity::class.java.name + "-data", 3)
                    this@ShoppingView.context.startActivity(Intent(this@ShoppingView.context, MainActivity::class.java))
                    if (morePopupWindow?.isShowing!!) dismissPop()
                }
                // This item acts only while the menu is showing. The link is cached only when
                // kfUrl is non-null.
                contentView.ll_kf.onClick {
                    if (morePopupWindow?.isShowing!!) {
                        kfUrl?.let {
                            Cache.putCache(this@ShoppingView.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", it)
                        }
                        this@ShoppingView.context.startActivity(Intent(this@ShoppingView.context, GoodsKfActivity::class.java))
                        dismissPop()
                    }
                }
            }
            // The menu drops down below the anchor, offset 5 pixels vertically.
            morePopupWindow!!.showAsDropDown(vs, 0, 5)
            v?.img_more?.setImageResource(R.mipmap.close_white)
            morePopupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                // Every way of closing the menu restores full window alpha and the add icon here.
                override fun onDismiss() {
                    backgoudAlpha(1f)
                    v?.img_more?.setImageResource(R.mipmap.add_white)
                    morePopupWindow = null
                }

            }
            )
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private fun backgoudAlpha(bgAlpha: Float) {
        // The cast throws if the hosting context is not a ShoppingActivity. The window attributes
        // are changed and then written back so that the new alpha takes effect.
        val lp = (context as ShoppingActivity).window.attributes
        lp.alpha = bgAlpha //0.0-1.0

        context.window.attributes = lp
    }

    private fun dismissPop() {
        morePopupWindow?.dismiss()
        // Clearing the field makes the next showMore call build a fresh menu.
        morePopupWindow = null
    }

    fun getServiceUrl() {
        // The request is asynchronous, so kfUrl keeps its initial value until the response
        // arrives.
        load(ConnectApi::class.java)
            .customservice()
            .call {
                kfUrl = result.kfUrl
            }
    }
}
