/*
 * Shows a goods item's promotion activities as a vertical list inside the pop_promotion_view
 * layout, with a header that counts them and a close button. initView builds the list and its
 * adapter once and fills it with whatever list holds at that moment. setModel can come later: it
 * stores new data, rewrites the header and passes the data to that same adapter. close attaches a
 * click handler to the close image.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.sdk25.coroutines.onClick

// 促销活动View
class GoodsPromotionView(context: Context) : BaseView(context) {

    /** 数据源 */
    var list: List<GoodsDetails.RepActivities> = mutableListOf()

    override fun initData() {}

    override fun initView() {

        initContentView(R.layout.pop_promotion_view) {

            val rv = find<BMPRecyclerView>(R.id.rv_promotion)
            rv.vertical()

            find<BMPRecyclerView>(R.id.rv_promotion).setAdapter(object : BpAdapter<GoodsDetails.RepActivities>() {

                override fun getView(context: Context, type: Int): View {
                    return context.inflate { R.layout.item_promotion_view }
                }

                override fun onNotify(v: View, index: Int, data: GoodsDetails.RepActivities) {

                    val tv = v.find<TextView>(R.id.tv_promotion_content)

                    // Each row reads "[typeName]" in #ed7b7b, then two spaces and activityDetail
                    // in #000000, so type X with detail Y shows "[X]  Y".
                    tv.text = TextStorage()
                            .addText("[${data.typeName}]", color = "#ed7b7b")
                            .addText("  ${data.activityDetail}", color = "#000000")
                            .spb
                }

            }.notifyDataSetChanged(list))

        }

    }

    /** 设置数据源 */
    fun setModel(list: List<GoodsDetails.RepActivities>): GoodsPromotionView {
        this.list = list.toMutableList()
        // Both lookups go through getView()?. If the content view is not built yet, only the
        // stored copy changes, and initView later fills the adapter from it. Three activities give
        // the header "3个促销活动".
        getView()?.findOptional<TextView>(R.id.tv_promotion)?.text = "${list.size}个促销活动"
        getView()?.findOptional<BMPRecyclerView>(R.id.rv_promotion)?.toBpAdapter()?.notifyDataSetChanged(list)
        return this
    }
    /** 关闭 */
    fun close(call: suspend CoroutineScope.(View?) -> Unit) {
        // If v or the close image is missing, no handler is attached, so call this once the view
        // exists.
        v?.findOptional<ImageView>(R.id.close)?.onClick(handler = call)
    }

}
