/*
 * Searches grass content by the keyword searchStr and shows the hits in one vertical list, either
 * articles when type is 1 or users for any other type. initView inflates the layout and installs
 * an adapter whose rows all take the view type given by type. initData then calls one of two list
 * endpoints and either pushes the results into that adapter or, when nothing is found, covers the
 * list with a no-result image through ReplaceView. Tapping a row stores an id in Cache under a key
 * built from this class name and the target activity name, then starts that activity.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GrassArticles
import com.first.chujiayoupin.model.GrassLikesRecord
import com.first.chujiayoupin.model.GrassMasters
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity
import com.first.chujiayoupin.module.commodity.ui.GrassSearchActivity
import com.first.chujiayoupin.module.commodity.ui.PersonalGrassActivity
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * type picks both the endpoint called in initData and the row layout and binding used by the
 * adapter.
 */
class GrassSearchView(context : GrassSearchActivity, var type:Int,  var searchStr:String ) : BaseView(context) {
    var grassSearchActivity=context
    /**
     * True while the no-result image covers the list, so a repeated empty result does not call
     * replace a second time.
     */
    var isExist=false
    val replace by lazy { ReplaceView() }

    override fun initData() {
        v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.setShow(true)
        when(type){
            1->{
                // Both branches send the same GrassLikesRecord body and handle the response the
                // same way; only the endpoint differs.
                load(ConnectApi::class.java).grasslikelist(GrassLikesRecord(0,0,searchStr,1000)).to {
                    onSuccess {
                        if (it.result.results.isEmpty()){
                            // For example, the first empty search replaces the list and sets
                            // isExist, and a second empty search in a row skips the replace.
                            if (!isExist){
                                replace.replace(v!!.findViewById<BMPRecyclerView>(R.id.rv_v_search), R.mipmap.search_no_find)
                            }
                            isExist=true
                        }else{
                            // A non-empty result replaces the adapter data, and replace.reset then
                            // takes away any no-result image left by an earlier empty search.
                            v!!.findViewById<BMPRecyclerView>(R.id.rv_v_search).toBpAdapter().notifyDataSetChanged(it.result.results)
                            v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.reset()
                            isExist=false
                            replace.reset()

                        }

                    }
                    // On failure only the recycler is reset, so the adapter data and isExist are
                    // left as they were.
                    onFail { errorCode, errorInfo -> v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.reset() }
                }

            }
            else->{
                load(ConnectApi::class.java).grassuserlist(GrassLikesRecord(0,0,searchStr,1000)).to {
                    onSuccess {
                        if (it.result.results.isEmpty()){
                            if (!isExist){
                                replace.replace(v!!.findViewById<BMPRecyclerView>(R.id.rv_v_search), R.mipmap.search_no_find)
                            }
                            isExist=true
                        }else{
                            v!!.findViewById<BMPRecyclerView>(R.id.rv_v_search).toBpAdapter().notifyDataSetChanged(it.result.results)
                            v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.reset()
                            isExist=false
                            replace.reset()

                        }

                    }
                    onFail { errorCode, errorInfo -> v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.reset() }
                }

            }
        }
    }

    override fun initView() {
        initContentView(R.layout.grass_view_search)
        v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.vertical()
        v?.findViewById<BMPRecyclerView>(R.id.rv_v_search)?.setAdapter(object : BpAdapter<Any>() {
            override fun getView(context: Context, viewType: Int) = when (viewType) {
                1 -> context.inflate { R.layout.item_search_article }
                else -> context.inflate { R.layout.item_search_master }
            }

            // Every position returns the same type, so the list never mixes article rows and user
            // rows; getView inflates the article layout for 1 and the master layout for any other
            // value.
            override fun getItemViewType(position: Int): Int = type

            override fun onNotify(v: View, index: Int, data: Any?) {
                when(getItemViewType(index)){
                    1->{
                        // The cast expects grasslikelist results to be GrassArticles.GrassList
                        // items; any other element type throws ClassCastException here.
                        val list=data as GrassArticles.GrassList
                        // An article with no images passes an empty string instead of null.
                        v.findViewById<ImageView>(R.id.iv_article_image).loadImageRes(list.imgUrls.firstOrNull() ?: "")
                        v.findViewById<TextView>(R.id.tv_article_name).text=list.grassTitle
                        v.findViewById<TextView>(R.id.tv_article_describe).text=list.grassContent
                        v.findViewById<RoundImageView>(R.id.riv_image).loadImage(list.headPortrait)
                        v.findViewById<TextView>(R.id.tv_user_name).text=list.nickName
                        v.findViewById<TextView>(R.id.tv_user_itme).text=list.releaseTime
                        v.findViewById<TextView>(R.id.tv_group).text=list.liked.toString()+" 赞"
                        // A row tap opens the details page and passes the article title and id
                        // together as an RMyGroup.
                        v.onClick {
                            // cache key: "<source class>to<target class>-data"
                            Cache.putCache(this@GrassSearchView.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data", RMyGroup(list.grassTitle,list.id))
                            this@GrassSearchView.context.startActivity(Intent(this@GrassSearchView.context, GrassDetailsActivity::class.java))}
                        // The avatar has its own listener that opens the author's page by
                        // grassMasterId instead of the article details.
                        v.findViewById<RoundImageView>(R.id.riv_image).onClick {
                            Cache.putCache(this@GrassSearchView.javaClass.name + "to" + PersonalGrassActivity::class.java.name + "-data", list.grassMasterId)
                            this@GrassSearchView.context.startActivity(Intent(this@GrassSearchView.context, PersonalGrassActivity::class.java)) }
                    }
                    2->{
                        // In this branch the rows are bound as GrassMasters.GrassList; only view
                        // types 1 and 2 have binding code in onNotify.
                        val list=data as GrassMasters.GrassList
                        v.findViewById<RoundImageView>(R.id.rv_image).loadImage(list.headPortrait)
                        v.findViewById<TextView>(R.id.name_tv).text=list.nickName
                        // isAttention 0 gets the unfollowed label and grey frame; any other value
                        // is shown as followed with the red border.
                        if (list.isAttention==0){
                            v.findViewById<TextView>(R.id.attention_tv).text ="关注"
                            v.findViewById<TextView>(R.id.attention_tv).textColorResource = R.color.c666
                            v.findViewById<TextView>(R.id.attention_tv).setBackgroundResource(R.drawable.r_frame_black_bg)
                        }else{
                            v.findViewById<TextView>(R.id.attention_tv).text ="已关注"
                            v.findViewById<TextView>(R.id.attention_tv).textColorResource = R.color.ceb7
                            v.findViewById<TextView>(R.id.attention_tv).setBackgroundResource(R.drawable.r_red_border2)
                        }
                        v.onClick {
                            // Tapping a user row opens that user's page with the user id.
                            Cache.putCache(this@GrassSearchView.javaClass.name + "to" + PersonalGrassActivity::class.java.name + "-data", list.id)
                            this@GrassSearchView.context.startActivity(Intent(this@GrassSearchView.context, PersonalGrassActivity::class.java)) }
                        // The avatar tap stores the same list.id and opens the same page as the
                        // row tap, so both targets behave the same.
                        v.findViewById<RoundImageView>(R.id.rv_image).onClick {
                            Cache.putCache(this@GrassSearchView.javaClass.name + "to" + PersonalGrassActivity::class.java.name + "-data", list.id)
                            this@GrassSearchView.context.startActivity(Intent(this@GrassSearchView.context, PersonalGrassActivity::class.java)) }
                    }
                }
            }

        })
    }
}
