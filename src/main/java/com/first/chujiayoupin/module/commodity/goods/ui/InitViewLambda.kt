package com.first.chujiayoupin.module.commodity.goods.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.ui.initCenterMenu
import com.first.chujiayoupin.module.commodity.goods.ui.initDiscountPackage
import com.first.chujiayoupin.module.commodity.goods.include.initTopPic
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

@SuppressLint("CutPasteId", "SetJavaScriptEnabled")

class InitViewLambda  (private val left: GoodsLeft): Function1<View, Unit> {
    override fun invoke(view: View) {


        left.initTopPic()
        left.initCenterMenu()
        left.initDiscountPackage()


        //服务说明
        view.findViewById<LinearLayout>(R.id.service_explain).onClick   {
            // The fade animation is set on the content before the panel becomes visible, so it
            // plays as the panel appears.
            left.serviceExplainView.view.animation = AnimationUtils.loadAnimation(left.context, R.anim.fade_ins)
            left.serviceExplainView.view.visibility = View.VISIBLE
        }

        //参数规格按钮
        view.findViewById<LinearLayout>(R.id.specparameter_view).onClick {
            //获取商品属性数据
            if (left.parameter.model != null){
                // The panel is shown only when a parameter view exists; otherwise the user gets a
                // toast.
                left.parameter.view.animation = AnimationUtils.loadAnimation(left.context, R.anim.fade_ins)
                left.parameter.view.visibility = View.VISIBLE

            }else{
                left.context.toast("暂无参数规格")
            }
        }

        //促销
        view.findViewById<LinearLayout>(R.id.fl_promotion_view).onClick {

            if (left.model?.activities?.isNotEmpty() == true){
                // The popup's title carries the count, e.g. "3个促销活动" for 3 activities.
                left.promotionView.view.animation = AnimationUtils.loadAnimation(left.context, R.anim.fade_ins)
                left.promotionPopupAction()(this, view)
            }else {
                left.context.toast("暂无促销活动")
            }
        }

        //地址
        view.findViewById<LinearLayout>(R.id.address_view).onClick {

            // Any exception from opening the address popup is printed and swallowed, so the click
            // never crashes the page.
            try { //选择收货地址
                left.addressesPopupAction()(this, view)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //优惠券
        view.findViewById<FrameLayout>(R.id.fl_discounts).onClick {

            // A user who is not logged in goes to login first; the set-meal screen opens only when
            // the goods has activities (the discount-package rows).
            if (!left.context.isLogin()){
                left.context. startActivity<LoginActivity>()

            }else if (left.model?.activities?.isNotEmpty() == true){
                left.discountsSetMealAction()(this, view)

            }else {
                left.context.  toast("暂无优惠券!")
            }

        }

        //评论显示
        view.findViewById<FrameLayout>(R.id.fl_comment).onClick{

            // The product id goes to the comment list through the cache (see commentListAction).
            left.commentListAction(view)(this, view)
        }

        val webView = view.findViewById<WebView>(R.id.webview)

        val webSettings = webView.settings
        //让WebView能够执行javaScript
        webSettings.javaScriptEnabled = true
        //让JavaScript可以自动打开windows
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Together with loadWithOverviewMode, the page is laid out wide and then scaled to fit the
        // screen width.
        webSettings.useWideViewPort = true// 设置此属性，可任意比例缩放。大视图模式
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = false
        // 支持文件
        webSettings.allowFileAccess = true
        // 设置是否支持变焦
        webSettings.builtInZoomControls = false
        //设置是否支持缩放
        webSettings.setSupportZoom(true)
        // 设置是否使用宽视图口
        webSettings.loadWithOverviewMode = true
        //缓存模式：默认（LOAD_DEFAULT）
        webSettings.cacheMode = -1
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        // 设置文本缩放百分比
        webSettings.textZoom = 200



    }

}
