package com.renlalix.base_lib.model

/**
 * 返回类的基类: the status the server sends with every answer. An answer whose ErrorCode is
 * missing, empty or "0" counts as success; any other code is a failure, with Message as its text.
 */
open class RepModel {
    var errorCode: String? = null
    var message: String? = null
}
