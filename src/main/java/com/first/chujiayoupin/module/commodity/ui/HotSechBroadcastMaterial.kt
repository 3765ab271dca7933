/*
 * Shows material search results for a keyword given at construction, in a paged vertical list.
 * initView wires pull-to-refresh and pull-to-load-more to downLoad, installs an adapter whose row
 * count follows listItem, and registers for events. Paging state lives in skip, take, sizes and
 * listItem. A posted String event clears that state and requests the first page directly through
 * ConnectApi. Each response is appended and moves skip forward.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MaterialSearch
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initRcy
import com.first.chujiayoupin.service.ConnectApi
import org.greenrobot.eventbus.Subscribe

class HotSechBroadcastMaterial(context: Context, keyword: String) : BaseView(context) {
    var mpopWindow: PopupWindow? = null
    var skip: Int = 0
    var sizes: Int = 0
    var matSearch: MaterialSearch? = null
    var take: Int = 50
    var listItem: MutableList<Any> = mutableListOf()
    var etvWidth: Int = 0
    var lastWith: Int = 0
    var copystr: String = ""
    var imgUrlslist: MutableList<String> = mutableListOf()
    var keywords = keyword

    override fun initView() {
        initContentView(R.layout.product_material_view)
        matSearch = MaterialSearch()
        v?.apply {
            findViewById<BMPRecyclerView>(R.id.rv_material_t)?.vertical()
        }
        v?.apply {
            findViewById<BMPRecyclerView>(R.id.rv_material_t)?.vertical()
        }
        v?.apply {
            // Clears the list and sets skip back to 0, so the next load starts from the first
            // page; take and sizes are left as they are.
            findViewById<BMPRecyclerView>(R.id.rv_material_t)?.onPullLoad {
                //下拉刷新，从头重新加载
                listItem.clear()
                skip = 0
                downLoad()
            }
        }
        v?.apply {
            // Nothing is reset here, so the load continues from the current skip.
            findViewById<BMPRecyclerView>(R.id.rv_material_t)?.onPullNext {
                //上拉加载下一页
                downLoad()
            }
        }
        v?.apply {
            // Rows are inflated from list_rv_material_item_t, and getItemCount reads listItem.size
            // on each call, so additions show up after a notify.
            findViewById<BMPRecyclerView>(R.id.rv_material_t)?.setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val item = LayoutInflater.from(parent.context).inflate(R.layout.list_rv_material_item_t, parent, false)
                    return object : RecyclerView.ViewHolder(item) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                }

                override fun getItemCount(): Int {
                    return listItem.size
                }
            })
        }
        initRcy()
        register()
    }

    override fun initData() {
        // The include's downLoad also counts the results into the tab title and shows the empty
        // notice.
        downLoad()
    }

    /**
     * 热播素材--搜索
     */
    @Subscribe
    fun onEvent(keyword: String) {
        // Resets paging and copies skip 0 and take 50 into the request before sending it.
        matSearch!!.keyword = keyword
        listItem.clear()
        skip = 0
        take = 50
        sizes = 0
        matSearch?.skip = skip
        matSearch?.take = take
        matSearch?.keyword = keywords
        load(ConnectApi::class.java).materialList(matSearch).to {
            // On failure the list stays empty, because it was cleared above, and the recycler
            // view's loading state is reset.
            onFail { code, msg ->
                //失败的回调
                v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.reset()
            }
            onSuccess { val data = it.result
                //成功的回调
                if (data?.results == null) return@onSuccess
                listItem.addAll(data?.results!!)
                // The whole accumulated list is handed to the adapter, not just the new page.
                v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.toBpAdapter()?.notifyDataSetChanged(listItem)
                // Advances by 50 whatever the page held: after the first reply skip is 50, after
                // the second 100. sizes takes the server's total, and the non-null assertion
                // throws if total is absent.
                skip += 50
                sizes = data?.total!!
            }
        }
    }
}
