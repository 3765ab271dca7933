/*
 * Switches the list to sort by sales. It raises the sales flag data[0], clears the price direction
 * data[1] and the time flag data[2], sets orderString to "sellcount" and reloads with that request
 * via pullPager.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

import com.first.chujiayoupin.model.HomePager3

import kotlinx.coroutines.experimental.CoroutineScope

internal class CategorySalesAltFilter(
    private val parent: CategoryPagerActions,
    private val pager: HomePager3
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        pager.data[2] = 0
        pager.data[1] = 0
        pager.data[0] = 1//销量
        parent.parent.parent.parent.req.orderString="sellcount"
        parent.parent.parent.parent
            .pullPager(parent.parent.parent.parent.req)
    }
}
