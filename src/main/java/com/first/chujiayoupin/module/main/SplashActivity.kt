/*
 * Shows a splash screen while home data loads in a background coroutine, first resetting the
 * stored cookie data if a saved login flag is true. A successful request caches its result for
 * MainActivity, then opens it; a failed request opens MainActivity without caching. In both cases
 * the splash activity finishes.
 */
package com.first.chujiayoupin.module.main

import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.model.CoockieData
import com.renlalix.base_lib.net.backTo
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.RHome
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch

class SplashActivity : BaseActivity() {
    override fun initData() {

    }

    override fun initView() {
        launch(CommonPool) {
            // The flag must both exist and be true; if no flag is saved, the reset is skipped.
            if (this@SplashActivity.hasSpData("isLogin") && this@SplashActivity.getSpData("isLogin", false))
                CoockieData.reset(this@SplashActivity)
            loadHomeData()
        }
    }

    private fun loadHomeData() {
        load(ConnectApi::class.java).getHome(RHome()).backTo {
            onSuccess {
                val activity = this@SplashActivity
                it.result?.let {
                    // The key is this class's name, then "to", then MainActivity's class name,
                    // then "-data"; a null result skips caching but still navigates.
                    Cache.putCache("${activity.javaClass.name}to${MainActivity::class.java.name}-data", it)
                }
                startActivity(Intent(activity, MainActivity::class.java))
                finish()
            }
            // The error details are ignored here.
            onFail { errorCode: String?, errorInfo: String? ->
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

}
