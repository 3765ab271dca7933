package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.external.BMPRecyclerView

/**
 * The set-up of HomePageView's list inside InitViewBlock: its row binders reach the list
 * (receiver) and the page (outer.owner) through it. filterProduct re-sorts the page by the sort
 * title's new state: [sales, price (1 low to high, 2 high to low), new goods].
 */
internal class HomePageInitLambda(val receiver: BMPRecyclerView, val outer: InitViewBlock) {
    val owner: InitViewBlock get() = outer
    val parent: InitViewBlock get() = outer

    fun filterProduct(state: IntArray) {
        val page = outer.owner
        state.forEachIndexed { index, value -> page.sort[index] = value }
        page.req.orderString = when {
            state[0] == 1 -> "sellcount"
            state[1] == 1 -> "price"
            state[1] == 2 -> "-price"
            state.size > 2 && state[2] == 1 -> "FirstDisplayTime"
            else -> ""
        }
        page.pullPager(page.req)
    }
}

/** The page, under the names the sort filters and product binder use. */
internal val InitViewBlock.outer: HomePageView get() = owner
internal val InitViewBlock.parent: HomePageView get() = owner

/** The names the binders know their set-up and row binders by. */
internal typealias AdapterSetupBlock = HomePageInitLambda
internal typealias CategoryListOwner = HomePageInitLambda
internal typealias CategoryBindBlock = CategoryItemBinder
internal typealias CategoryPagerActions = HomePager3ItemBinder
