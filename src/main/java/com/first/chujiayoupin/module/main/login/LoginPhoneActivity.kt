/*
 * Shows the phone-number login layout under a set title; initData is empty, so this screen loads
 * no data itself.
 */
package com.first.chujiayoupin.module.main.login

import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity

class LoginPhoneActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        setContentView(R.layout.activity_login_phone)
        initBlackTitle("手机号登录")
    }
}
