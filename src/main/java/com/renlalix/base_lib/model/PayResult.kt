package com.renlalix.base_lib.model

/**
 * The map Alipay's payV2 returns: resultStatus ("9000" is paid) and result.
 */
class PayResult(rawResult: Map<String, String>?) {
    private val status = rawResult?.get("resultStatus") ?: ""
    private val text = rawResult?.get("result") ?: ""

    fun getResultStatus(): String = status

    fun getResult(): String = text
}
