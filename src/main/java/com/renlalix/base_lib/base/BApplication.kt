/*
 * Shares the current BaseActivity and a WeChat IWXAPI handle as nullable, process-wide mutable
 * statics.
 */
package com.renlalix.base_lib.base

import android.annotation.SuppressLint

import com.tencent.mm.opensdk.openapi.IWXAPI

interface BApplication {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var currentActivity: BaseActivity? = null
        var wxApi: IWXAPI? = null

    }
}
