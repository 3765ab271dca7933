package com.renlalix.base_lib.wx

import android.app.Activity
import android.os.Bundle
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.model.WeiXin
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat starts the app's wxapi.WXEntryActivity with its answer; this posts it to the waiting
 * screen (WXLoginResult, WXPayResult or WXShareResult, by the answer's kind) and closes.
 */
open class BaseWXEntry : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi().handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        val code = resp.errCode.toString()
        when (resp) {
            is SendAuth.Resp -> sendEvent(WeiXin.WXLoginResult(code, resp.code))
            is PayResp -> sendEvent(WeiXin.WXPayResult(code))
            else -> sendEvent(WeiXin.WXShareResult(code))
        }
    }
}
