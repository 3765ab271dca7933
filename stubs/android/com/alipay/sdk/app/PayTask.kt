// Stand-in for Alipay's PayTask (com.alipay.sdk, not served by any registry). There is no
// payment service here: every payment answers unpaid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    /** Answers the result map of an unpaid order: resultStatus is never "9000" (paid). */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to UNPAID, "result" to "", "memo" to "payment stand-in: not paid")

    private companion object {
        const val UNPAID = "6001"
    }
}
