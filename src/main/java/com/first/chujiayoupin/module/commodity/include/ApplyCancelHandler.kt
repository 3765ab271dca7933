/*
 * Handles a successful delete response on the after-sale detail screen. It shows a toast, starts a
 * new detail request for activity.supportNo whose result goes to DownLoadHandler, and then sends
 * three events from the response.
 */
package com.first.chujiayoupin.module.commodity.include

import android.widget.Toast
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.model.AfterSaleModel
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.RAfterSaleDetail
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.service.ConnectApi

class ApplyCancelHandler(private val activity: AfterSaleDetailActivity) : (CRepModel<*>) -> Unit {

	override fun invoke(p1: CRepModel<*>) {
		Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
		
		//静默重新加载
		activity.load(ConnectApi::class.java).afterSaleDetail(RAfterSaleDetail(activity.supportNo!!)).to(DownLoadHandler(activity))
		
		// If supportNo is null, the !! above throws, so none of these three events are sent.
		p1 sendEvent AfterSaleModel()
		
		p1 sendEvent RMyOrderDetails()
		
		p1 sendEvent UserData()
	}
}
