/*
 * Adds a loaded page of articles to the activity's shared listItem, records the server total in
 * sizes, then refreshes and resets rv_personal.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.CRepModel

class DownLoadSuccess(private val activity: PersonalGrassActivity) : (CRepModel<ArticleList>) -> Unit {
    override fun invoke(result: CRepModel<ArticleList>) {
        activity.sizes = result.result.total
        if (result.result.results.isNotEmpty()) {
            // Appends rather than replaces, so earlier pages stay in listItem; an empty page still
            // reaches the refresh below.
            result.result.results.forEach { activity.listItem.add(it) }
        }
        activity.findViewById<BMPRecyclerView>(R.id.rv_personal).toBpAdapter().notifyDataSetChanged(activity.listItem)
        activity.findViewById<BMPRecyclerView>(R.id.rv_personal).reset()
    }

}
