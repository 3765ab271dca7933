/*
 * Wraps the base_webview layout as a reusable view. initView inflates it and configures its
 * WebSettings, and then load opens a URL while loadContent renders an HTML string. The webSettings
 * field is filled only by initView, so the text zoom in loadContent takes effect only after
 * initView has run.
 */
package com.first.chujiayoupin.module.main

import android.content.Context
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.ui.getNewContent

open class CJYPWebView(con: Context) : BaseView(con) {
    var webSettings: WebSettings? = null
    override fun initData() {

    }

    open fun load(path: String) {
        v?.apply {
            findViewById<WebView>(R.id.base_webview)?.apply {
                // Each load call installs a new client and replaces any previous one, so this SSL
                // handling covers pages opened through load, while loadContent uses whatever
                // client is already set.
                webViewClient = object : WebViewClient() {
                    // abort loads whose certificate cannot be verified
                    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) { handler?.cancel() }
                }
                loadUrl(path)
            }
        }
    }

    open fun loadContent(htmlstr: String) {
        webSettings?.let {
            // textZoom is a percentage, so 200 doubles text size, and because it stays on the
            // shared settings it also applies to later loads.
            it.textZoom = 200
        }
        v?.apply {
            findViewById<WebView>(R.id.base_webview)?.apply {
                // With a null base URL, relative links in the HTML resolve against about:blank
                // rather than any site.
                loadDataWithBaseURL(null, getNewContent(htmlstr), "text/html", "utf-8", null)
            }
        }
    }

    override fun initView() {
        initContentView(R.layout.base_webview) {
            webSettings = findViewById<WebView>(R.id.base_webview).settings
            webSettings?.let {
                it.javaScriptEnabled = true
                it.javaScriptCanOpenWindowsAutomatically = true
                it.useWideViewPort = true//将图片调整到适合webview的大小
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
                it.displayZoomControls = false
                it.allowFileAccess = true // 允许访问文件
                it.builtInZoomControls = false
                it.setSupportZoom(true)
                it.loadWithOverviewMode = true
                it.cacheMode = WebSettings.LOAD_DEFAULT

                it.setAppCacheEnabled(true)
                it.domStorageEnabled = true

            }
        }
    }
}
