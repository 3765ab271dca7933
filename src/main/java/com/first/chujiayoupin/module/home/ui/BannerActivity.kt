/*
 * Shows a web page in a CJYPWebView and copies the page's title into the screen title. The address
 * comes from the PageUrl intent extra, or from a cache entry when that extra is absent.
 */
package com.first.chujiayoupin.module.home.ui

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.main.CJYPWebView

class BannerActivity : BaseActivity() {

    override fun initData() {
        if (intent.hasExtra("PageUrl")) {
            val pageUrl = intent.getStringExtra("PageUrl")
            // An empty PageUrl loads nothing, and the cache is not read whenever the extra is
            // present.
            if (pageUrl.isNotEmpty()) {
                webView.load(pageUrl)
            }
        } else {
            // Uses the cache entry keyed "to" + this class's name + "-data"; a missing entry loads
            // an empty string.
            webView.load(Cache.popContainsCache("to" + javaClass.name + "-data") as String? ?: "")
        }
    }

    override fun initView() {
        setContentView(webView.view)
        // The web view's layout, set as content just above, must contain base_webview for this
        // lookup to find it.
        findViewById<WebView>(R.id.base_webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                initTitle(title ?: "未知页面")
            }
        }
    }


    val webView: CJYPWebView by lazy {
        CJYPWebView(this)
    }

}
