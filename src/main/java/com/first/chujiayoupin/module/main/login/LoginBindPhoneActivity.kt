/*
 * Shows a phone-number and SMS-code form that either logs the user in or binds the number to the
 * current account, chosen by an integer popped from Cache under a key built from the class name.
 * The login path hands two requests to netQueue in order, phone login and then auth. Only in the
 * auth callback does it store the login flag and cookies, close the screen and post a HomeData
 * event. The bind path sends one request and closes on success. Two other controls request an SMS
 * code and open a help dialog.
 */
package com.first.chujiayoupin.module.main.login

import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.model.CoockieData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Bind
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RAuth
import com.first.chujiayoupin.model.RAuthPhone
import com.first.chujiayoupin.model.RBindPhone
import com.first.chujiayoupin.model.RLogin
import com.first.chujiayoupin.model.RSmsCode
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_login_bind_phone.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginBindPhoneActivity: BaseActivity(){
    override fun initData() {

    }

    override fun initView() {
        setContentView(R.layout.activity_login_bind_phone)
        // The entry is popped, so it is read once per screen; if it is absent, type falls back to
        // 0, the login path.
        val type=Cache.popContainsCache<Int>("to${javaClass.name}-data")?:0
        initBlackTitle("绑定手机号")
        bt_login.onClick {
            // Only the length is checked, so any input of 11 or more characters passes this test.
            if (et_user_name.text.length<11){
                Toast.makeText(this@LoginBindPhoneActivity,"请填写正确的手机号",Toast.LENGTH_SHORT).show()
            }else if(isNull(et_password.text.toString())){
                Toast.makeText(this@LoginBindPhoneActivity,"请填写验证码",Toast.LENGTH_SHORT).show()
            }else{
//type 为 0 时用手机号登录，否则绑定手机号
                if (type==0) {
                    // Assigned before netQueue is called, so the value is in place when the queued
                    // requests run.
                    RLogin.cMeta=Bind("1")
                    netQueue(ConnectApi::class.java, {
                        loginPhone(RAuthPhone(et_user_name.text.toString(), et_password.text.toString())).callNext {  }
                    }, {
                        auth(RAuth()).callNext {
                            // The flag and cookies are saved before finish(), and the HomeData
                            // event is sent after it.
                            this@LoginBindPhoneActivity.putSpData("isLogin", true)
                            CoockieData.save(this@LoginBindPhoneActivity)
                            finish()
//发送通知 更新
                            sendEvent(HomeData())
                        }
                    })
                }else{
                    // The screen closes only from this request's success callback.
                    load(ConnectApi::class.java).bindphone(RBindPhone(et_user_name.text.toString(),et_password.text.toString())).call {
                        finish()
                    }
                }
                // Reached on every submit that passes both checks, in either branch.
                dissmissDialog()
            }
        }
        bt_send_code.onClick {
            timer60s(bt_send_code)
            if (et_user_name.text.length<11){
                Toast.makeText(this@LoginBindPhoneActivity,"请填写正确的手机号",Toast.LENGTH_SHORT).show()
            }else{
                // The phone number goes out with two fixed strings, and the callback is empty, so
                // the reply is not used.
                load(ConnectApi.VerifyPhone::class.java).sendSmsCode(RSmsCode(et_user_name.text.toString(), "10001", "200007")).call {  }
            }
        }

        tv_login_hint.onClick {
            inflate { R.layout.login_hint_log }.run {
                // The dialog size is given in dp and converted to pixels for the current screen
                // density.
                val dialog = showDialog(context.dip(589), context.dip(684)) { }
                findViewById<TextView>(R.id.tv_dialog_msg).text ="1、请检查手机号码输入是否正确，港澳台及海外手机请填写国际区号，再填写手机号\n" +
                        "\n" +
                        "2、如果安装了360卫士，安全管家，QQ管家等软件，请进入软件查询拦截记录，并将示例短信设为信任后重试\n" +
                        "\n" +
                        "3、请您清除手机缓存后重新获取\n\n" +
                        "\n" +
                        "4、请确认您是否退订过\n\n\n"
                // This button only dismisses the dialog that showDialog returned.
                findViewById<Button>(R.id.btn_dialog_sure).onClick {
                    dialog.dismiss()
                }
            }
        }
    }

}
