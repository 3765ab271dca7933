/*
 * Shows the user registration agreement: a lazily built web view becomes the content view, the
 * screen is titled, then a bundled HTML asset loads.
 */
package com.first.chujiayoupin.module.main

import com.first.chujiayoupin.external.BaseActivity

class UserRegistActivity : BaseActivity() {
    val cjypwebview by lazy {
        CJYPWebView(this@UserRegistActivity)
    }

    override fun initData() {}

    override fun initView() {
        setContentView(cjypwebview.view)
        initTitle("用户注册协议")
        cjypwebview.load("file:///android_asset/user_html.html")
    }
}
