package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.model.NewMyModel1
import com.renlalix.base_lib.data.cache.Cache
import kotlinx.coroutines.experimental.CoroutineScope

internal class OpenReflectWithUserDataAction(
    val view: NewMyView,
    val data: NewMyModel1
) {
    // Click handler: passes the user data (if any) to ReflectActivity through the cache, then opens it
    val onClick: suspend CoroutineScope.(View?) -> Unit = { clicked ->
        view.userData?.run {
            // Stored only when userData is non-null. The key uses view's runtime class name, so
            // ReflectActivity must build the same string, and otherwise opens without a fresh
            // entry.
            Cache.putCache(
                "${view.javaClass.name}to${ReflectActivity::class.java.name}-data",
                this
            )
        }

        view.context.startActivity(
            Intent(
                view.context,//上下文
                ReflectActivity::class.java
            )
        )
    }

}
