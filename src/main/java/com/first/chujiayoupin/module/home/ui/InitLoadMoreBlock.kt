/*
 * Load-more leaves skip as it is and grows take by 50, so each call refetches from the start: 50,
 * 100, 150 items.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.model.RSearchRequstModel

internal class InitLoadMoreBlock(val owner: InitViewBlock):(BMPRecyclerView)->Unit {
    override fun invoke(recyclerView: BMPRecyclerView) {
        // Load more by enlarging the requested page size
        owner.owner.take += 50
        owner.owner.pullPager(owner.owner.req?:RSearchRequstModel())
    }

}
