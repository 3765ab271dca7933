/*
 * Switches the list to sort by first display time. It sets the time flag data[2], clears the price
 * and sales flags, sets orderString to "FirstDisplayTime" and reloads through pullPager with the
 * request it just updated.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

import com.first.chujiayoupin.model.HomePager3

import kotlinx.coroutines.experimental.CoroutineScope

internal class CategoryTimeFilter(
    private val parent: CategoryPagerActions,
    private val pager: HomePager3
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        pager.data[2] = 1
        pager.data[1] = 0
        pager.data[0] = 0
        parent.parent.parent.parent.req.orderString="FirstDisplayTime"
        parent.parent.parent.parent
            .pullPager(parent.parent.parent.parent.req)
    }
}
