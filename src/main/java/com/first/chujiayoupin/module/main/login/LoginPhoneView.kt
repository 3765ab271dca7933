/*
 * Builds a phone-number login panel meant to sit in a popup. The login button checks the number
 * and code, then queues a phone-login request followed by an auth request. When auth succeeds, it
 * runs the caller's callback, posts a HomeData event and closes the popup. The send-code button
 * starts a countdown on itself and requests an SMS code. `dialog` starts null, so closing does
 * nothing until the caller assigns it.
 */
package com.first.chujiayoupin.module.main.login

import android.content.Context
import android.widget.PopupWindow
import android.widget.Toast
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RAuth
import com.first.chujiayoupin.model.RAuthPhone
import com.first.chujiayoupin.model.RSmsCode
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_login_phone.view.*
import kotlinx.android.synthetic.main.login_hint_log.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import android.widget.TextView
import com.renlalix.base_lib.coroutines.whileTime
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay

class LoginPhoneView(context: Context, val call: () -> Unit) : BaseView(context) {
    var dialog: PopupWindow? = null

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.activity_login_phone) {
            iv_close.onClick {
                dialog?.dismiss()
            }

            //登录
            bt_login.onClick {
                // Only the length is checked, so anything shorter than 11 characters is rejected
                // and longer input passes.
                if (et_user_name.text.length < 11) {
                    Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT).show()
                } else if (et_password.text.toString().isNull()) {
                    Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show()
                } else
                    netQueue<ConnectApi>({
                        loginPhone(RAuthPhone(et_user_name.text.toString(), et_password.text.toString())).callNext before@{}
                    }, {
                        // On success, the callback runs before the HomeData event is sent and the
                        // popup is dismissed.
                        auth(RAuth()).callNext {
                            call()
                            sendEvent(HomeData())
                            dialog?.dismiss()
                        }
                    })
            }

            //获取验证码
            bt_send_code.onClick {
                if (et_user_name.text.length < 11) {
                    Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT).show()
                } else {
                    // The countdown starts before the SMS request is sent, so the button stays
                    // disabled whatever the response.
                    context.timer60s(bt_send_code)
                    load<ConnectApi.VerifyPhone>().sendSmsCode(RSmsCode(et_user_name.text.toString(), "10001", "200007")).call before@{}
                }
            }

            //常见问题
            tv_login_hint.onClick {
                val dialogView = inflate(context) { R.layout.login_hint_log }
                // The popup size is given in dp and converted to pixels for this device.
                val dialog2 = dialogView.showDialog(dialogView.context.dip(589), dialogView.context.dip(684)) {}
                dialogView.tv_dialog_msg.text = "1、请检查手机号码输入是否正确，港澳台及海外手机请填写国际区号，再填写手机号\n" +
                        "\n2、如果安装了360卫士，安全管家，QQ管家等软件，请进入软件查询拦截记录，并将初家短信设为信任后重试\n" +
                        "\n3、请您清除手机缓存后重新获取\n" +
                        "\n\n4、请确认您是否退订过" + "\n\n\n"
                dialogView.btn_dialog_sure.onClick { dialog2.dismiss() }
            }
        }
    }
}

// Counts down from 59 seconds on the given view, then re-enables it
fun Context.timer60s(tv :TextView) {
    var time = 59
    // Disabling the view blocks repeated code requests while the countdown runs.
    tv.isEnabled = false

    // The job is declared before assignment so the lambda can reach it and cancel itself.
    var job :  Job? = null
    job = whileTime(call = {
        tv.text = "${time}s"
        if(time == 0){
            // When the count reaches 0, the view is re-enabled and relabelled in the same call,
            // replacing the "0s" text just written.
            tv.isEnabled = true
            tv.text = "重新获取"
            job?.cancel()
        }
    }, whileCall = {
        delay(1000)
        time --
    })
}
