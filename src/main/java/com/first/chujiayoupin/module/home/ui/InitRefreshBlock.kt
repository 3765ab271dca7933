/*
 * Refresh resets the window to skip 0 and take 50, which undoes any growth from load-more, and
 * then sends the shared request again.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.model.RSearchRequstModel

internal class InitRefreshBlock(val owner: InitViewBlock):(BMPRecyclerView)->Unit {
    override fun invoke(recyclerView: BMPRecyclerView) {
        // Refresh reloads the first page
        owner.owner.skip = 0
        owner.owner.take = 50
        owner.owner.pullPager(owner.owner.req?:RSearchRequstModel())
    }

}
