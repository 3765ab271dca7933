/*
 * Handles a successful self-cut response by toasting the extra amount from bean.result.price,
 * formatted with to2Double, and then calling the activity's loadData.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.to2Double
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.ReduceSharQunSuccess

internal class ReducePriceDetailsActivityInitView4Result(private val db: ReducePriceDetailsClickHandler) : (CRepModel<ReduceSharQunSuccess>) -> Unit {
    override fun invoke(bean: CRepModel<ReduceSharQunSuccess>) {
        toast(db.activity, "自砍成功，多砍了一刀 ${bean.result.price.to2Double()}元")
        db.activity.loadData()
    }
}
