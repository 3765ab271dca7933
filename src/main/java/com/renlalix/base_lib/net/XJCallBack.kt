package com.renlalix.base_lib.net

import com.renlalix.base_lib.model.RepModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Splits an answer: ErrorCode missing, empty or "0" goes to onSuccess, any other code to onFail
 * with the server's Message. An HTTP error gives its status code, a failed connection no code.
 */
abstract class XJCallBack<T : RepModel> : Callback<T> {

    abstract fun onSuccess(result: T)

    abstract fun onFail(errorCode: String?, errorInfo: String?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        when {
            body == null -> onFail(response.code().toString(), response.message())
            body.errorCode.isNullOrEmpty() || body.errorCode == "0" -> onSuccess(body)
            else -> onFail(body.errorCode, body.message)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFail(null, t.message)
    }
}
