/*
 * Fetches a paged goods search list for a home tab and passes the reply to HomePageViewPullPager.
 * Callers set up the shared req through setModel for a category tab or setModel2 for a list
 * ordered by first display time. pullPager then writes take and skip into the request and sends it
 * through ConnectApi.goodsSearchList.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.net.backTo
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.service.ConnectApi

class HomePageView(context: Context) : BaseView(context) {
    internal var baseModel: HomeData.RepCategory? = null
    /**
     * skip and take form the paging window copied into every request, and take starts at 50.
     */
    var skip: Int = 0
    internal var models: MutableList<Any> = ArrayList()
    /**
     * setModel resets this to three zeros and setModel2 resets it to two.
     */
    val sort = mutableListOf<Int>()
    var newproduct: String? = ""
    var take: Int = 50
    override fun initData() {
        pullPager(req)
    }

    /**
     * The default argument lets a call with no argument re-apply the current baseModel.
     */
    fun setModel(model: HomeData.RepCategory? = baseModel): HomePageView {
        baseModel = model
        req.cates = "true"
        // A null model or id falls back to "0".
        req.categoryId = model?.id ?: "0"
        sort.clear()
        sort.add(0)
        sort.add(0)
        sort.add(0)

        return this
    }

    /**
     * Passing null explicitly makes req!! throw, and the default mutates the shared req.
     */
    fun pullPager(req:RSearchRequstModel? = this.req) {

        req!!.also {
            it.take = take
            it.skip = skip
        }

        load(ConnectApi::class.java)
            .goodsSearchList(req)
            .backTo(HomePageViewPullPager(this))
    }

    /**
     * req is created lazily, and the setters, pullPager and the refresh and load-more blocks all
     * share this one instance.
     */
    internal val req by lazy() { RSearchRequstModel() }
    fun setModel2(model: String, urls: String = ""): HomePageView {
        baseModel = HomeData.RepCategory(categoryName = model, posterUrl = urls)

        req.cates = "false"
        req.orderString = "FirstDisplayTime desc"

        sort.clear()
        sort.add(0)
        sort.add(0)

        newproduct = "新品"
        // Unlike setModel, this loads at once instead of waiting for initData.
        pullPager()
        return this
    }

    override fun initView() {
        initContentView(R.layout.home_recommend, InitViewBlock(this))
    }
}
