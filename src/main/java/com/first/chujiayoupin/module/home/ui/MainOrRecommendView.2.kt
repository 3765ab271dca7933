package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.TimeTagCache
import com.renlalix.base_lib.net.backTo
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.model.RecommentData
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 初始化 主页的 模块
 *
 */
fun View.initHomeModule(list: HomeData.RepProductModule) {
    (findViewById(R.id.ic_is_more) as ImageView?)?.setShow(true)
    (findViewById(R.id.tv_title) as TextView?)?.text = list.title

    (findViewById(R.id.ll_more) as LinearLayout).onClick {
        // Hands the module title and id to the next screen through Cache. The key is built from
        // two class names, so renaming either class changes the key.
        Cache.putCache(RecommendView::class.java.name + "to" + ClassifyCommActivity::class.java.name + "-data",
            RSearchRequstModel(avoid = list.title, label_id = list.id))
        // Started only after the cache entry is written, so the request model is already stored
        // when the screen opens.
        this@initHomeModule.context.startActivity<ClassifyCommActivity>()
    }

    (findViewById(R.id.rv_recommend) as RecyclerView?)?.toBpAdapter()?.notifyDataSetChanged(list.products)
}

/**
 * 初始化 今日推荐等 推荐 模块
 *
 */
fun View.initRecommentModule(list: RecommentData, title: String = "猜你喜欢") {
    (findViewById(R.id.ic_is_more) as ImageView?)?.setShow(false)
    (findViewById(R.id.ll_vice_more) as LinearLayout?)?.setShow(true)
    (findViewById(R.id.tv_title) as TextView?)?.text = title

    (findViewById(R.id.rv_recommend) as RecyclerView?)?.toBpAdapter()?.notifyDataSetChanged(list.results)
}

/**
 * Integer division sets the item value. A maxCount of 6 gives title 6 and items 3, while 5 gives
 * items 2.
 */
fun DazzleAdapter.mainRecommend(maxCount: Int) {
    // title row: view creator only, the existing binder is kept
    line[RecommendTitle::class.java] = maxCount
    _createViews[RecommendTitle::class.java] = Pair({ parent: ViewGroup, _: Int ->
        LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_title, parent, false)
    }, _createViews[RecommendTitle::class.java]?.second)

    // recommended items, two per line
    line[RecommendData::class.java] = maxCount / 2
    _createViews[RecommendData::class.java] = Pair({ parent: ViewGroup, _: Int ->
        LayoutInflater.from(parent.context).inflate(R.layout.item_recommend, parent, false)
    }, _createViews[RecommendData::class.java]?.second)
    // Must follow the creator assignment above, because it reads .first back. Swapping the two
    // steps would keep whatever creator was there before.
    _createViews[RecommendData::class.java] = Pair(_createViews[RecommendData::class.java]?.first,
        { view: View, item: Any?, _: Int, _: Any? ->
            val model = item as RecommendData
            (view.findViewById(R.id.tv_name) as TextView?)?.text = model.data.title
            (view.findViewById(R.id.tv_price) as TextView?)?.text = "¥${model.data.price}"

            // Counts above 99 are capped in the text, so 100 shows "99+" and 99 shows "99".
            if (model.data.user_bought_num > 99) (view.findViewById(R.id.tv_saled) as TextView?)?.text = "99+"
            else (view.findViewById(R.id.tv_saled) as TextView?)?.text = "${model.data.user_bought_num}"
        })
}

/**
 * Registers the same layouts, line values and binder as mainRecommend.
 */
fun DazzleAdapter.recommend(maxCount: Int) {
    // title row: view creator only, the existing binder is kept
    line[RecommendTitle::class.java] = maxCount
    _createViews[RecommendTitle::class.java] = Pair({ parent: ViewGroup, _: Int ->
        LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_title, parent, false)
    }, _createViews[RecommendTitle::class.java]?.second)

    // recommended items, two per line
    line[RecommendData::class.java] = maxCount / 2
    _createViews[RecommendData::class.java] = Pair({ parent: ViewGroup, _: Int ->
        LayoutInflater.from(parent.context).inflate(R.layout.item_recommend, parent, false)
    }, _createViews[RecommendData::class.java]?.second)
    _createViews[RecommendData::class.java] = Pair(_createViews[RecommendData::class.java]?.first,
        { view: View, item: Any?, _: Int, _: Any? ->
            val model = item as RecommendData
            (view.findViewById(R.id.tv_name) as TextView?)?.text = model.data.title
            (view.findViewById(R.id.tv_price) as TextView?)?.text = "¥${model.data.price}"

            if (model.data.user_bought_num > 99) (view.findViewById(R.id.tv_saled) as TextView?)?.text = "99+"
            else (view.findViewById(R.id.tv_saled) as TextView?)?.text = "${model.data.user_bought_num}"
        })
}

/**
 * Products get maxCount / 3, so 9 gives 3 and any maxCount below 3 gives 0.
 */
fun DazzleAdapter.mainProducts(maxCount: Int) {
    // module title row
    line[MainProductTitle::class.java] = maxCount
    _createViews[MainProductTitle::class.java] = Pair({ parent: ViewGroup, _: Int ->
        val layout = { R.layout.item_main_product_title }
        LayoutInflater.from(parent.context).inflate(layout(), parent, false)
    }, _createViews[MainProductTitle::class.java]?.second)
    _createViews[MainProductTitle::class.java] = Pair(_createViews[MainProductTitle::class.java]?.first,
        { view: View, item: Any?, _: Int, _: Any? ->
            val model = item as MainProductTitle
            (view.findViewById(R.id.tv_title) as TextView?)?.text = model.data.title
        })

    // products, three per line
    line[MainProduct::class.java] = maxCount / 3
    _createViews[MainProduct::class.java] = Pair({ parent: ViewGroup, _: Int ->
        LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
    }, _createViews[MainProduct::class.java]?.second)
    _createViews[MainProduct::class.java] = Pair(_createViews[MainProduct::class.java]?.first,
        { view: View, item: Any?, _: Int, _: Any? ->
            val model = item as MainProduct
            (view.findViewById(R.id.tv_price) as TextView?)?.text = "${model.data.price}"
        })
}

/**
 * 获取推荐数据
 *
 */
fun Context.getRecommendData(call: (List<Any>) -> Unit) {
    val RECOMMENDDATA = "recommend_data"
    val getData = mutableListOf<Any>()
    // When hasGoDieCache is true, the list is rebuilt from the stored entry and no request is
    // made.
    if (Cache.hasGoDieCache(RECOMMENDDATA)) {
        // The cast matches what the success branch stores: a TimeTagCache wrapping the response's
        // RecommentData.
        val message = (Cache.getCache(RECOMMENDDATA) as TimeTagCache<*>).data
        // The title row always comes first, and items are indexed from 0 in result order.
        getData.add(RecommendTitle())
        (message as RecommentData).results.forEachIndexed { index, i ->
            getData.add(RecommendData(index, i))
        }
        call(getData)
    } else {
        this.load(ConnectApi::class.java).likes().backTo {
            onSuccess {
                // Stored before the list is built, so the next call can take the cached branch.
                Cache.putCache(RECOMMENDDATA, TimeTagCache(data = it.Result))
                getData.add(RecommendTitle())
                (it.Result as RecommentData).results.forEachIndexed { index, i ->
                    getData.add(RecommendData(index, i))
                }
                call(getData)
            }
            // Failure delivers an empty list with no title row, so callers get either nothing or a
            // title followed by items.
            onFail { _, _ ->
                call(emptyList())
            }
        }
    }
}
