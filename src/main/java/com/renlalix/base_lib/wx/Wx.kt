package com.renlalix.base_lib.wx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.model.WeiXin
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * BApplication.wxApi, made on first use that has an app id. Its app id is the system property shop.wx.appid, else
 * the one a pay order names.
 */
internal fun Context.wxApi(appId: String? = null): IWXAPI = BApplication.wxApi
        ?: (System.getProperty("shop.wx.appid")?.takeIf { it.isNotEmpty() } ?: appId).let { id ->
            WXAPIFactory.createWXAPI(applicationContext, id, true).also {
                it.registerApp(id)
                if (id != null) BApplication.wxApi = it
            }
        }

/**
 * Shares the link url to a WeChat chat; the thumb is bitmap, else the image resource icon (0 for
 * none). WeChat's answer arrives as a WeiXin.WXShareResult event.
 */
fun Context.shareWXSceneSession(url: String, title: String, description: String, icon: Int = 0, bitmap: Bitmap? = null) =
        shareWX(SendMessageToWX.Req.WXSceneSession, url, title, description, icon, bitmap)

@JvmName("shareWXSceneSessionOf")
fun shareWXSceneSession(context: Context, url: String, title: String, description: String, icon: Int = 0, bitmap: Bitmap? = null) =
        context.shareWXSceneSession(url, title, description, icon, bitmap)

/** As shareWXSceneSession, to WeChat moments. */
fun Context.shareWXSceneTimeline(url: String, title: String, description: String, icon: Int = 0, bitmap: Bitmap? = null) =
        shareWX(SendMessageToWX.Req.WXSceneTimeline, url, title, description, icon, bitmap)

@JvmName("shareWXSceneTimelineOf")
fun shareWXSceneTimeline(context: Context, url: String, title: String, description: String, icon: Int = 0, bitmap: Bitmap? = null) =
        context.shareWXSceneTimeline(url, title, description, icon, bitmap)

private fun Context.shareWX(scene: Int, url: String, title: String, description: String, icon: Int, bitmap: Bitmap?) {
    val message = WXMediaMessage(WXWebpageObject(url))
    message.title = title
    message.description = description
    val thumb = bitmap ?: if (icon != 0) BitmapFactory.decodeResource(resources, icon) else null
    if (thumb != null) message.setThumbImage(Bitmap.createScaledBitmap(thumb, 80, 80, true))
    val req = SendMessageToWX.Req()
    req.transaction = "webpage" + System.currentTimeMillis()
    req.message = message
    req.scene = scene
    wxApi().sendReq(req)
}

/** Opens WeChat Pay for the order; its answer arrives as a WeiXin.WXPayResult event. */
fun Context.payWx(model: WeiXin.WXPayModel) {
    val req = PayReq()
    req.appId = model.appId
    req.partnerId = model.partnerId
    req.prepayId = model.prepayId
    req.packageValue = model.packageValue
    req.nonceStr = model.nonceStr
    req.timeStamp = model.timeStamp
    req.sign = model.sign
    wxApi(model.appId).sendReq(req)
}

@JvmName("payWxOf")
fun payWx(context: Context, model: WeiXin.WXPayModel) = context.payWx(model)

/** Asks WeChat to sign in; its answer arrives as a WeiXin.WXLoginResult event. */
fun loginWx(context: Context) {
    val req = SendAuth.Req()
    req.scope = "snsapi_userinfo"
    req.state = "login"
    context.wxApi().sendReq(req)
}
