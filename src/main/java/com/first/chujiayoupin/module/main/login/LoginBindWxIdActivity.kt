/*
 * Binds a WeChat account: the button stores a Bind("1") value in RLogin.cMeta and then starts
 * WeChat login, and the screen closes once a HomeData event arrives through EventBus.
 */
package com.first.chujiayoupin.module.main.login

import com.renlalix.base_lib.wx.loginWx
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Bind
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RLogin
import kotlinx.android.synthetic.main.activity_login_bind_wx_id.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginBindWxIdActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        setContentView(R.layout.activity_login_bind_wx_id)
        initBlackTitle("绑定微信账号")
        // 绑微信id
        bt_phone_bind_wx.onClick {
            RLogin.cMeta = Bind("1")
            loginWx(this@LoginBindWxIdActivity)
        }
    }

    //绑微信返回登录返回
    @Subscribe
    fun onEvent(data: HomeData) {
        // Any HomeData event closes this screen; the event's contents are never read.
        finish()
    }
}
