/*
 * Lets the user change their nickname. Tapping save checks the input length and, if valid, sends
 * it through ConnectApi.updateUserInfo. On success the screen closes, a toast confirms the change
 * and a new UserData event is posted. On failure the server's error text is toasted instead.
 */
package com.first.chujiayoupin.module.my.setting

import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ReqUpdataUserInfo
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_setting_name.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SettingNameActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_setting_name)
        initBlackTitle("修改昵称")

        setting_name_save.onClick {
            // The length counts UTF-16 chars of the untrimmed text. So "a" fails and falls through
            // to the toast below, while two spaces pass.
            if (setting_name_et_input.text.length >= 2 &&
                    setting_name_et_input.text.length <= 24) {
                load(ConnectApi::class.java).updateUserInfo(ReqUpdataUserInfo(setting_name_et_input.text.toString()))
                        .to {
                            onSuccess {
                                this@SettingNameActivity.finish()
                                this@SettingNameActivity.toast("修改成功")
                                sendEvent(UserData())
                            }
                            onFail { errorCode, errorInfo ->
                                this@SettingNameActivity.toast(errorInfo)
                            }
                        }
            } else {
                this@SettingNameActivity.toast("请输入2-24个字符")
            }
        }
    }

    override fun initData() {
    }
}
