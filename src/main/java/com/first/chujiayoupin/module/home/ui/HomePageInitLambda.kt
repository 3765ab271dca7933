package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.external.BMPRecyclerView

/**
 * The set-up of HomePageView's list inside InitViewBlock: its row binders reach the list
 * (receiver) and the page (outer.owner) through it.
 */
internal class HomePageInitLambda(val receiver: BMPRecyclerView, val outer: InitViewBlock) {
    val owner: InitViewBlock get() = outer
    val parent: InitViewBlock get() = outer
}

/** The page, under the names the sort filters and product binder use. */
internal val InitViewBlock.outer: HomePageView get() = owner
internal val InitViewBlock.parent: HomePageView get() = owner

/** The names the binders know their set-up and row binders by. */
internal typealias AdapterSetupBlock = HomePageInitLambda
internal typealias CategoryListOwner = HomePageInitLambda
internal typealias CategoryBindBlock = CategoryItemBinder
internal typealias CategoryPagerActions = HomePager3ItemBinder
