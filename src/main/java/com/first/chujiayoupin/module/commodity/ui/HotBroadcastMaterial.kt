/*
 * Shows a vertical list of hot-broadcast materials and keeps its paging state: offset skip, page
 * size take of 50, total sizes and the accumulated listItem. initView builds the view, creates the
 * search object and registers for events. initData fetches the first page. onEvent starts a fresh
 * search and relies on initView having run first.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.widget.PopupWindow
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MaterialSearch
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initRcy
import org.greenrobot.eventbus.Subscribe

class HotBroadcastMaterial(context: Context) : BaseView(context) {
    var mpopWindow: PopupWindow? = null
    var skip: Int = 0
    var sizes: Int = 0
    var matSearch: MaterialSearch? = null
    var take: Int = 50
    var listItem: MutableList<Any> = mutableListOf()
    var x: Float = 0f
    var y: Float = 0f
    var etvWidth: Int = 0
    var lastWith: Int = 0
    var copystr: String = ""
    var imgUrlslist: MutableList<String> = mutableListOf()

    override fun initView() {
        initContentView(R.layout.product_material_view)
        // Created here because onEvent asserts it is non-null.
        matSearch = MaterialSearch()
        v?.apply {
            findViewById<BMPRecyclerView>(R.id.rv_material_t)?.vertical()
        }
        initRcy()
        register()
    }

    override fun initData() {
        downLoad()
    }

    /**
     * 热播素材--搜索
     */
    @Subscribe
    fun onEvent(keyword: String) {
        // A new keyword restarts paging: the list is emptied, the offset goes back to 0, the page
        // size back to 50 and the total to 0, then the first page is fetched.
        matSearch!!.keyword = keyword
        listItem.clear()
        skip = 0
        take = 50
        sizes = 0
        downLoad()
    }
}
