package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.SlidingTabLayout
import com.renlalix.base_lib.net.backTo
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RHome
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.service.ConnectApi
import org.greenrobot.eventbus.Subscribe

/**
 * 首页: the recommend page (RecommendView), the new-goods page and one page per home category
 * (HomePageView), under a tab row. The first data is what SplashActivity cached for MainActivity;
 * later loads, a pull on the recommend page and a login (HomeData event) ask /shop/index again.
 */
class HomeView(context: Context) : BaseView(context) {
    companion object {
        /** The shop every request names; the default shop until one is chosen. */
        var shopNo: String = ""
    }

    private val recommendView = RecommendView(context) { reset -> loadHome(reset) }
    private val pages = mutableListOf<BaseView>(recommendView, HomePageView(context).setModel2("新品"))
    private val titles = mutableListOf("推荐", "新品")

    override fun initData() {
        // other screens leave a tab index (Int) under the same key for a MainActivity they start
        val cached = Cache.popContainsCache("to${MainActivity::class.java.name}-data") as? HomeData
        if (cached != null) notifyData(cached) else loadHome {}
    }

    private fun loadHome(reset: () -> Unit) {
        load(ConnectApi::class.java).getHome(RHome()).backTo {
            onSuccess {
                notifyData(it.result)
                reset()
            }
            onFail { _, _ -> reset() }
        }
    }

    /** Fills the recommend page and adds a page for each category not shown yet. */
    private fun notifyData(data: HomeData) {
        recommendView.notifyData(data)
        data.categories.filter { it.categoryName !in titles }.forEach {
            titles += it.categoryName
            pages += HomePageView(context).setModel(it)
        }
        v?.findViewById<ViewPager>(R.id.vp_home)?.adapter?.notifyDataSetChanged()
        v?.findViewById<SlidingTabLayout>(R.id.stl_home)?.list = titles
    }

    @Subscribe
    fun onEvent(data: HomeData) {
        loadHome { (recommendView.view as BMPRecyclerView).reset() }
    }

    override fun initView() {
        initContentView(R.layout.layout_home) {
            val pager = findViewById<ViewPager>(R.id.vp_home)
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = pages.size

                override fun isViewFromObject(view: View, obj: Any) = view == obj

                override fun instantiateItem(container: ViewGroup, position: Int): Any =
                        pages[position].view.also { container.addView(it) }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                        container.removeView(obj as View)
            }
            findViewById<SlidingTabLayout>(R.id.stl_home).run {
                list = titles
                attachView(pager)
            }
        }
        register()
    }
}
