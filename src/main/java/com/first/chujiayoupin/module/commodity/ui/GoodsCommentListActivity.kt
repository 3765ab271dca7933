/*
 * Loads and lists reviews for one product. initView sets up a vertical recycler and its adapter.
 * initData then gets the product id from Cache and requests commentList through ConnectApi. The
 * callback stores the response and pushes its results into that adapter, so initView must run
 * first.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.CommentList
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsNewLeft
import com.first.chujiayoupin.module.commodity.include.initRcy
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_goods_comment_list.*

class GoodsCommentListActivity : BaseActivity() {

    // Holds the last commentList response.
    var commentProduct: CommentProduct? = null
    // Holds the review rows given to the adapter; empty until the request returns.
    var str: List<CommentProduct.CommentResult> = emptyList()
    var productId: String = ""


    override fun initData() {
        // A missing entry becomes "", so the isNull check below decides whether to fall back.
        productId = (Cache.popContainsCache("to${javaClass.name}-data") ?: "") as String
        // Second source, a key prefixed with GoodsNewLeft's class name.
        if (productId.isNull()) productId = (Cache.popCache(GoodsNewLeft::class.java.name + "to${javaClass.name}-data") ?: "") as String

        val call = load(ConnectApi::class.java).commentList(CommentList(productId))
        call.call {
            commentProduct = result
            // The !! requires the response and its results list to be non-null here.
            str = commentProduct?.results!!
            // Updates the adapter that initRcy attached in initView.
            recycle_comment_list.toBpAdapter().notifyDataSetChanged(str)
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_goods_comment_list)
        initTitle("商品评价")
        recycle_comment_list.vertical()
        initRcy()
    }
}
