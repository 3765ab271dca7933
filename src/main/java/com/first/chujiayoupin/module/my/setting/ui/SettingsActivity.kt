/*
 * Builds the settings screen and wires each row's click handler. Most rows only open another
 * screen. The real-name row first asks the server for the user's verification state and picks a
 * screen or message from it. Logout clears the stored cookie data and the isLogin flag, then goes
 * to MainActivity.
 */
package com.first.chujiayoupin.module.my.setting.ui

import com.renlalix.base_lib.data.sp.rmSpTag
import com.renlalix.base_lib.model.CoockieData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.OrderAddressActivity
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.module.my.setting.BindActivity
import com.first.chujiayoupin.module.my.ui.RealNameActivity
import com.first.chujiayoupin.module.my.ui.RenzhengResultActivity
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_settings.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingsActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_settings)
        initBlackTitle("设置")
        setting_about.onClick {
            startActivity<AboutActivity>()
        }
        setting_real_name.onClick {
            // The routing below runs inside the call callback, so it happens only after realName()
            // returns a result.
            call(load(ConnectApi::class.java).realName()) {
                when{
                    // The outer check lets through only states 0 to 3, so any other state makes
                    // the click do nothing.
                    result.state == 3||result.state==2||result.state==0||result.state==1->{
                        when (result.state) {
                            3 -> {
                                startActivity<RealNameActivity>()
                            }
                            // States 2 and 0 both open the result screen and hand it the whole
                            // response.
                            2, 0 -> {
                                toCacheActivity<RenzhengResultActivity>(result)
                            }
                            1 -> {
                                toast("您已实名认证")
                            }
                        }
                    }
                }
            }
        }
        setting_address.onClick {
            startActivity<OrderAddressActivity>()
        }
        setting_user.onClick {
            startActivity<SettingUserActivity>()
        }
        setting_bind.onClick {
            startActivity<BindActivity>()
        }

        setting_logout.onClick {
            // Both login records are cleared before navigating, so they are already gone when
            // MainActivity opens with argument 0.
            CoockieData.rm(this@SettingsActivity)
            rmSpTag("isLogin")
            toCacheActivity<MainActivity>(0)
        }
    }

    override fun initData() {

    }
}
