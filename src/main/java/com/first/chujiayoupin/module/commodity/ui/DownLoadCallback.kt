/*
 * Builds the network callback for the activity's article list, routing success to DownLoadSuccess
 * and failure to DownLoadFail, each created fresh per response.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.renlalix.base_lib.net.CallBack
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.CRepModel

class DownLoadCallback(private val activity: PersonalGrassActivity) : (CallBack<CRepModel<ArticleList>>) -> Unit {
    override fun invoke(callBack: CallBack<CRepModel<ArticleList>>) {
        callBack.onSuccess { DownLoadSuccess(activity)(it) }
        callBack.onFail { errorCode, errorInfo -> DownLoadFail(activity)(errorCode, errorInfo) }
    }
}
