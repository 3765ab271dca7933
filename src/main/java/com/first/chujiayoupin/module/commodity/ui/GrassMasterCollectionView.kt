/*
 * Shows a paged, pull-to-refresh list of collected articles for one id, fetched from
 * attentionarticlelist in pages set by skip and take. The shared model list mixes three kinds of
 * items: ArticleList.Articles rows, the string "空" as an empty-state placeholder and the integer 1
 * as an end-of-list footer, and getItemViewType maps each kind to its own layout. Cancelling a
 * collection, following or unfollowing, and the "关注" bus event all call cleanData and then
 * initData, so the list always reloads from the first page. initView must run first, because it
 * inflates the layout, installs the adapter and registers for events.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.Attention
import com.first.chujiayoupin.model.Collects
import com.first.chujiayoupin.model.GrassMaster
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.grass_master.view.*
import kotlinx.android.synthetic.main.grass_master_article_null.view.*
import kotlinx.android.synthetic.main.grass_master_collection.view.*
import kotlinx.android.synthetic.main.item_imgurl.view.*
import kotlinx.android.synthetic.main.item_not_data.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

class GrassMasterCollectionView(context: Context, ids: Int) : BaseView(context) {
    /**
     * Server-reported total of articles, which onPullNext uses to decide whether another page
     * exists and when to append the footer.
     */
    var sizes = 0
    /**
     * Offset of the next page; it only grows by take and is reset to 0 on refresh.
     */
    var skip = 0
    /**
     * Holds the rows in display order; the element type, not a separate flag, decides each row's
     * layout.
     */
    var model = mutableListOf<Any>()
    var id = ids
    /**
     * Scratch list for the first three image URLs of the row being bound; initPicRcy clears it
     * before every fill.
     */
    var imgUrlslist = mutableListOf<String>()
    /**
     * Page size; cleanData restores it to 50.
     */
    var take=50
    /**
     * Reached through the register call in initView; every string other than "关注" is ignored.
     */
    @Subscribe
    fun onEvent(models: String) {
        if (models == "关注"){
            cleanData()
            initData()
        }
    }

    /**
     * Appends one page to model, so callers reset paging first when they want a fresh list; both
     * branches call reset so the pull indicator stops even on failure.
     */
    override fun initData() {
        val grassMaster = GrassMaster(id).apply {
            this.skip = this@GrassMasterCollectionView.skip
            this.take = this@GrassMasterCollectionView.take
        }
        val mCall = load(ConnectApi::class.java).attentionarticlelist(grassMaster)
        mCall.to {
            onSuccess {
                // The stored total drives the paging check, e.g. total 120 with take 50 allows
                // fetches at skip 0, 50 and 100.
                sizes = it.result.total
                if (it.result.results.isNotEmpty()) {
                    for (articles in it.result.results)
                        model.add(articles)
                } else if (model.isEmpty()) model.add("空")
                v!!.rv_master.toBpAdapter().notifyDataSetChanged(model)
                v!!.rv_master.reset()
            }
            onFail { code, msg ->
                v!!.rv_master.reset()
            }
        }
    }

    override fun initView() {
        initContentView(R.layout.grass_master)
        initRcy()
        register()
    }

    fun initRcy() {
        v!!.rv_master.vertical()
        v!!.rv_master.onPullLoad {
            // Clears the same paging state as cleanData, but leaves take at its current value.
            model.clear()
            skip = 0
            take = take
            sizes = 0
            initData()
        }
        // With take 50 and sizes 120, pulls move skip 0→50→100; at skip 100, 150 is not below 120,
        // so the footer branch runs.
        v!!.rv_master.onPullNext {
            //加载更多
            if (skip + take < sizes) {
                skip += take
                initData()
            } else {
                // The size check stops repeated pulls from adding more footers: 120 rows plus one
                // footer gives 121, which fails 121 < 121.
                if (model.size < sizes + 1) {
                    model.add(1)
                }
                v!!.rv_master.toBpAdapter().notifyDataSetChanged(model)
                v!!.rv_master.reset()
            }
        }
        v!!.rv_master.setAdapter(object : BpAdapter<Any>() {
            override fun getView(context: Context, type: Int): View {
                // Types 1, 2 and 3 match getItemViewType; any other type gets a bare empty View.
                return when (type) {
                    1 -> context.inflate<View> { R.layout.grass_master_article_null }
                    2 -> context.inflate<View> { R.layout.grass_master_collection }
                    3 -> context.inflate<View> { R.layout.item_not_data }
                    else -> {
                        View(context)
                    }
                }
            }

            override fun onNotify(v: View, index: Int, data: Any) {
                when (getItemViewType(index)) {
                    1 -> {
                        v.tv_kong.text = "您还没收藏过文章哦"
                    }
                    2 -> {
                        data.let {
                            val articles = it as ArticleList.Articles
                            v.riv_grass_pic.loadImage(articles.headPortrait, defaultImg = R.mipmap.ic_default_head)
                            v.tv_title.text = articles.grassTitle
                            // Hides the follow button on the user's own articles.
                            if (articles.isSelf) {
                                v.tv_attention.setShow(false)
                            } else v.tv_attention.setShow(true)
                            // The button text becomes the row's follow state: the styling below
                            // and the click handler both read the text back instead of
                            // isAttention.
                            v.tv_attention.text=if (articles.isAttention==0)"关注" else "已关注"
                            if (v.tv_attention.text == "关注") {
                                v.tv_attention.backgroundResource = R.drawable.r_red_border2
                                v.tv_attention.textColorResource = R.color.ed7d
                            } else {
                                v.tv_attention.backgroundResource = R.drawable.r_frame_black_bg
                                v.tv_attention.textColorResource = R.color.c999
                            }
                            // Titles and bodies are stored Base64-encoded and are decoded through
                            // Base64Uitls before display.
                            v.tv_article_title.text = Base64Uitls().decode(articles.shortTitle)
                            v.tv_article_title.visibility = if (articles.shortTitle.isNull()) View.GONE else View.VISIBLE
                            v.tv_article_content.text = Base64Uitls().decode(articles.grassContent)
                            //商品
                            v.ll_association.setShow(articles.productList.isNotEmpty())

                            // Only the first product is shown; an empty list binds an empty URL
                            // and name while the block is hidden.
                            v.iv_product_iamge.loadImageRes(if (articles.productList.isNotEmpty()) articles.productList[0].imgUrl else "")
                            v.iv_product_name.text = if(articles.productList.isNotEmpty())articles.productList[0].name else ""
                            v.tv_time.text = articles.releaseTime
                            v.tv_time.text = articles.releaseTime
                            //图片
                            initPicRcy(v, articles)
                            //取消收藏
                            v.tv_cancel.onClick {
                                // The dialog's confirm callback runs cancelCollection and then
                                // dismisses the dialog; the other button is labelled "我再想想".
                                HintDialogView(this@GrassMasterCollectionView.context, "取消收藏", "是否取消收藏文章？", "我再想想", call = {
                                        cancelCollection(articles.id)
                                        dismiss()
                                    }).apply {
                                    dialog = showDialog(context.dip(500), context.dip(400)) {}
                                }
                            }
                            //跳草详情
                            v.ll_grass.onClick {
                                // Puts RMyGroup(title, id) in Cache under the key "<this
                                // class>to<target class>-data" before starting the detail
                                // activity.
                                Cache.putCache(this@GrassMasterCollectionView.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data", RMyGroup(articles.grassTitle, articles.id))
                                this@GrassMasterCollectionView.context.startActivity(Intent(this@GrassMasterCollectionView.context, GrassDetailsActivity::class.java))
                            }
                            v.ll_left.onClick {
                                // Same key pattern, but this one stores the author's grassMasterId
                                // for PersonalGrassActivity.
                                Cache.putCache(this@GrassMasterCollectionView.javaClass.name + "to" + PersonalGrassActivity::class.java.name + "-data", articles.grassMasterId)
                                this@GrassMasterCollectionView.context.startActivity(Intent(this@GrassMasterCollectionView.context, PersonalGrassActivity::class.java))
                            }
                            v.tv_attention.onClick {
                                // Flag 1 is sent while the text reads "关注" and flag 2 once it
                                // reads "已关注".
                                if (v.tv_attention.text=="关注"){
                                    ifAttention(v,articles.grassMasterId,1)
                                }else ifAttention(v,articles.grassMasterId,2)
                            }
                        }
                    }
                    3 -> {
                        v.tv_isdata.text = "没有更多收藏文章"
                    }
                }
            }

            // A String maps to type 1, an Articles to type 2, and any other value, such as the Int
            // footer, to type 3.
            override fun getItemViewType(position: Int): Int {
                val data = currentPosition(position)
                return when (data) {
                    is String -> 1
                    is ArticleList.Articles -> 2
                    else -> 3
                }
            }
        })
    }
    /**
     * One image is shown alone in iv_avatar; any other count, including zero, uses the horizontal
     * strip limited to the first three URLs.
     */
    fun initPicRcy( vs: View,data: ArticleList.Articles) {
        //显示+号
        vs.image_count_update.setShow(data.imgUrls.size > 3)
        when (data.imgUrls.size) {
            1 -> {
                //一张单独显示
                vs.iv_avatar.setShow(true)
                vs.rv_image_update.setShow(false)
                vs.iv_avatar.loadImageRes(data.imgUrls[0])
                vs.iv_avatar.onClick {
                    Cache.putCache(this@GrassMasterCollectionView.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data", RMyGroup(data.grassTitle, data.id))
                    this@GrassMasterCollectionView.context.startActivity(Intent(this@GrassMasterCollectionView.context, GrassDetailsActivity::class.java))
                }
            }
            else -> {
                //只显示前三张
                vs.iv_avatar.setShow(false)
                vs.rv_image_update.setShow(true)
                imgUrlslist.clear()
                data.imgUrls.forEachIndexed { index, s ->
                    if (index<3){
                        imgUrlslist.add(s)
                    }
                }
                vs.image_count_update.text = "${data.imgUrls.size}+"
                vs.rv_image_update.horizontal()
                // A new adapter is built on every bind and filled from imgUrlslist; each thumbnail
                // opens the same detail screen as the row.
                vs.rv_image_update.setAdapter(object : BpAdapter<String>() {
                    override fun getView(context: Context, type: Int): View {
                        return context.inflate<View> {
                            R.layout.item_imgurl
                        }
                    }

                    override fun onNotify(v: View, index: Int, st: String) {
                        v.iv_imgUrls.setShow(false)
                        v.iv_imgUrls1.setShow(true)
                        v.iv_imgUrls1.loadImageRes(st)
                        v.onClick {
                            Cache.putCache(this@GrassMasterCollectionView.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data", RMyGroup(data.grassTitle, data.id))
                            this@GrassMasterCollectionView.context.startActivity(Intent(this@GrassMasterCollectionView.context, GrassDetailsActivity::class.java))
                        }
                    }
                }.notifyDataSetChanged(imgUrlslist))
            }
        }
    }
    /**
     * Status 2 in Collects is sent for cancelling; on success the whole list reloads from skip 0,
     * so earlier pages are dropped.
     */
    fun cancelCollection(id: Int) {
        val mCall = load(ConnectApi::class.java).collection(Collects(id, 2))
        mCall.call {
            cleanData()
            initData()
        }
    }
    /**
     * AttentionFlag comes from the caller, 1 to follow and 2 to unfollow; after success the list
     * reloads and "刷新种草社区" is posted for other listeners.
     */
    fun ifAttention(v:View,id:Int,AttentionFlag:Int){
        val mCall = load(ConnectApi::class.java).attention(Attention(id, AttentionFlag))
        mCall.call{
            cleanData()
            initData()
            sendEvent("刷新种草社区")
        }
    }
    /**
     * Returns paging to its first-page state, with take 50 and total 0, so the next initData
     * refills model from scratch.
     */
    fun cleanData(){
        model.clear()
        skip = 0
        take=50
        sizes =0
    }
}
