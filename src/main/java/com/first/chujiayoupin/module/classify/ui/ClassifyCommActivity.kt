/*
 * Shows a product list for a search request (rsep) and lets the user re-sort it by sales, price or
 * newest, with a right-side drawer listing brands. initView works out which screen opened it from
 * the Cache entries it pops and the intent extras, then fills rsep and sets which title bars are
 * visible. Each sort handler sets the exclusive highlight flags, recolours the tabs, writes
 * rsep.orderString and resets paging before calling downLoad(rsep) again. initData runs the first
 * downLoad and hands brandList to the drawer adapter.
 */
package com.first.chujiayoupin.module.classify.ui

import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.model.SearchModel
import com.first.chujiayoupin.model.TinyProductBrand
import com.first.chujiayoupin.module.classify.include.*
import com.first.chujiayoupin.module.home.ui.HomePageView
import com.first.chujiayoupin.module.home.ui.RecommendView
import com.first.chujiayoupin.module.home.ui.SearchActivity
import com.first.chujiayoupin.module.main.MenuPopupView
import com.first.chujiayoupin.module.main.ReplaceView
import kotlinx.android.synthetic.main.classify_commodity.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

class ClassifyCommActivity : BaseActivity() {
    var isSell: Boolean = false
    /**
     * Price direction flag. It starts true, so the first price tap selects "-price" with the down
     * arrow lit, and every later tap flips it.
     */
    var isTure: Boolean = true
    var isPrice: Boolean = false
    var isNew: Boolean = false
    var model: SearchModel? = null
    var brandList: MutableList<TinyProductBrand> = arrayListOf()
    /**
     * Paging state. Every sort change clears list and sets skip 0, take 50 and sizes 0, so the new
     * order is fetched from the start.
     */
    var skip = 0
    var take = 50
    var sizes = 0
    /**
     * One request object shared by initView, the sort handlers and downLoad. Each handler changes
     * only orderString and keeps the filters set at entry.
     */
    val rsep: RSearchRequstModel by lazy { RSearchRequstModel() }
    val replace: ReplaceView by lazy { ReplaceView() }
    var pindexList: MutableMap<Int, Boolean> = mutableMapOf()
    var brandIdIn: MutableList<Int> = mutableListOf()
    var list: MutableList<SearchModel.SProducts.SPResults> = arrayListOf()
    var isExist: Boolean = false

    override fun initData() {
        downLoad(rsep)
        // brandList is only filled from the intent in the category branch of initView. On every
        // other route the drawer gets an empty list.
        rv_drawer.toBpAdapter().notifyDataSetChanged(brandList)
    }

    override fun initView() {
        setContentView(R.layout.classify_commodity)
        // This extra decides the fallback route below. With no ProName, keywords stays empty and
        // the screen acts as a search-results page.
        if (intent.hasExtra("ProName")) {
            rsep.keywords = intent.getStringExtra("ProName")
        }
        // Entry routes are checked in order: the RecommendView cache key, then the HomePageView
        // key, then intent and SearchActivity data. This local model hides the model field.
        val model = Cache.popCache(RecommendView::class.java.name + "to" + javaClass.name + "-data") as RSearchRequstModel?
        if (model != null) {//判断跳转
            tv_comm_title.text = model.keywords
            title_search.visibility = View.VISIBLE
            ll_filter.visibility = View.GONE
            ll_filter_title.setShow(false)
            fl_search_title.visibility = View.GONE
            // The recommend route copies only the module id into the request. The keywords are
            // used just for the title.
            rsep.productModuleId = model.productModuleId
        } else {
            val model = Cache.popCache(HomePageView::class.java.name + "to" + javaClass.name + "-data") as RSearchRequstModel?//判断跳转
            if (model != null) {
                tv_comm_title.text = model.keywords
                title_search.visibility = View.VISIBLE
                ll_filter.visibility = View.GONE
                fl_search_title.visibility = View.GONE
                // The keyword value "全部" means filter by categoryId; any other keyword filters by
                // childCategoryId.
                if (model.keywords == "全部")
                    rsep.categoryId = model.categoryId
                else
                    rsep.childCategoryId = model.childCategoryId
            } else {
                if (rsep.keywords.isEmpty()) {
                    // With no cached search string, keywords falls back to "". The search bar
                    // replaces the title and filters are hidden.
                    rsep.keywords = Cache.popCache(SearchActivity::class.java.name + "to" + javaClass.name + "-data") as String? ?: ""
                    rsep.orderString = "sellcount "
                    tv_input.text = rsep.keywords
                    title_search.visibility = View.GONE
                    ll_filter.visibility = View.GONE
                    fl_search_title.visibility = View.VISIBLE
                } else {
                    tv_comm_title.text = rsep.keywords
                    title_search.visibility = View.VISIBLE
                    ll_filter.visibility = View.VISIBLE
                    fl_search_title.visibility = View.GONE
                    if (rsep.keywords == "全部")
                        rsep.categoryId = intent.getStringExtra("id")
                    else
                        rsep.childCategoryId = intent.getStringExtra("id")
                    brandList = intent.getSerializableExtra("brand") as MutableList<TinyProductBrand>
                    // The keyword has already served as the title and the category switch.
                    // Clearing it leaves the request with the id filter but no keyword text.
                    rsep.keywords = ""
                }
            }
        }
        //商品查看
        rv_community.apply {
            vertical(2)
            initCommRcy()
        }
        rv_drawer.apply {
            vertical()
            adapter = DrawerBrandAdapter(this@ClassifyCommActivity)
        }
        setDrawerOperating()
        fl_search_title.onClick { startActivity(Intent(this@ClassifyCommActivity, SearchActivity::class.java)) }
        fl_title_back.onClick { finish() }
        title_search.onClick { startActivity(Intent(this@ClassifyCommActivity, SearchActivity::class.java)) }//搜索
        // Locked closed so swiping cannot open the drawer. Only the ll_filter tap opens it, from
        // the end side.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        ll_filter.onClick { drawer.openDrawer(Gravity.END) }
        ll_price.onClick {//价格排序处理
            setPriceDowmLoad()
        }
        tv_newproducts.onClick {//上新排序处理
            setOnClickState(false, false, true)
            setOnClickBg()
            rsep.orderString = "FirstDisplayTime"
            list.clear()
            skip = 0
            take = 50
            sizes = 0
            downLoad(rsep)
        }
        tv_salesVolume.onClick {  //销量排序处理
            setOnClickState(true, false, false)
            setOnClickBg()
            rsep.orderString = "sellcount"
            list.clear()
            skip = 0
            take = 50
            sizes = 0
            downLoad(rsep)
        }
        title_menu.onClick {
            // This reads the activity's SearchModel field, not the local request, and passes ""
            // when it is null.
            MenuPopupView(this@ClassifyCommActivity, this@ClassifyCommActivity.model?.kfUrl
                    ?: "").show(title_menu)
        }

    }


    /**
     * 处理价格排序事件
     */
    private fun setPriceDowmLoad() {
        setOnClickState(false, true, false)
        setOnClickBg()
        // Toggles the direction and swaps which arrow is highlighted. "price" is paired with the
        // up arrow and "-price" with the down arrow.
        if (!isTure) {
            iv_up.imageResource = R.mipmap.comm_up_select_price
            iv_down.imageResource = R.mipmap.comm_down_price
            isTure = true
            rsep.orderString = "price"
        } else {
            iv_up.imageResource = R.mipmap.comm_up_price
            iv_down.imageResource = R.mipmap.comm_down_select_price
            isTure = false
            rsep.orderString = "-price"
        }
        list.clear()
        skip = 0
        take = 50
        sizes = 0
        downLoad(rsep)
    }

    /**
     * 设置各个筛选事件的点击标识
     */
    private fun setOnClickState(issell: Boolean, isprice: Boolean, isnew: Boolean) {
        isSell = issell
        isPrice = isprice
        isNew = isnew
    }

    /**
     * 设置标题字体样式
     */
    private fun setOnClickBg() {
        // The tab whose flag is set gets c333 and the others get c999, so exactly one tab stands
        // out after each setOnClickState call.
        tv_salesVolume.textColorResource = if (isSell) R.color.c333 else R.color.c999
        tv_price.textColorResource = if (isPrice) R.color.c333 else R.color.c999
        tv_newproducts.textColorResource = if (isNew) R.color.c333 else R.color.c999
    }

}
