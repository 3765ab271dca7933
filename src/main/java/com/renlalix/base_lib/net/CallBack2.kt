/*
 * Stores suspend handlers registered through the onSuccess and onFail overloads and runs them in
 * UI-dispatcher coroutines when XJCallBack delivers a result. After a success handler completes,
 * the result is wrapped in Next and passed to sendEvent. A failure only runs its handler.
 */
package com.renlalix.base_lib.net

import com.renlalix.base_lib.event.Next
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.model.RepModel
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class CallBack2<T : RepModel> : XJCallBack<T>() {

    var _onSuccess: (suspend CoroutineScope.(T) -> Unit)? = null
    var _onFail: (suspend CoroutineScope.(String?, String?) -> Unit)? = null

    override fun onSuccess(result: T) {
        // With no success handler set, no coroutine starts and no Next event is sent.
        _onSuccess?.let {
            launch(UI) {
                it(result)
                // Sent after the handler returns, so its UI work has already run.
                sendEvent(Next(result))
            }
        }
    }

    fun onSuccess(result: suspend CoroutineScope.(T) -> Unit) {
        _onSuccess = result
    }


    override fun onFail(errorCode: String?, errorInfo: String?) {
        _onFail?.let {
            launch(UI) {
                it(errorCode,errorInfo)
            }
        }
    }


    /**
     * Overwrites any earlier failure handler.
     */
    fun onFail(result: suspend CoroutineScope.(String?,String?) -> Unit) {
        _onFail = result
    }

}
