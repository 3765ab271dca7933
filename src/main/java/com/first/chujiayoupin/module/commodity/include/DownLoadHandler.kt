/*
 * Handles the after-sale detail response for the rv_afrersale_progress list. On success it stores
 * the result on the activity, rebuilds activity.list and refreshes the adapter. On failure it only
 * resets the view. InitRcyHandler and ApplyCancelHandler both send their requests here.
 */
package com.first.chujiayoupin.module.commodity.include

import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.CallBack
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity

class DownLoadHandler(private val activity: AfterSaleDetailActivity) :
	(CallBack<CRepModel<SAfterSaleDetailModels>>) -> Unit {

	/**
	 * 结果回调
	 */
	override fun invoke(p1: CallBack<CRepModel<SAfterSaleDetailModels>>) {
		p1.onSuccess { rep ->
			activity.modle = rep.result
			
			// All three entries are the same detail object, and !! throws if rep.result was null.
			activity.list = listOf(activity.modle!!, activity.modle!!, activity.modle!!)
			
			//执行数据刷新
			activity.findViewById<BMPRecyclerView>(R.id.rv_afrersale_progress).toBpAdapter().notifyDataSetChanged(activity.list)
			
			activity.findViewById<BMPRecyclerView>(R.id.rv_afrersale_progress).reset()
		}
		
		p1.onFail { errorCode, errorInfo ->
			activity.findViewById<BMPRecyclerView>(R.id.rv_afrersale_progress).reset()
		}
	}
}
