/*
 * Caches the support number under a key made from both class names and then opens
 * SendBackActivity. If supportNo is null, nothing is cached but the screen still opens.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.module.commodity.ui.SendBackActivity

fun AfterSaleDetailActivity.setHeadSendBack(data:SAfterSaleDetailModels) {
    data.support.supportNo?.let { Cache.putCache("${this::class.java.name}to${SendBackActivity::class.java.name}-data", it) }
    startActivity(Intent(this, SendBackActivity::class.java))
}
