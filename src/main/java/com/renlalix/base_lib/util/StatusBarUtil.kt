package com.renlalix.base_lib.util

import android.app.Activity
import android.support.v4.content.ContextCompat

object StatusBarUtil {
    /** Colours the status bar with the colour resource colorRes. */
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
