/*
 * Shows a product list for one group, which arrives through Cache under a key built from this
 * class name. A venue filter popup can switch the venue: the callback resets the paging fields and
 * the list, shows the venue name as the title, stores the venue id in groud.type, and calls
 * download() again. Buttons open batch sharing, or the shopping page; the shopping page goes
 * through login first when the user is not logged in. While a popup is open the window is dimmed,
 * and its dismiss listener restores full opacity.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.getWidth
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.HotBroadCastProduct
import com.first.chujiayoupin.model.HotBroadcastParam
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.model.HotBroadCastVenue
import com.first.chujiayoupin.module.commodity.goods.ui.HotBroadcastChectk
import com.first.chujiayoupin.module.commodity.include.download
import com.first.chujiayoupin.module.commodity.include.initRV
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.shopping.ui.ShoppingActivity
import kotlinx.android.synthetic.main.hot_broad_product_view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.wrapContent

class HotBroadProductActivity:BaseActivity(){
    var param:HotBroadcastParam?=null
    var groud:RMyGroup?=null
    var popwindow:PopupWindow?=null
    var model: HotBroadCastProduct?=null
    /**
     * Built on first access and reused, so each popup opened from check_im shows this same filter
     * view.
     */
    val parameter:HotBroadcastChectk by lazy { HotBroadcastChectk(this@HotBroadProductActivity,object :HotBroadcastChectk.HotBroadcastCall{
        override fun CheckCallBack(call: HotBroadCastVenue.HotBroadCastVenue_2) {
            // Sets take back to 50 and skip and sizes back to 0, and empties list, before
            // download() runs for the chosen venue.
            take=50
            list.clear()
            skip=0
            sizes=0
            findViewById<TextView>(R.id.tab_layout_title)!!.text=call.venueName
            // If no group came through Cache, groud is null and the venue id is not stored
            // anywhere.
            groud?.type=call.id
            download()
            popwindow?.dismiss()
        }
    })}
    var take=50
    var list= mutableListOf<Any>()
    var skip=0
    var sizes=0
    override fun initData() {
        download()
    }
    override fun initView() {
       // The group is removed from Cache as it is read. If the key is missing, groud stays null
       // and the title is set to null.
       groud=Cache.popContainsCache("to"+javaClass.name+"-data") as RMyGroup?
        setContentView(R.layout.hot_broad_product_view)
        hot_title_back.onClick {
            finish()
        }
        tab_layout_title.text=groud?.title
        param=HotBroadcastParam()

        initRV()
        hot_title_back.onClick {
            finish()
        }
        check_im.onClick {
            // Each click creates a new PopupWindow around the same filter view; close_tv is then
            // hooked to dismiss that newest window.
            val popWindow= showPop(parameter)
            parameter.close_tv { popWindow.dismiss() }
        }
        ll_share_2.onClick {
            // The key follows the same pattern this screen reads in initView: sender class name,
            // "to", target class name, "-data".
            groud?.type?.let { it1 -> Cache.putCache(this@HotBroadProductActivity.javaClass.name+"to"+BatchShareActivity::class.java.name+"-data",it1) }
            startActivity(Intent(this@HotBroadProductActivity, BatchShareActivity::class.java))
        }
        ll_share_3.onClick {
            if (isLogin()){
                startActivity(Intent(this@HotBroadProductActivity, ShoppingActivity::class.java))
            }else{
                var pIv:Any?=null
                // The callback is stored under "nextEvent" before LoginActivity starts; it opens
                // ShoppingActivity only when called with code 0.
                Cache.putCache("nextEvent",NetEventModel("",""){ code: Int ->
                    if (code==0){
                        pIv?.let {
                            Cache.putCache((this@HotBroadProductActivity).javaClass.name+"to"+ShoppingActivity::class.java.name+"-data",it)//上一级
                        }
                        startActivity(Intent(this@HotBroadProductActivity, ShoppingActivity::class.java))
                    }
                })
                startActivity<LoginActivity>()
            }
        }
    }

    fun showPop(pop:BaseView): PopupWindow {
        val rootview=findViewById<ViewGroup>(android.R.id.content)
        // Wrap-content height by default; the venue filter gets a fixed 890dp instead.
        var heig=wrapContent
        if (pop is HotBroadcastChectk){
            heig=dip(890)
        }
        val popWindow=PopupWindow(pop.view, getWidth(this@HotBroadProductActivity),heig)
        popWindow.animationStyle=R.style.showPopupAnimation
        popWindow.isFocusable=true
        popWindow.setBackgroundDrawable(ColorDrawable(this@HotBroadProductActivity.getAColor(R.color.bantouming)))
        // Dims this activity's window to 70% opacity; the dismiss listener below sets it back to
        // 1.0.
        backgroundAlpha(0.7f)//设置屏幕透明度
        popWindow.showAtLocation(rootview, Gravity.BOTTOM,0,0)
        // Kept in a field so the venue callback can dismiss it.
        popwindow=popWindow
        popwindow!!.setOnDismissListener {//添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            backgroundAlpha(1.0f)
            Log.w("test", "setOnTouchListener")
        }
        return popwindow!!
    }
    fun backgroundAlpha(bgAlpha: Float) {
        // Window attributes are read, changed, and assigned back, because the alpha change only
        // takes effect on reassignment.
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }
}
