/*
 * Shows goods detail HTML in the inherited web view, and swaps that web view for a not-found image
 * when isNull reports the content as absent.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.webkit.WebView
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.main.CJYPWebView
import com.first.chujiayoupin.module.main.ReplaceView
import org.jetbrains.anko.find

// 商品右侧的详情内容
class GoodsRight(context: Context) : CJYPWebView(context) {

    /**
     * Built only the first time absent content arrives, then reused for later replacements.
     */
    val replace by lazy { ReplaceView() }

    override fun loadContent(htmlstr: String) {
        if (isNull(htmlstr)) { // 如果内容为空, 则展示"找不到商品"的图片
            replace.replace(getView().find<WebView>(R.id.base_webview), R.mipmap.goods_details_not_find)
        } else {
            super.loadContent(htmlstr)
        }
    }
}
