package com.renlalix.base_lib.wx

/**
 * WeChat Pay answers to the app's wxapi.WXPayEntryActivity; BaseWXEntry posts them as
 * WeiXin.WXPayResult.
 */
open class BaseWXPayEntry : BaseWXEntry()
