/*
 * Shows one grass article's detail screen and lets the user share, like, collect, comment on, edit
 * or delete it. initView builds the layout and takes an RMyGroup from Cache into goup; it also
 * runs the include helpers and wires every click handler. initData then calls downLoad. The
 * handlers read model, IsCollection and isCheck, and the like and collect paths need model to be
 * non-null because they use !!. Data goes to other screens through Cache keys made from both class
 * names, and changes are announced with sendEvent. An incoming GrassArticle event reloads the page
 * through downLoad.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.MyScrollView
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.Attention
import com.first.chujiayoupin.model.Collects
import com.first.chujiayoupin.model.GrassArticle
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.GrassMaster1
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initGrassDetailsRcy
import com.first.chujiayoupin.module.commodity.include.initHeadRcy
import com.first.chujiayoupin.module.commodity.include.initProdectRcy
import com.first.chujiayoupin.module.main.ShareEidtePopupView
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.activity_grass.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class GrassDetailsActivity : BaseActivity(), MyScrollView.OnScrollListener, ShareEidtePopupView.OnClickListener {

    var IsCollection = false// 是否收藏
    var isCheck = false// 是否喜欢
    var model: GrassArticle? = null
    var isAttention: Attention? = null//是否关注
    var goup: RMyGroup? = null
    var collects: Collects? = null
    var like: GrassLiKeRecord? = null
    var lessModel: MutableList<GrassArticle.GArticleComments> = ArrayList()
    var list: MutableList<String> = ArrayList()
    var ImgUrls: MutableList<String> = ArrayList()
    override fun initView() {
        setContentView(R.layout.activity_grass)
        // The key is "to" + this class name + "-data". A null value leaves goup null, and a value
        // of another type makes the cast throw.
        goup = Cache.popContainsCache("to${javaClass.name}" + "-data") as RMyGroup?
        initTitle("文章详情")
        check_img.imageResource = R.mipmap.points_white
        check_img.setShow(true)
        // These three request objects are made once and reused; isLike and isCollects overwrite
        // their fields before each call.
        like = GrassLiKeRecord()
        collects = Collects()
        isAttention = Attention()
        initHeadRcy()// 设置头部
        initProdectRcy()// 设置推荐得周边产品R界面
        initGrassDetailsRcy()// 详情
        my_scrollview.setOnScrollListener(this)// 监听滑动的 设置 头部
        check_img.onClick {
            // Sharing is offered only when checkState is 1; any other state shows the review toast
            // instead.
            if (model?.checkState == 1) {
                var shareString = ""
                // Example: 100 characters of content give its first 40, and 30 characters give all
                // of it. Either way grassContent must be non-null, or the !! throws.
                if ((model?.grassContent?.length ?: 0) > 40)
                    shareString = model?.grassContent!!.substring(0, 40)
                else shareString = model?.grassContent!!
                // imgUrls must be non-null. With at least one URL, the first image is loaded as an
                // 80x80 bitmap off the UI thread and the popup is shown back on UI. If the bitmap
                // is null, no popup appears.
                if (model?.imgUrls!!.size > 0) {
                    launch(CommonPool) {
                        val image = getBitmapRes(this@GrassDetailsActivity, model?.imgUrls!![0], 80, 80)
                        launch(UI) {
                            if (image != null)
                                // IsSelf picks the popup that has edit and delete options, with
                                // this activity as its listener (onBackClick). Otherwise a plain
                                // share popup is shown.
                                if (model?.IsSelf!!) {
                                    ShareEidtePopupView(this@GrassDetailsActivity, this@GrassDetailsActivity, ShareData(model?.shareUrl ?: "http://",
                                            model?.grassTitle ?: "", shareString, 0, image)).apply { popupView = showPopup { } }
                                } else {
                                    SharePopupView(this@GrassDetailsActivity, ShareData(model?.shareUrl ?: "http://",
                                            model?.grassTitle ?: "", shareString, 0, image)).apply { popupView = showPopup { } }
                                }
                        }
                    }
                } else {
                    // Without images, the share uses the R.mipmap.icon_mini resource id in place
                    // of a bitmap.
                    if (model?.IsSelf!!) {
                        ShareEidtePopupView(this@GrassDetailsActivity, this@GrassDetailsActivity, ShareData(model?.shareUrl ?: "http://",
                                model?.grassTitle ?: "", shareString, R.mipmap.icon_mini)).apply { popupView = showPopup { } }
                    } else {
                        SharePopupView(this@GrassDetailsActivity, ShareData(model?.shareUrl ?: "http://",
                                model?.grassTitle ?: "", shareString, R.mipmap.icon_mini)).apply { popupView = showPopup { } }
                    }
                }
            } else toast("小编还在审核哦，通过后可以分享～")
        }
        title_back.onClick { finish() }
        ll_more.onClick {
            model?.Id?.let {
                // The article Id is cached only when present, but CommentActivity starts either
                // way.
                Cache.putCache("${this@GrassDetailsActivity.javaClass.name}" + "to${CommentActivity::class.java.name}" + "-data", it)
            }
            startActivity(Intent(this@GrassDetailsActivity, CommentActivity::class.java))
        }
        iv_zan.onClick {
            isLike()
        }
        iv_favorite.onClick {
            isCollects()
        }
        // Does the same as ll_more: caches the Id and opens the comments.
        ll_comment.onClick {
            model?.Id?.let {
                Cache.putCache("${this@GrassDetailsActivity.javaClass.name}" + "to${CommentActivity::class.java.name}" + "-data", it)
            }
            startActivity(Intent(this@GrassDetailsActivity, CommentActivity::class.java))
        }
    }

    /**
     * Keeps tv_topView pinned to the top. Example: with ll_tabView.top at 600, scrollY 650 moves
     * the view into ll_tabTopView, and scrollY 300 moves it back. The parent checks stop a view
     * that already has a parent from being added again, which Android rejects.
     */
    override fun onScroll(scrollY: Int) {
        var mHeight: Int
        mHeight = ll_tabView.top
        // The scrollY > 0 test keeps the view in ll_tabView at scroll 0, even when ll_tabView.top
        // is 0.
        if (scrollY > 0 && scrollY >= mHeight) {
            if (tv_topView.parent != ll_tabTopView) {
                ll_tabView.removeView(tv_topView)
                ll_tabTopView.addView(tv_topView)
            }
        } else {
            if (tv_topView.parent != ll_tabView) {
                ll_tabTopView.removeView(tv_topView)
                ll_tabView.addView(tv_topView)
            }
        }
    }

    override fun initData() {

        downLoad()
    }

    private fun isLike() {
        // Flag 1 asks to like and 2 asks to unlike. isCheck is not changed here; the refreshed
        // state comes from downLoad on success.
        like!!.likeFlag = if (!isCheck) 1 else 2
        like!!.id = model!!.Id
        load(ConnectApi::class.java)
                .grasslike(like)
                .call {
                    downLoad()
                    sendEvent("刷新种草社区")
                }
    }

    private fun isCollects() {
        collects!!.id = model!!.Id
        // Flag 1 collects and 2 uncollects.
        collects!!.collectionFlag = if (!IsCollection) 1 else 2
        load(ConnectApi::class.java)
                .collection(collects)
                .call {
                    // The count is changed locally and not reloaded. Example: count 5, not
                    // collected, gives 6 and shows "(6)", then IsCollection becomes true.
                    model?.let { model?.collectionCount = if (IsCollection) model!!.collectionCount!! - 1 else model?.collectionCount!! + 1 }
                    colletion_tv.text = "(" + model?.collectionCount + ")"
                    IsCollection = !IsCollection
                    iv_favorite.isSelected = IsCollection
                }
    }

    /**
     * Called by ShareEidtePopupView with the label of the tapped option.
     */
    override fun onBackClick(type: String) {
        when (type) {
            "编辑" -> {
                if (model != null) {
                    // Hands the whole article to WriteArticleActivity through Cache.
                    model?.let { Cache.putCache("${this.javaClass.name}" + "to${WriteArticleActivity::class.java.name}" + "-data", it) }
                    startActivity(Intent(this, WriteArticleActivity::class.java))
                }
            }
            "删除" -> {
                if (model != null)
                    // The request runs only once the user confirms. On success it notifies the
                    // article list, the personal, followed and community screens, then closes the
                    // dialog and the activity. On failure it shows a toast and the dialog stays
                    // open.
                    HintDialogView(this@GrassDetailsActivity, "删除", "是否删除文章？", "我再想想") {
                        load(ConnectApi::class.java)
                                .del(GrassMaster1(model?.Id!!))
                                .to {
                                    onSuccess {
                                        toast("删除成功")
                                        sendEvent(ArticleList.Articles())
                                        sendEvent("个人种草")
                                        sendEvent("关注")
                                        sendEvent("刷新种草社区")
                                        dismiss()
                                        finish()
                                    }
                                    onFail { code, info -> toast("删除失败") }
                                }
                    }.apply { dialog = showDialog(context.dip(500), context.dip(400)) { } }
            }
        }
    }

    /**
     * Any posted GrassArticle triggers a full reload; its contents are ignored.
     */
    @Subscribe
    fun onEvent(mode: GrassArticle) {
        downLoad()
    }
}
