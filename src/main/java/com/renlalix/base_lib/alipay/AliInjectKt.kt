/*
 * Runs an Alipay payment on a background pool, then shows a toast with the outcome on the UI
 * thread and calls back on success.
 */
package com.renlalix.base_lib.alipay

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.renlalix.base_lib.model.PayResult
import com.renlalix.base_lib.show.toast.toast

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

fun Context.payAli(
    param: String,
    call: (String) -> Unit
) {
    launch(CommonPool) {
        // The receiver must be an Activity; any other Context throws ClassCastException here.
        val alipay = PayTask(this@payAli as Activity)
        val result: Map<String, String> = alipay.payV2(param, true)

        launch(UI) {
            val payResult = PayResult(result)
            payResult.getResult()
            val resultStatus: String = payResult.getResultStatus()
            // Only status 9000 succeeds and invokes call with "0"; any other status shows the
            // failure toast and skips the callback entirely.
            if (TextUtils.equals(resultStatus, "9000")) {
                this@payAli.toast("支付成功")
                call("0")
            } else {
                this@payAli.toast("支付失败")
            }
        }
    }.start()
}
