/*
 * Shows a paged list of system messages fetched through ConnectApi.systemList, with an empty-state
 * image when the first page comes back empty. initView must run before initData because it creates
 * req, which initData dereferences with !!. It also wires pull-to-refresh, which restarts paging,
 * and load-more, which either advances skip or appends a footer marker. Each successful fetch
 * appends its results to the shared lists, pushes them to the adapter and sends an UnreadNumbers
 * event. The adapter picks each row's layout from the runtime type of its entry, and a tapped
 * message row caches data before opening another screen.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.SystemInfo
import com.first.chujiayoupin.model.SystemInfos
import com.first.chujiayoupin.model.UnreadNumbers
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

class SystemInfoActivity: BaseActivity() {
    var req:SystemInfo?=null
    /**
     * Total count reported by the server; load-more compares skip+take against it to decide
     * whether another page exists.
     */
    var sizes=0
    var skip = 0
    /**
     * Holds both message entries and Int footer markers, hence the Any element type.
     */
    var lists= mutableListOf<Any>()
    var take = 50
    override fun initData() {
        // take and skip are copied into req just before each call, so callers must set skip first.
        req!!.take=take
        req!!.skip=skip
        load(ConnectApi::class.java).systemList(req!!).to {
            onSuccess {
                sizes=it.result.total
                // The empty-state image shows only when the first page is empty; an empty later
                // page falls into the else branch and keeps the existing rows.
                if(it.result.results.isEmpty() && skip==0){
                    findViewById<ImageView>(R.id.iv_kong).setShow(true)
                    findViewById<ImageView>(R.id.iv_kong).loadImage(R.mipmap.system_not_data)
                    findViewById<BMPRecyclerView>(R.id.rv_system).setShow(false)
                    findViewById<BMPRecyclerView>(R.id.rv_system).reset()
                }else{
                    findViewById<ImageView>(R.id.iv_kong).setShow(false)
                    findViewById<BMPRecyclerView>(R.id.rv_system).setShow(true)
                    for (i in it.result.results)lists.add(i)
                    findViewById<BMPRecyclerView>(R.id.rv_system).toBpAdapter().notifyDataSetChanged(lists)
                    // reset runs on every path, including failure, after the list has been
                    // updated.
                    findViewById<BMPRecyclerView>(R.id.rv_system).reset()
                }
                // Sent after every successful load, whether or not rows came back.
                sendEvent(UnreadNumbers())
            }
            onFail{_:String?,_:String?->
                findViewById<BMPRecyclerView>(R.id.rv_system).reset()

            }
        }
    }
    override fun initView() {
        setContentView(R.layout.activity_system_info)
        initTitle("系统消息")
        req= SystemInfo()
        findViewById<BMPRecyclerView>(R.id.rv_system).vertical()
        findViewById<BMPRecyclerView>(R.id.rv_system).onPullLoad {
            // Refresh drops the accumulated rows and any footer marker, and zeroes skip and sizes
            // so paging restarts at the first page.
            lists.clear()
            skip=0
            take=take
            sizes=0
            initData()
        }
        findViewById<BMPRecyclerView>(R.id.rv_system).onPullNext {
            // Worked example with take 50 and sizes 120: skip 50, then skip 100; now 150 >= 120,
            // so the footer branch runs.
            if(skip+take<sizes){
                skip+=take
                initData()
            }else{
                // an Int entry stands for the "no more data" footer
                if(lists.size<sizes+1){
                    lists.add(1)
                }
                findViewById<BMPRecyclerView>(R.id.rv_system).toBpAdapter().notifyDataSetChanged(lists)
                findViewById<BMPRecyclerView>(R.id.rv_system).reset()
            }
        }
        findViewById<BMPRecyclerView>(R.id.rv_system).adapter=object : BpAdapter<Any>(){
            override fun getView(context: Context, type: Int): View {
                return when(type){
                    1-> inflate { R.layout.item_system_food }
                    2-> inflate { R.layout.item_not_data }
                    else-> View(context)
                }
            }
            override fun onNotify(v: View, index: Int, data: Any) {
                // Only type 1 is bound here; type 2 keeps its static layout and type 0 is a bare
                // View.
                when(getItemViewType(index)){
                    1->{
                        val list=data as SystemInfos.SystemInfoList
                        v.findViewById<TextView>(R.id.tv_time).text=list.messageSendTime
                        v.findViewById<TextView>(R.id.tv_title).text=list.messageTitle
                        v.findViewById<ImageView>(R.id.iv_info_image).setShow(list.messageCocer.isNotNull())
                        v.findViewById<ImageView>(R.id.iv_info_image).loadImageRes(list.messageCocer,error = R.mipmap.banner_pic)
                        v.findViewById<TextView>(R.id.tv_conntent).text=list.messageContent
                        v.findViewById<LinearLayout>(R.id.ll_system).onClick {
                            // With no pageUrl, the message id is cached for SystemDetailsActivity;
                            // otherwise the url is cached for BannerActivity. Each key is this
                            // activity's class name + "to" + the target class name + "-data".
                            if(list.pageUrl.isNull()){
                                Cache.putCache(this@SystemInfoActivity.javaClass.name+"to"+SystemDetailsActivity::class.java.name+"-data",list.id)
                                startActivity(Intent(this@SystemInfoActivity,SystemDetailsActivity::class.java))
                            }else{
                                val url=list.pageUrl
                                if(url!=null){
                                    Cache.putCache(this@SystemInfoActivity.javaClass.name+"to"+BannerActivity::class.java.name+"-data",url)
                                }
                                startActivity(Intent(this@SystemInfoActivity,BannerActivity::class.java))
                            }
                        }
                    }
                }
            }

            override fun getItemViewType(position: Int): Int {
                return when {
                    // The view type comes from the runtime class of the entry at that position.
                    currentPosition(position) is SystemInfos.SystemInfoList-> {
                        1
                    }
                    currentPosition(position) is Int->{
                        2
                    }
                    else->{
                        0
                    }
                }
            }
        }
    }
}
