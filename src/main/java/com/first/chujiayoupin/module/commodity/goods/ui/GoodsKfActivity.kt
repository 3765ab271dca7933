/*
 * Customer-service screen that shows a web view and loads a string taken from the cache.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.main.CJYPWebView

class GoodsKfActivity:BaseActivity(){
    val webView:CJYPWebView by lazy { CJYPWebView(this@GoodsKfActivity) }
    override fun initView() {
        setContentView(webView.view)
        initTitle("客服")
    }
    override fun initData() {
        // The cache key is "to" plus this class's name plus "-data"; a null entry loads an empty
        // string.
        webView.load(Cache.popContainsCache("to" + javaClass.name + "-data") as String?:"")
    }

}
