/*
 * Builds a two-pane category screen. initView inflates the layout, makes the search bar open
 * SearchActivity, sets up the left list and attaches the right adapter. initData fetches the
 * category list and fills the left list with every category. It also fills the right pane with the
 * first category's children, its name, all brands and its poster. The right pane is updated only
 * through a null-safe call, so it changes only if initView has already created the adapter.
 */
package com.first.chujiayoupin.module.classify.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ClassifyRightAdapter
import com.first.chujiayoupin.model.TinyProductBrand
import com.first.chujiayoupin.model.TinyProductCategory
import com.first.chujiayoupin.module.classify.include.initRcyLeft
import com.first.chujiayoupin.module.home.ui.SearchActivity
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.sdk25.coroutines.onClick

class ClassifyView(context: Context) : BaseView(context) {
    var pindex: Int = 0
    var rightAdapter: ClassifyRightAdapter? = null

    var leftList: List<TinyProductCategory> = emptyList()
    var rightList: List<TinyProductCategory> = emptyList()
    var brandsList: List<TinyProductBrand> = emptyList()
    var models: MutableList<Any> = mutableListOf()


    override fun initData() {
        load(ConnectApi::class.java)
                .categorylist()
                .call {
                    leftList = it.result.categories//全部类目
                    brandsList = it.result.brands//品牌
                    // An empty categories list makes this [0] index throw, so neither pane is
                    // refreshed.
                    rightList = it.result.categories[0].childs//第二级分类
                    // Both the view and the adapter are force-unwrapped, so initView must have
                    // inflated the layout first.
                    v!!.findViewById<RecyclerView>(R.id.rv_left)!!
                            .toBpAdapter()!!
                            .notifyDataSetChanged(leftList)
                    rightAdapter?.setData(rightList, leftList[0].categoryName, brandsList, it.result.categories[0].posterImgUrl)
                    rightAdapter?.notifyDataSetChanged()
                }
    }

    override fun initView() {
        initContentView(R.layout.layout_classify)
        v?.findViewById<LinearLayout>(R.id.classify_search)?.onClick {//顶部搜索框
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
        initRcyLeft()//左侧类目

        // rightList is still empty at this point, and the real data reaches the adapter later
        // through setData in initData.
        rightAdapter = ClassifyRightAdapter(context, rightList)//右侧类目
        v!!.findViewById<RecyclerView>(R.id.rv_right).vertical(3)
        v!!.findViewById<RecyclerView>(R.id.rv_right).adapter = rightAdapter
    }

}
