/*
 * Handles a failed article-list load by resetting rv_personal; the error code and message are
 * ignored.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R

class DownLoadFail(private val activity: PersonalGrassActivity) : (String?, String?) -> Unit {
    override fun invoke(errorCode: String?, errorInfo: String?) {
        activity.findViewById<BMPRecyclerView>(R.id.rv_personal).reset()
    }
}
