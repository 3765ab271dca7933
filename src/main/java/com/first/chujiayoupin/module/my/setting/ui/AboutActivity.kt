/*
 * Shows the about screen under a black title bar and fills the version label with the app's
 * version name, read at runtime through RxAppTool.
 */
package com.first.chujiayoupin.module.my.setting.ui

import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.vondear.rxtool.RxAppTool
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_about)
        initBlackTitle("关于初家友品")
        about_tv_version.text = RxAppTool.getAppVersionName(this)
    }

    override fun initData() {
    }
}
