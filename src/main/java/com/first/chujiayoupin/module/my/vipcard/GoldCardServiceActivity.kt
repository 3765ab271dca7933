/*
 * Shows a service agreement page bundled in the app assets in a web view that fills the screen
 * under a title bar.
 */
package com.first.chujiayoupin.module.my.vipcard

import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.main.CJYPWebView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class GoldCardServiceActivity : BaseActivity() {
    val cjypwebview by lazy { CJYPWebView(this) }
    override fun initData() {
    }

    override fun initView() {
        setContentView(cjypwebview.view)
        initTitle("服务协议")
        // dip(30) converts 30 density-independent pixels into pixels for the current screen,
        // giving equal side margins.
        cjypwebview.view.leftPadding = cjypwebview.view.dip(30)
        cjypwebview.view.rightPadding = cjypwebview.view.dip(30)
        cjypwebview.load("file:///android_asset/gold_xy.html")
    }
}
