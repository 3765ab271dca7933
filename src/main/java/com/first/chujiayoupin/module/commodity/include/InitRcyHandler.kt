/*
 * Ignores the RecyclerView it is given and requests the after-sale detail for activity.supportNo,
 * passing the result to DownLoadHandler.
 */
package com.first.chujiayoupin.module.commodity.include

import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.model.RAfterSaleDetail
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.service.ConnectApi

class InitRcyHandler(private val activity: AfterSaleDetailActivity) : (BMPRecyclerView) -> Unit {

	override fun invoke(p1: BMPRecyclerView) {
		// supportNo must be set before this runs, or !! throws.
		activity.load(ConnectApi::class.java).afterSaleDetail(RAfterSaleDetail(activity.supportNo!!))
			.to(DownLoadHandler(activity))
	}
}
