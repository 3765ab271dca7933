/*
 * Verifies a phone number by SMS code before opening the real-name authentication screen. The
 * get-code button checks the phone field, requests an SMS, and on success passes the button to
 * timer60s. The confirm button checks phone and code and calls checkSmsCode. On success it caches
 * the phone number, starts RealNameAuthenticationActivity and finishes this screen.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.RCheckCode
import com.first.chujiayoupin.model.RSmsCode
import com.first.chujiayoupin.module.main.login.timer60s
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_realname.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class RealNameActivity : BaseActivity() {
    var time = 60000L

    override fun initView() {
        setContentView(R.layout.activity_realname)
        initBlackTitle("实名认证")

        tv_renzheng_ok.onClick {
            if (isNull(et_phone.text.toString())){
                toast(this@RealNameActivity,"请填写手机号")
                return@onClick
            }
            // Only lengths under 11 are rejected, so a 10-digit entry fails here while longer or
            // non-digit input reaches the server.
            if (et_phone.text.toString().length < 11){
                toast(this@RealNameActivity,"请输入11位手机号码")
                return@onClick
            }
            if (isNull(et_code.text.toString())){
                toast(this@RealNameActivity,"请填写验证码")
                return@onClick
            }

            // The request carries the typed phone, the literal "1" and the typed code, read fresh
            // from the fields at tap time.
            load(this, ConnectApi.VerifyPhone::class.java)
                .checkSmsCode(
                    RCheckCode(
                        et_phone.text.toString(),
                        "1",
                        et_code.text.toString()
                    )
                )
                .to {
                    onSuccess {
                        // Hand the phone number over to the next screen through the cache
                        Cache.putCache(
                            this@RealNameActivity.javaClass.name + "to" + RealNameAuthenticationActivity::class.java.name + "-data",
                            et_phone.text.toString()
                        )
                        startActivity(Intent(this@RealNameActivity, RealNameAuthenticationActivity::class.java))
                        // Finishing after the start call keeps this screen off the back stack.
                        finish()
                    }
                    // Every failure shows the same wrong-code toast, ignoring errorCode and
                    // errorInfo.
                    onFail { errorCode, errorInfo ->

                        toast(this@RealNameActivity,"请填写正确验证码")
                    }
                }
        }

        tv_get_code.onClick {
            // Same phone checks as the confirm button, without the code check.
            if (isNull(et_phone.text.toString())){
                toast(this@RealNameActivity,"请填写手机号")
                return@onClick
            }
            if (et_phone.text.toString().length < 11){
                toast(this@RealNameActivity,"请输入11位手机号码")
                return@onClick
            }
            load(this, ConnectApi.VerifyPhone::class.java)
                .sendSmsCode(RSmsCode(et_phone.text.toString(), "1","200007"))
                .to {
                    onSuccess {
                        toast(this@RealNameActivity,"验证码发送成功")
                        // timer60s runs only after the server reports success.
                        this@RealNameActivity.timer60s(tv_get_code)
                    }

                    onFail { errorCode, errorInfo ->
                        toast(this@RealNameActivity,errorInfo ?: "发送失败")
                    }
                }
        }
    }

    override fun initData() {
    }

}
