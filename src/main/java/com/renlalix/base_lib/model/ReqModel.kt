package com.renlalix.base_lib.model

/**
 * 请求类的基类; the net layer sends it as the JSON body.
 */
open class ReqModel
