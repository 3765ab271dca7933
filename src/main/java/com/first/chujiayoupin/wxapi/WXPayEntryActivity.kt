/*
 * Subclass of BaseWXPayEntry with an empty body, so all its behaviour is inherited.
 */
package com.first.chujiayoupin.wxapi

import com.renlalix.base_lib.wx.BaseWXPayEntry

class WXPayEntryActivity : BaseWXPayEntry()
