package com.renlalix.base_lib.model

/**
 * WeChat requests and the answers the wx entry activities post as events.
 */
class WeiXin {

    /** The pay order the server signed; payWx hands it to WeChat as a PayReq. */
    class WXPayModel {
        var appId: String? = null
        var partnerId: String? = null
        var prepayId: String? = null
        var packageValue: String? = null
        var nonceStr: String? = null
        var timeStamp: String? = null
        var sign: String? = null
    }

    /** Pay answer: code is WeChat's errCode, "0" is paid. */
    class WXPayResult(val code: String)

    /** Share answer: msg is WeChat's errCode, "0" is shared. */
    class WXShareResult(val msg: String)

    /** Sign-in answer: msg is WeChat's errCode ("0" is granted), code the auth code to log in with. */
    class WXLoginResult(val msg: String, val code: String?)
}
