/*
 * Decides login from a stored "isLogin" flag plus a cached cookie, and gates navigation on it:
 * when logged in the action runs at once, otherwise it is cached as "nextEvent", runs only if its
 * callback gets 0, and the login screen opens.
 */
package com.first.chujiayoupin.module.main.login

import android.content.Context
import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.model.NetEventModel
import com.first.chujiayoupin.external.BaseActivity
import org.jetbrains.anko.startActivity

fun Context.isLogin() = hasSpData("isLogin") && getSpData("isLogin",false) == true && hasSpData(Cache.COOKIE)

private inline fun <reified T : BaseActivity> Context.checkLoginStartActivity(p : Any? = null, crossinline call : () -> Unit = {
    (this as BaseActivity).apply {
        // The payload key joins the caller and target class names, so the target screen can look
        // it up.
        p?.let { Cache.putCache("${javaClass.name}to${T::class.java.name}-data",it) }
        startActivity(Intent(this, T::class.java))
    }
}) = if(isLogin()) call() else {
    // Run the pending action once login succeeds
    Cache.putCache("nextEvent",NetEventModel(event = "", callName = "") {
        if(it == 0) call()
    })
    startActivity<LoginActivity>()
}
