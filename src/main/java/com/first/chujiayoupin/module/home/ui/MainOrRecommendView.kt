/*
 * Builds a product grid whose int type picks its layout, its per-item layout value and the data
 * model each row binds, along with View and DazzleAdapter extensions that fill or configure such
 * grids. For type 0 or 3, initData reads the "recommend_data" cache or calls ConnectApi.likes. It
 * then hands the RecommentData to initRecommentModule, which pushes its results into the
 * rv_recommend adapter that initView created. Home modules reach the same RecyclerView through
 * initHomeModule instead. getRecommendData shares the cache key and turns the data into a title
 * row plus indexed item rows, for DazzleAdapters set up by the registration functions.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.verticalVariableMananger
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.TimeTagCache
import com.renlalix.base_lib.net.back
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RecommentData
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.net.backTo
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import org.jetbrains.anko.startActivity

/**
 * Types 0 and 3 bind RecommentData.Result rows, while types 1 and 2 cast rows to
 * HomeData.RepProductModule.Product. Only type 3 shows view_line, and only type 0 labels goods
 * whose isDisplay is false when they still have stock.
 */
class MainOrRecommendView(context: Context,val type:Int=0):BaseView(context) {
    /**
     * Must equal the local key in getRecommendData, so both paths read and fill one cache entry.
     */
    private val RECOMMENDDATA="recommend_data";
    override fun initData() {
        // Types 1, 2 and any other value load nothing here.
        if (type==0||type==3) {
            if (Cache.hasGoDieCache(RECOMMENDDATA)){
                // Only a TimeTagCache wrapping a RecommentData may be stored under this key;
                // anything else makes these casts throw.
                getV()?.initRecommentModule((Cache.getCache(RECOMMENDDATA) as TimeTagCache<*>).data as RecommentData)
            }else {
                // On a miss, the Result is cached before it is bound, so later calls can take the
                // cached branch above.
                load(ConnectApi::class.java).likes().back {
                    Cache.putCache(RECOMMENDDATA, TimeTagCache(data = Result))
                    getV()?.initRecommentModule(Result)
                }
            }
        }
    }

    override fun initView() {
        initContentView(R.layout.recommend_or_main){
            findViewById<View>(R.id.view_line).setShow(type==3)
            findViewById<RecyclerView>(R.id.rv_recommend).run {
                // With 6 passed in, the lambda returns 3 for types 0 and 3 and 2 for types 1 and
                // 2. Any other type gets 6.
                verticalVariableMananger(this,6){
                    when(type){
                        0->3
                        1->2
                        2->2
                        3->3
                        else-> 6
                    }
                }
                adapter = object : BpAdapter<Any>() {

                    // Here type is the view type from getItemViewType: item_recommend2 for 0 and
                    // 3, item_recommend for 1, item_recommend1 for 2, and an empty View otherwise.
                    override fun getView(context: Context, type: Int): View = when (type) {
                        0 -> inflate(context) { R.layout.item_recommend2 }
                        3 -> inflate(context) { R.layout.item_recommend2 }
                        1 -> inflate(context) { R.layout.item_recommend }
                        2 -> inflate(context) { R.layout.item_recommend1 }
                        else -> View(context)
                    }

                    // Every position reports the same value, so all rows share one layout.
                    override fun getItemViewType(position: Int): Int {
                        return type
                    }

                    override fun onNotify(v: View, index: Int, data: Any) {
                        super.onNotify(v, index, data)
                        when(type){
                            // The text is set before setShow, and the description row is hidden
                            // when isNotNull rejects description.
                            3,0->{
                                (data as RecommentData.Result).run {
                                    v.findViewById<TextView>(R.id.tv_price).text="¥${to2Double(price)}"
                                    v.findViewById<TextView>(R.id.tv_name).text=name
                                    v.findViewById<TextView>(R.id.tv_desc).run {
                                        text=description
                                        setShow(isNotNull(description))
                                    }
                                    v.findViewById<ImageView>(R.id.goods_pic).loadImageRes(imgUrl)
                                    v.findViewById<TextView>(R.id.sell_out).run{
                                        // type 0 also shows the label for goods that are no longer displayed
                                        setShow(totalStock==0 || (this@MainOrRecommendView.type==0 && !isDisplay))
                                        if (!isDisplay) text="已下架" else if (totalStock==0) text="已售罄"
                                    }
                                    // Rows are recycled, so all three tag views are hidden first.
                                    // Otherwise a row that earlier showed three tags would keep
                                    // them when rebound to an item with fewer tags.
                                    listOf(R.id.textview1, R.id.textview2, R.id.textview3).forEach { v.findViewById<TextView>(it).visibility = View.GONE }
                                    // Tag i goes to textview(i+1). Two tags show textview1 and
                                    // textview2 and leave textview3 hidden. Zero tags, or more
                                    // than three, leave all three hidden.
                                    when (priceTags.size) {
                                        1 -> {
                                            v.findViewById<TextView>(R.id.textview1).run {
                                                text = priceTags[0]
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        2 -> {
                                            v.findViewById<TextView>(R.id.textview1).run {
                                                text = priceTags[0]
                                                visibility = View.VISIBLE
                                            }
                                            v.findViewById<TextView>(R.id.textview2).run {
                                                text = priceTags[1]
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        3 -> {
                                            v.findViewById<TextView>(R.id.textview1).run {
                                                text = priceTags[0]
                                                visibility = View.VISIBLE
                                            }
                                            v.findViewById<TextView>(R.id.textview2).run {
                                                text = priceTags[1]
                                                visibility = View.VISIBLE
                                            }
                                            v.findViewById<TextView>(R.id.textview3).run {
                                                text = priceTags[2]
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                    v.onClick {
                                        // The goods id is cached under a key made of this class's
                                        // name, "to", GoodsActivity's name and "-data", and then
                                        // the activity starts. A null id skips the put, but the
                                        // activity still opens.
                                        id?.let { Cache.putCache(this@MainOrRecommendView.javaClass.name+"to"+GoodsActivity::class.java.name+"-data",it) }
                                        this@MainOrRecommendView.context.startActivity(Intent(this@MainOrRecommendView.context, GoodsActivity::class.java))
                                    }
                                }
                            }
                            1->{
                                (data as HomeData.RepProductModule.Product).run {
                                    v.findViewById<TextView>(R.id.tv_price_p).text="¥${to2Double(price)}"
                                    v.findViewById<TextView>(R.id.tv_name_p).text=name
                                    v.findViewById<ImageView>(R.id.goods_pic_p).loadImageRes(imgUrl)
                                    v.findViewById<TextView>(R.id.sell_out2).run{
                                        // The label shows only when stock is zero, and isDisplay
                                        // only picks its text. With isDisplay false and totalStock
                                        // 4, the label stays hidden.
                                        setShow(totalStock==0)
                                        if (!isDisplay) text="已下架" else if (totalStock==0) text="已售罄"
                                    }
                                    // This branch only turns tag views visible and never hides
                                    // text1 to text3, so their other states come from the
                                    // item_recommend layout.
                                    when (priceTags.size) {
                                        1 -> {
                                            v.findViewById<TextView>(R.id.text1).run {
                                                text = priceTags[0]
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        2 -> {
                                            v.findViewById<TextView>(R.id.text1).run {
                                                text = priceTags[0]
                                                visibility = View.VISIBLE
                                            }
                                            v.findViewById<TextView>(R.id.text2).run{
                                                text = priceTags[1]
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        3 -> {
                                            v.findViewById<TextView>(R.id.text1).run {
                                                text = priceTags[0]
                                                visibility = View.VISIBLE
                                            }
                                            v.findViewById<TextView>(R.id.text2).run {
                                                text = priceTags[1]
                                                visibility = View.VISIBLE
                                            }
                                            v.findViewById<TextView>(R.id.text3).run {
                                                text = priceTags[2]
                                                visibility = View.VISIBLE
                                            }
                                        }
                                        else -> {
                                        }

                                    }
                                    v.onClick {
                                        id?.let { Cache.putCache(this@MainOrRecommendView.javaClass.name+"to"+GoodsActivity::class.java.name+"-data",it)}
                                        this@MainOrRecommendView.context.startActivity(Intent(this@MainOrRecommendView.context, GoodsActivity::class.java))
                                    }
                                }

                            }
                            2->{
                                (data as HomeData.RepProductModule.Product).run {

                                }

                            }

                        }
                    }

                }
                isFocusableInTouchMode = false;
                requestFocus()
            }
        }
    }
}

/**
 * 初始化 主页的 模块
 *
 */
fun View.initHomeModule(list: HomeData.RepProductModule) {
    (findViewById(R.id.ic_is_more) as ImageView?)?.setShow(true)
    (findViewById(R.id.tv_title) as TextView?)?.text = list.title

    (findViewById(R.id.ll_more) as LinearLayout).onClick {
        // The RSearchRequstModel carries the module title and the module id as subCateId. The key
        // is built from RecommendView's class name, not this view's.
        Cache.putCache(RecommendView::class.java.name + "to" + ClassifyCommActivity::class.java.name + "-data",
            RSearchRequstModel(title = list.title, subCateId = list.id))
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
 * In each _createViews entry, first is the view creator and second is the binder. The pairs are
 * rebuilt one half at a time, so a half not being replaced keeps its earlier value or null.
 */
fun DazzleAdapter.mainRecommend(maxCount: Int) {
    // title row: view creator only, the existing binder is kept
    line[RecommendTitle::class.java] = maxCount
    // Only the creator changes, and the binder already registered for RecommendTitle is carried
    // over.
    _createViews[RecommendTitle::class.java] = Pair(MainRecommendTitleInflater, _createViews[RecommendTitle::class.java]?.second)

    // recommended items, two per line
    line[RecommendData::class.java] = maxCount / 2
    // Integer division applies here. maxCount 6 stores 3, and maxCount 5 stores 2.
    _createViews[RecommendData::class.java] = Pair(MainRecommendItemInflater, _createViews[RecommendData::class.java]?.second)
    // This runs after the line above, so the first half it reads is MainRecommendItemInflater.
    _createViews[RecommendData::class.java] = Pair(_createViews[RecommendData::class.java]?.first, MainRecommendBinder)
}

/**
 * Registers the same line values as mainRecommend, with the recommend title and item rows.
 */
fun DazzleAdapter.recommend(maxCount: Int) {
    // title row: view creator only, the existing binder is kept
    line[RecommendTitle::class.java] = maxCount
    // This matches mainRecommend except for RecommendTitleInflater.
    _createViews[RecommendTitle::class.java] = Pair(RecommendTitleInflater, _createViews[RecommendTitle::class.java]?.second)

    // recommended items, two per line
    line[RecommendData::class.java] = maxCount / 2
    // The line value is maxCount / 2, so 6 gives 3 and 7 gives 3.
    _createViews[RecommendData::class.java] = Pair(RecommendItemInflater, _createViews[RecommendData::class.java]?.second)
    // The binder is swapped in while the RecommendItemInflater set on the previous line is kept.
    _createViews[RecommendData::class.java] = Pair(_createViews[RecommendData::class.java]?.first, RecommendBinder)
}

fun DazzleAdapter.mainProducts(maxCount: Int) {
    // module title row
    line[MainProductTitle::class.java] = maxCount
    // The title creator is an inline lambda that ignores the adapter argument and inflates
    // item_main_product_title.
    _createViews[MainProductTitle::class.java] = Pair({ _: DazzleAdapter, context: Context ->
        val layout = { R.layout.item_main_product_title }
        inflate(context, layout)
    }, _createViews[MainProductTitle::class.java]?.second)
    // The title creator comes first and MainProductTitleBinder is paired with it after.
    _createViews[MainProductTitle::class.java] = Pair(_createViews[MainProductTitle::class.java]?.first, MainProductTitleBinder)

    // products, three per line
    line[MainProduct::class.java] = maxCount / 3
    // maxCount / 3 truncates, so maxCount 6 stores 2 and maxCount 4 stores 1.
    _createViews[MainProduct::class.java] = Pair(MainProductsInflater, _createViews[MainProduct::class.java]?.second)
    // The binder is set last and keeps MainProductsInflater from the previous line.
    _createViews[MainProduct::class.java] = Pair(_createViews[MainProduct::class.java]?.first, MainProductBinder)
}

/**
 * 获取推荐数据
 *
 */
fun Context.getRecommendData(call: (List<Any>) -> Unit) {
    // Same key as MainOrRecommendView's RECOMMENDDATA, so a fetch by either one fills the cache
    // for the other.
    val RECOMMENDDATA = "recommend_data"
    // Row order is one RecommendTitle, then a RecommendData per result carrying its zero-based
    // index. Three results give four rows: title, (0, a), (1, b), (2, c). An empty results list
    // gives the title alone.
    val getData = mutableListOf<Any>()
    // A cache hit calls call before this function returns. A miss calls it later from the request
    // callback.
    if (Cache.hasGoDieCache(RECOMMENDDATA)) {
        // As in initData, the cached value must be a TimeTagCache wrapping a RecommentData.
        val message = (Cache.getCache(RECOMMENDDATA) as TimeTagCache<*>).data
        getData.add(RecommendTitle())
        (message as RecommentData).results.forEachIndexed { index, i ->
            getData.add(RecommendData(index, i))
        }
        call(getData)
    } else {
        // This uses backTo rather than back so that the failure case can be handled too.
        this.load(ConnectApi::class.java).likes().backTo {
            onSuccess {
                // The Result is cached before the rows are built, matching initData's order.
                Cache.putCache(RECOMMENDDATA, TimeTagCache(data = it.Result))
                getData.add(RecommendTitle())
                (it.Result as RecommentData).results.forEachIndexed { index, i ->
                    getData.add(RecommendData(index, i))
                }
                call(getData)
            }
            // On failure, call gets an empty list, with no title row, and nothing is cached.
            onFail { _, _ ->
                call(emptyList())
            }
        }
    }
}
