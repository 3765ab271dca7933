package com.first.chujiayoupin.module.main.login

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.model.CoockieData
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.wx.loginWx
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RAuth
import com.first.chujiayoupin.model.RLogin
import com.first.chujiayoupin.module.main.UserRegistActivity
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * The login screen: WeChat sign-in, or the phone and SMS code popup (LoginPhoneView). A login
 * stores the flag and cookies (isLogin reads them), closes the screen and runs the action that
 * was parked under Cache "nextEvent" with 0.
 */
class LoginActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        setContentView(R.layout.activity_login)
        initBlackTitle("登录")
        bt_login_wx.onClick {
            // A plain login: no bind marker (LoginBindWxIdActivity sets one for its own request).
            RLogin.cMeta = null
            loginWx(this@LoginActivity)
        }
        bt_login_phone.onClick {
            RLogin.cMeta = null
            val phoneView = LoginPhoneView(this@LoginActivity) { onLogin() }
            phoneView.dialog = phoneView.showPopup()
        }
        tv_user_regist.onClick { startActivity<UserRegistActivity>() }
    }

    /** WeChat's answer, also to LoginBindWxIdActivity's request while this screen waits below it. */
    @Subscribe
    fun onEvent(data: WeiXin.WXLoginResult) {
        val code = data.code ?: return
        netQueue<ConnectApi>({
            login(RLogin(code)).callNext { }
        }, {
            auth(RAuth()).callNext {
                onLogin()
                sendEvent(HomeData())
            }
        })
    }

    private fun onLogin() {
        putSpData("isLogin", true)
        CoockieData.save(this)
        finish()
        Cache.popCache<NetEventModel>("nextEvent")?.call?.invoke(0)
    }
}
