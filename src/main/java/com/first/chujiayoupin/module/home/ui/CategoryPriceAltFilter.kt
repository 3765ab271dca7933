/*
 * Handles a price-sort tap. It cycles pager.data[1] between ascending (1) and descending (2),
 * copies that choice into the request's orderString, clears the sales flag data[0] and the time
 * flag data[2], then reloads through pullPager.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

import com.first.chujiayoupin.model.HomePager3

import kotlinx.coroutines.experimental.CoroutineScope

internal class CategoryPriceAltFilter(
    private val parent: CategoryPagerActions,
    private val pager: HomePager3
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        pager.data[2] = 0//关闭时间位置
        // From 0 or 2 the next state is 1 with "price", and from 1 it is 2 with "-price". Any
        // other value leaves both data[1] and orderString unchanged.
        if (pager.data[1] == 0) {//低-高
            pager.data[1] = 1
            parent.parent.parent.parent.req.orderString="price"
        } else if (pager.data[1] == 1) {//高-低
            pager.data[1] = 2
            parent.parent.parent.parent.req.orderString="-price"
        } else if (pager.data[1] == 2) {//低-高
            pager.data[1] = 1
            parent.parent.parent.parent.req.orderString="price"
        }
        pager.data[0] = 0//销量
        parent.parent.parent.parent
            .pullPager(parent.parent.parent.parent.req)
    }
}
