/*
 * Shows the account's WeChat nickname and phone binding, and lets the user bind or unbind the
 * phone. onResume calls load each time, so returning from the bind screen or unbinding refreshes
 * the labels. The phone row's tap handler is set again on every fetch, using that fetch's result.
 */
package com.first.chujiayoupin.module.my.setting

import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.module.main.login.LoginBindPhoneActivity
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_bind.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class BindActivity : BaseActivity() {

    override fun initData() {

    }

    fun load() {
        // Inside the callback, result is the fetched user info, and its wxPhone decides which
        // branch a tap on the phone row takes.
        call(load(ConnectApi::class.java).userInfo()) {
            setting_wx_name.text = result.wxNikeName
            setting_user_phone.text = result.wxPhone
            setting_user_ll_phone.onClick {
                if (isNull(result.wxPhone)) {
                    // Before opening the bind screen, caches 1 under a key built from this class
                    // name, "to", the bind screen's class name and "-data".
                    Cache.putCache(this@BindActivity.javaClass.name + "to" + LoginBindPhoneActivity::class.java.name + "-data", 1)
                    startActivity(Intent(this@BindActivity, LoginBindPhoneActivity::class.java))
                } else {
                    val dialog = HintDialogView(this@BindActivity, "提示", "是否解绑手机号", "取消", "解除绑定", {
                        call(load(ConnectApi::class.java).unBindPhone()) {
                            // Refetching after unbinding updates the labels and the tap branch to
                            // the server's new state.
                            this@BindActivity.load()
                            dismiss()
                        }
                    })
                    dialog.dialog = showDialog(dialog, dip(500), dip(400)) {}
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun initView() {
        setContentView(R.layout.activity_bind)
        initBlackTitle("账户绑定")
    }
}
