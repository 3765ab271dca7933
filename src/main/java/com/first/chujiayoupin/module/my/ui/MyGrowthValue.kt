/*
 * Shows the user's growth-value total and a paged list of growth records in a pull-to-refresh
 * recycler. initView registers how a MyGrowthModel row is created and bound, then wires
 * pull-to-refresh and load-more to initData. initData asks the server for the next page, using the
 * current list size as the skip offset, and redraws the recycler with the whole accumulated list.
 * A refresh must clear the list before calling initData so the offset starts again at zero.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyGrowthModel
import com.first.chujiayoupin.model.ReqListSkip
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

class MyGrowthValue : BaseActivity() {
    /**
     * Holds every record loaded so far, in server order; its size doubles as the paging offset.
     */
    var list = mutableListOf<MyGrowthModel>()
    override fun initData() {
        // The offset is the number of rows already held, so with 20 rows loaded the request skips
        // 20.
        load(ConnectApi::class.java)
                .myExpInfo(ReqListSkip(list.size))
                .call {
                    findViewById<TextView>(R.id.my_growth_value).text = result.totalExp.toString()
                    // Pages are added only while fewer rows are held than the server's total: with
                    // total 25 and 20 held, the next page is added, but once 25 are held further
                    // replies are dropped.
                    if (list.size < result.total){
                        list.addAll(result.results)
                    }
                    // The adapter is always given the full list, not just the new page.
                    findViewById<BMPRecyclerView>(R.id.rv_list).toBpAdapter().notifyDataSetChanged(list)
                }
    }

    override fun initView() {
        setContentView(R.layout.activity_my_growth_value)
        findViewById<ImageView>(R.id.iv_back).onClick { finish() }
        findViewById<BMPRecyclerView>(R.id.rv_list).dazzle{
            vertical()
            // Register the item view creator for MyGrowthModel rows, one item per line
            val createView: DazzleAdapter.(Context) -> View = { it.inflate { R.layout.item_growth_value } }
            // Shows one MyGrowthModel item per row.
            line.put(MyGrowthModel::class.java, 1)
            // Each type maps to a pair of creator and binder; this keeps any binder already
            // registered.
            if (_createViews.containsKey(MyGrowthModel::class.java)) {
                _createViews.put(MyGrowthModel::class.java, Pair(createView, _createViews[MyGrowthModel::class.java]?.second))
            } else {
                _createViews.put(MyGrowthModel::class.java, Pair(createView, null))
            }
            // Register the binder that fills an item view from its MyGrowthModel
            val bindView: DazzleAdapter.(View, Int, MyGrowthModel) -> Unit = { item, index, data ->
                with(item) {
                    findViewById<TextView>(R.id.my_growth_name).text = data.typeName
                    findViewById<TextView>(R.id.my_growth_time).text = data.addTime
                    findViewById<TextView>(R.id.my_growth_exp).text = "+${data.exp}"
                }
            }
            // The adapter stores binders typed on Any?, so the typed lambda has to be cast.
            @Suppress("UNCHECKED_CAST")
            val binder = bindView as DazzleAdapter.(View, Int, Any?) -> Unit
            // Keeps the creator stored just above and adds the binder beside it.
            if (_createViews.containsKey(MyGrowthModel::class.java)) {
                _createViews.put(MyGrowthModel::class.java, Pair(_createViews[MyGrowthModel::class.java]?.first, binder))
            } else {
                _createViews.put(MyGrowthModel::class.java, Pair(null, binder))
            }
        }
        findViewById<BMPRecyclerView>(R.id.rv_list).onPullLoad {
            // Clearing first resets the skip offset to zero, so the reload starts from the first
            // page.
            list.clear()
            initData()
            it.reset()
        }
        findViewById<BMPRecyclerView>(R.id.rv_list).onPullNext {
            initData()
            it.reset()
        }
        findViewById<BMPRecyclerView>(R.id.rv_list).toBpAdapter().notifyDataSetChanged(listOf("","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","",""))
    }
}
