/*
 * Handles a price-sort tap. pager.data[1] goes from 0 or 2 to 1 with orderString "price", and from
 * 1 to 2 with "-price". The sales flag data[0] is then cleared and the list reloads via pullPager,
 * while data[2] is left untouched.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

import com.first.chujiayoupin.model.HomePager3

import kotlinx.coroutines.experimental.CoroutineScope

internal class CategoryPriceFilter(
    private val parent: CategoryPagerActions,
    private val pager: HomePager3) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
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
        // orderString must be set before this call, because pullPager receives that same req
        // object.
        parent.parent.parent.parent
            .pullPager(parent.parent.parent.parent.req)
    }
}
