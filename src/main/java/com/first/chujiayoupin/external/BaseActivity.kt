/*
 * Extends the library base activity so every subclass is locked to portrait, gets the c222 status
 * bar color once its window is initialized, and calls hideKeyBord when destroyed.
 */
package com.first.chujiayoupin.external

import android.content.pm.ActivityInfo

import com.renlalix.base_lib.util.StatusBarUtil
import com.first.chujiayoupin.R

abstract class BaseActivity : com.renlalix.base_lib.base.BaseActivity() {

    override fun initWindow() {
        super.initWindow()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        StatusBarUtil.setStatusBarColor(this, R.color.c222);
    }


    fun initBlackTitle(str: String) {
        initTitle(str)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyBord()
    }
}
