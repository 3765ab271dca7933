/*
 * Shows a web page full screen: a URL handed over through Cache, or a fixed default, is loaded
 * into a CJYPWebView whose page titles become the screen title and whose history takes the back
 * key.
 */
package com.first.chujiayoupin.module.main

import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity

class BalanceActivity : BaseActivity() {
    val webView by lazy { CJYPWebView(this) }

    override fun initData() {
        // The cache key is built from this class name, and when the cache gives null the fixed
        // address is loaded instead.
        webView.load(
                Cache.popContainsCache("to${javaClass.name}-data") as String?
                        ?: "https://wallet.shop.example/withdraw/index?mallid=0&type=4"
        )
    }

    override fun initView() {
        setContentView(webView.view)
        findViewById<WebView>(R.id.base_webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A page that reports no title gets the fixed fallback title.
                initTitle(title ?: "示例商城")
            }
        }
        findViewById<WebView>(R.id.base_webview).setOnKeyListener { _, keyCode, event ->
            var handled = false
            // Only a back-key down while there is history to return to is consumed; returning
            // false lets the activity handle back as usual.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.base_webview).canGoBack()) {
                findViewById<WebView>(R.id.base_webview).goBack()
                handled = true
            }
            handled
        }
    }
}
