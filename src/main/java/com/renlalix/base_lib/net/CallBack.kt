/*
 * Adapts XJCallBack results to coroutine handlers: callers store suspend lambdas through the
 * onSuccess and onFail overloads, and when the overridden callbacks fire, the stored lambda runs
 * in a coroutine on the UI dispatcher. After it finishes, the current activity's dialog is
 * dismissed. With no handler registered, nothing is launched, so that dismissal does not run
 * either.
 */
package com.renlalix.base_lib.net

import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.model.RepModel
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class CallBack<T : RepModel> : XJCallBack<T>() {

    var _onSuccess: (suspend CoroutineScope.(T) -> Unit)? = null
    var _onFail: (suspend CoroutineScope.(String?, String?) -> Unit)? = null

    override fun onSuccess(result: T) {
        _onSuccess?.let {
            // The dismissal comes after the handler returns, including any suspension inside it.
            launch(UI) {
                it(result)
                //结束dialog
                (BApplication.currentActivity)?.let {
                    it.dissmissDialog()
                }
            }
        }
    }

    /**
     * Each call replaces the earlier handler, so only the last one registered runs.
     */
    fun onSuccess(result: suspend CoroutineScope.(T) -> Unit) {
        _onSuccess = result
    }

    override fun onFail(errorCode: String?, errorInfo: String?) {
        _onFail?.let {
            launch(UI) {
                it(errorCode,errorInfo)
                //结束dialog
                (BApplication.currentActivity)?.let {
                    it.dissmissDialog()
                }
            }
        }
    }


    fun onFail(result: suspend CoroutineScope.(String?,String?) -> Unit) {
        _onFail = result
    }

}
