/*
 * Shows a paged list of community articles with a floating button that opens WriteArticleActivity.
 * initView inflates the layout, wires the button and its scroll behaviour, and creates the request
 * records. initData copies the filter and paging values into grassLikes, loads grasslikelist,
 * appends the results to list and pushes list to the recycler view's adapter. refresh clears that
 * state and loads again. grassLikes is only created in initView, so initData and refresh must run
 * after it.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Attention
import com.first.chujiayoupin.model.GrassArticles
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.GrassLikesRecord
import com.first.chujiayoupin.module.commodity.include.initGuessLoveRcy
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * tag1 picks the request filter: 1 asks for recommended articles, and any other value is sent as a
 * tag id.
 */
class GrassCommunityView(context: Context, var tag1: Int) : BaseView(context) {
    var model: GrassArticles? = null
    var imgUrlslist: MutableList<String> = ArrayList<String>() // 图片集合
    var sizes: Int = 0 // 总数
    var list: MutableList<Any> = ArrayList<Any>()
    var grassLikes: GrassLikesRecord? = null // 获取草堂文章
    var like: GrassLiKeRecord? = null // 点赞
    var take: Int = 50 // 返回拿数就
    var skip: Int = 0 // 跳过
    var type = 0
    var isShow = true // 是否显示
    var isAttention: Attention? = null
    var etvWidth = 0
    /**
     * Drops the items already loaded and resets paging to skip 0 and take 50, so the reload starts
     * from the first page; the write button is shown again.
     */
    fun refresh() {
        list.clear()
        skip = 0
        take = 50
        sizes = 0
        initData()
        v!!.findViewById<TextView>(R.id.tv_articles).setShow(true)
    }

    override fun initData() {
        // For example, tag1 = 1 sets recommendFlag = 1, while tag1 = 7 sets tagId = 7 and leaves
        // recommendFlag untouched.
        when (tag1) {
            1 -> grassLikes!!.recommendFlag = tag1
            else -> grassLikes!!.tagId = tag1
        }

        grassLikes!!.take = take
        grassLikes!!.skip = skip
        load(ConnectApi::class.java)
                .grasslikelist(grassLikes)
                .to {
                    onSuccess {
                        model = it.result
                        // The result is cast to GrassArticles, so any other result type throws
                        // here; total is kept in sizes.
                        sizes = (it.result as GrassArticles).total
                        // Each page is appended rather than replacing earlier ones, so list keeps
                        // growing until refresh clears it.
                        if (model?.results!!.isNotEmpty()) {
                            for (s in model?.results!!) {
                                list.add(s)
                            }
                        }
                        // The empty-state text depends on the whole accumulated list, not only on
                        // this page.
                        v?.findViewById<TextView>(R.id.not_tv)?.setShow(list.isEmpty())
                        v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).toBpAdapter().notifyDataSetChanged(list)
                        v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).reset()
                    }
                    // A failed request leaves list as it was and only resets the recycler view, as
                    // success also does.
                    onFail { _, _ ->
                        v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).reset()
                    }
                }
    }


    override fun initView() {
        initContentView(R.layout.grass_view_allorder)
        v!!.findViewById<TextView>(R.id.tv_articles).onClick {
            this@GrassCommunityView.context.startActivity(Intent(this@GrassCommunityView.context, WriteArticleActivity::class.java))
        }
        v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            internal var scrollThreshold = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollThreshold stays 0, so every nonzero dy counts as significant.
                val isSignificantDelta = Math.abs(dy) > scrollThreshold
                if (isSignificantDelta) {
                    if (dy > 0) {

                        isShow = false
                        // Scrolling down moves the button down by three times its own height;
                        // scrolling up moves it back to 0.
                        v!!.findViewById<TextView>(R.id.tv_articles).animate().translationY(3 * v!!.findViewById<TextView>(R.id.tv_articles).height.toFloat())
                    } else {
                        isShow = true
                        v!!.findViewById<TextView>(R.id.tv_articles).animate().translationY(0.toFloat())
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {//拖动状态
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {//空闲状态
                    }
                    // Once the list starts settling after a fling, the button is brought back
                    // whatever the scroll direction.
                    RecyclerView.SCROLL_STATE_SETTLING -> {//动画状态
                        isShow = true
                        v!!.findViewById<TextView>(R.id.tv_articles).animate().translationY(0.toFloat())
                    }
                }
            }
        })
        // initData dereferences these records with !!, so they must exist before any load runs.
        grassLikes = GrassLikesRecord()
        like = GrassLiKeRecord()
        isAttention = Attention()
        // Sets up the list layout, pull-to-refresh/load-more handlers and the adapter
        initGuessLoveRcy()

    }
}
