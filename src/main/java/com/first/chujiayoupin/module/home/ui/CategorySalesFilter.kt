/*
 * Switches the list to sort by sales. It sets data[0] to 1 and resets the price direction data[1]
 * to 0, so the next price tap starts ascending. It then sets orderString to "sellcount" and
 * reloads, leaving data[2] as it is.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

import com.first.chujiayoupin.model.HomePager3

import kotlinx.coroutines.experimental.CoroutineScope

internal class CategorySalesFilter(
    private val parent: CategoryPagerActions,
    private val pager: HomePager3
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        pager.data[1] = 0
        pager.data[0] = 1//销量
        parent.parent.parent.parent.req.orderString="sellcount"
        parent.parent.parent.parent
            .pullPager(parent.parent.parent.parent.req)
    }
}
