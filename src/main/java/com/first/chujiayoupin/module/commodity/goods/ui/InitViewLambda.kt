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
import com.first.chujiayoupin.module.commodity.comment.Comment2Activity
import com.first.chujiayoupin.module.commodity.goods.include.initCenterMenu
import com.first.chujiayoupin.module.commodity.goods.include.initDiscountPackage
import com.first.chujiayoupin.module.commodity.goods.include.initTopPic
import com.first.chujiayoupin.module.user.LoginActivity
import com.first.chujiayoupin.service.UserServices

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
            left.serviceExplainView.content.animation = AnimationUtils.loadAnimation(left.owner.context, R.anim.fade_ins)
            left.serviceExplainView.visibility = View.VISIBLE
        }

        //参数规格按钮
        view.findViewById<LinearLayout>(R.id.specparameter_view).onClick {
            //获取商品属性数据
            if (left.spec.parameter != null){
                // The panel is shown only when a parameter view exists; otherwise the user gets a
                // toast.
                left.spec.parameter.content.animation = AnimationUtils.loadAnimation(left.owner.context, R.anim.fade_ins)
                left.spec.parameter.visibility = View.VISIBLE

            }else{
                left.owner.toast("暂无参数规格")
            }
        }

        //促销
        view.findViewById<LinearLayout>(R.id.fl_promotion_view).onClick {

            if (left.model.promotionList != null){
                // The title carries the count, e.g. "促销(3)" when productTotalCount is 3.
                left.promotionView.title.text ="促销" + "(${left.model.productTotalCount})"
                left.promotionView.content.animation = AnimationUtils.loadAnimation(left.owner.context, R.anim.fade_ins)
                left.promotionView.visibility = View.VISIBLE
            }else {
                left.owner.toast("暂无促销活动")
            }
        }

        //地址
        view.findViewById<LinearLayout>(R.id.address_view).onClick {

            // Any exception from opening the address page is printed and swallowed, so the click
            // never crashes the page.
            try { //到购物车的选择地址页面
                left.setCheckAcitivity().onAddress(null, false)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //优惠券
        view.findViewById<FrameLayout>(R.id.fl_discounts).onClick {

            // A user who is not logged in goes to login first; the coupon panel opens only when
            // the list has entries.
            if (UserServices.getUserInfo(left.owner.context) == null){
                left.owner.context. startActivity<LoginActivity>()

            }else if (left.discounts.list.isNotEmpty()){
                left.discounts. content.animation = AnimationUtils.loadAnimation(left.owner.context, R.anim.fade_ins)
                left.discounts. visibility = View.VISIBLE

            }else {
                left.owner.context.  toast("暂无优惠券!")
            }

        }

        //评论显示
        view.findViewById<FrameLayout>(R.id.fl_comment).onClick{

            val comment = Intent(view.context, Comment2Activity::class.java)
            // The product id goes under the key "pid" as an Int, so the receiving screen must read
            // it as an Int.
            comment.putExtra("pid",left.model.product.productId.toInt())
            left.goto(comment)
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
