/*
 * Opens BalanceActivity on click, the same way as OpenBalanceActivityAction. It writes a fixed
 * withdraw page address into the shared Cache first, then starts the activity from the view's
 * context.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.NewMyModel1
import com.first.chujiayoupin.module.main.BalanceActivity
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * The key has the form "<view class name>to<BalanceActivity class name>-data". It follows the
 * concrete view class, so subclasses of BaseView produce different keys.
 */
internal class OpenBalanceActivityWithCacheAction(
    val view: BaseView,
    val data: NewMyModel1
) {
    // Click handler: hands the withdraw page address to BalanceActivity through the cache, then opens it
    val onClick: suspend CoroutineScope.(View?) -> Unit = { clicked ->
        val withdrawApi =
            "https://wallet.shop.example/withdraw/index?mallid=0&type=4"
        Cache.putCache(
            "${view.javaClass.name}to${BalanceActivity::class.java.name}-data",
            withdrawApi
        )
        view.context.startActivity(
            Intent(
                view.context,//上下文
                BalanceActivity::class.java
            )
        )
    }


}
