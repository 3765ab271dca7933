/*
 * Shows one author's posts in a pull-to-refresh list, with a header and paging. The author id is
 * read from the Cache in initView, so it must run before initData, which loads the header and then
 * the first page. downLoad is the single reload path. Refresh, the matching event, liking, and
 * deleting all reset or reuse skip/take and call it, and DownLoadCallback receives the results.
 * Per-row helpers (initPicRcy, commemtRcy, showMore) are called back from the adapters to bind
 * images, comments and the like/comment popup for one article.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.Attention
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.GrassMaster
import com.first.chujiayoupin.model.GrassMaster1
import com.first.chujiayoupin.model.Masters
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.activity_personal_grass.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.setBackgroundResource
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class PersonalGrassActivity : BaseActivity() {
    var model: Masters? = null
    /**
     * Total count compared against skip + take to decide whether another page exists; every reset
     * sets it back to 0.
     */
    var sizes: Int = 0
    /**
     * Paging offset and page size sent with each list request; refresh and the matching event
     * restore them to 0 and 50.
     */
    var skip = 0
    var isRefresh = false
    /**
     * Read by headDownLoad and downLoad with !!, so initView must fill it from the Cache before
     * either runs.
     */
    var grassMasterId: Int? = 0

    //评论切片
    var lessModel = mutableListOf<ArticleList.Articles.ArticleComment>()
    //将传入的images切割，只取前3个
    var imgUrlslist = mutableListOf<String>()
    var take = 50
    /**
     * Rows bound by the list adapter; the Int 1 may be appended as a trailing item once paging
     * ends.
     */
    var listItem = mutableListOf<Any>()


    /**
     * Only the event string equal to the screen title reacts: it clears rows and paging and
     * reloads the list, but not the header.
     */
    @Subscribe
    fun onEvent(model: String) {
        when (model) {
            "个人种草" -> {
                listItem.clear()
                skip = 0
                take = 50
                sizes = 0
                downLoad()
            }
        }
    }

    override fun initData() {
        headDownLoad()
        downLoad()
    }


    /**
     * The header result is passed straight to a new PersonalGrassHeadBinder for this activity.
     */
    private fun headDownLoad() {
        call(
            load(
                this,
                ConnectApi::class.java
            ).master(GrassMaster1(grassMasterId!!)),
            { PersonalGrassHeadBinder(this@PersonalGrassActivity)(it) }
        )
    }


    fun downLoad() {
        to(
            load(
                this,
                ConnectApi::class.java
            ).articlelist(GrassMaster(grassMasterId!!).also {
                it.take = take
                it.skip = skip
            }), DownLoadCallback(this)
        )
    }

    override fun initView() {
        setContentView(R.layout.activity_personal_grass)
        initTitle("个人种草")
        // The key joins "to", this class name and "-data", so the launching screen must have
        // stored an Int under that same key.
        grassMasterId = Cache.popContainsCache("to" + javaClass.name + "-data") as Int?


        initRcy()

    }

    /**
     * Set to null on every dismissal, so each showMore call rebuilds it with the tapped article's
     * like state and click handlers.
     */
    var mMorePopupWindow: PopupWindow? = null

    private var mShowMorePopupWindowWidth: Int = 0
    private var mShowMorePopupWindowHeight: Int = 0

    fun showMore(moreBtnView: View, data: ArticleList.Articles) {

        if (mMorePopupWindow == null) {
            var contentView =
                (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.layout_more,
                    null,
                    false
                )
            mMorePopupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            mMorePopupWindow?.setBackgroundDrawable(BitmapDrawable())
            mMorePopupWindow?.animationStyle = R.style.showPopupMore
            mMorePopupWindow?.isOutsideTouchable = true
            mMorePopupWindow?.isTouchable = true
            mMorePopupWindow?.setOnDismissListener { mMorePopupWindow = null }

            // Measured before showing so its width and height can be used in the offsets below.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            mShowMorePopupWindowWidth = contentView.measuredWidth
            mShowMorePopupWindowHeight = contentView.measuredHeight


            var view = mMorePopupWindow!!.contentView
            var tv = view.findViewById<TextView>(R.id.tv_state)
            // The label and icon reflect isLike at build time; tapping sends type 2 to unlike when
            // isLike is 1, otherwise type 1.
            tv.text = if (data.isLike == 1) "取消" else "赞"
            view.findViewById<ImageView>(R.id.like)
                .setImageResource(if (data.isLike == 1) R.mipmap.goods_sc_select else R.mipmap.goods_sc)

            var like = view.findViewById<ImageView>(R.id.like)
            like.onClick {
                popDismiss()
                if (data.isLike == 1) {
                    setLike(2, data)

                } else {
                    setLike(1, data)
                }

            }

            var comment = view.findViewById<LinearLayout>(R.id.comment)
            comment.onClick {

                val activity = this@PersonalGrassActivity
                // CommentActivity reads the article id under a key made of this class name, "to",
                // its own class name and "-data".
                Cache.putCache(activity.javaClass.name + "to" + CommentActivity::class.java.name + "-data", data.id)
                activity.startActivity(Intent(activity, CommentActivity::class.java))
                popDismiss()

            }
        }
        if (mMorePopupWindow!!.isShowing) {
            popDismiss()
        } else {
            val height_PopupWindow = moreBtnView.height
            // Shifts the popup left by its own width and centers it vertically on the button. For
            // a 100px popup and a 40px button, yoff is -70, so the popup top sits 30px above the
            // button top.
            mMorePopupWindow!!.showAsDropDown(
                moreBtnView,
                -mShowMorePopupWindowWidth,
                -(mShowMorePopupWindowHeight + height_PopupWindow) / 2
            )
        }
    }


    fun popDismiss() {
        mMorePopupWindow!!.dismiss()
        mMorePopupWindow = null
    }


    /**
     * After the server accepts the like change, the current page is reloaded so the isLike shown
     * in rows catches up.
     */
    private fun setLike(likeType: Int, data: ArticleList.Articles) {
        var api = ConnectApi::class.java
        val model = GrassLiKeRecord(data.id, likeType)
        call(load(this, api).grasslike(model)) {
            downLoad()
        }
    }


    fun initRcy() {
        rv_personal.vertical()
        rv_personal.onPullLoad {
            listItem.clear()
            skip = 0
            take = 50
            sizes = 0
            downLoad()
        }
        rv_personal.onPullNext {
            // This advances the page while skip + take < sizes. For example, skip 0 / take 50
            // becomes skip 50 / take 50.
            if (skip + take < sizes) {
                skip += take
                downLoad()
            } else {
                // Adds the trailing marker at most once. With sizes 20 and 20 rows, the marker
                // makes 21, and the next call adds nothing.
                if (listItem.size < sizes + 1) {
                    listItem.add(1)
                }

                rv_personal.toBpAdapter().notifyDataSetChanged(listItem)
                // Ends the load-more state even when no request was made.
                rv_personal.reset()
            }
        }
        rv_personal.adapter = PersonalGrassAdapter(this)
    }


    /**
     * With exactly one image, a single ImageView opening GrassDetailsActivity is used. Any other
     * count, including zero, uses a horizontal strip of at most the first three URLs. The count
     * badge appears only when there are more than three images.
     */
    fun initPicRcy(vs: View, data: ArticleList.Articles) {
        vs.findViewById<TextView>(R.id.image_count__item).setShow(data.imgUrls.size > 3)
        when (data.imgUrls.size) {
            1 -> {
                vs.findViewById<ImageView>(R.id.iv_product__item).setShow(true)
                vs.findViewById<RecyclerView>(R.id.rv_image__item).setShow(false)
                vs.findViewById<ImageView>(R.id.iv_product__item).loadImageRes(data.imgUrls[0])

                vs.findViewById<ImageView>(R.id.iv_product__item).onClick {
                    val activity = this@PersonalGrassActivity
                    var userRMyGroup = RMyGroup(data.grassTitle, data.id)
                    // GrassDetailsActivity receives the title and id as an RMyGroup under a key
                    // made of this class name, "to", its class name and "-data".
                    Cache.putCache(activity.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data", userRMyGroup)
                    activity.startActivity(Intent(activity, GrassDetailsActivity::class.java))
                }

            }
            else -> {
                vs.findViewById<ImageView>(R.id.iv_product__item).setShow(false)
                vs.findViewById<RecyclerView>(R.id.rv_image__item).setShow(true)
                // The list is shared by every row and is refilled on each bind before being handed
                // to that row's adapter.
                imgUrlslist.clear()
                for (i in data.imgUrls.withIndex()) {
                    if (i.index < 3) imgUrlslist.add(i.value)
                }
                vs.findViewById<TextView>(R.id.image_count__item).text = "${data.imgUrls.size}+"
                vs.findViewById<RecyclerView>(R.id.rv_image__item).horizontal()
                vs.findViewById<RecyclerView>(R.id.rv_image__item).adapter =
                    PersonalGrassPicAdapter(this, data).notifyDataSetChanged(imgUrlslist)
            }
        }

    }

    /**
     * Both the comment list and the more link stay hidden when the article has no comments. When
     * there are more than three, only the first three go through the shared lessModel.
     */
    fun commemtRcy(vs: View, data: ArticleList.Articles) {
        vs.findViewById<RecyclerView>(R.id.rv_comment).visibility =
            if (data.articleComments.isNotEmpty()) View.VISIBLE else View.GONE
        vs.findViewById<RelativeLayout>(R.id.ll_more).visibility =
            if (data.articleComments.isNotEmpty()) View.VISIBLE else View.GONE
        vs.findViewById<RecyclerView>(R.id.rv_comment).vertical()
        vs.findViewById<RecyclerView>(R.id.rv_comment).adapter = CommentAdapter()
        if (data.articleComments.size > 3) {
            lessModel.clear()
            for (i in data.articleComments.withIndex()) {
                if (i.index < 3) lessModel.add(i.value)
            }
            vs.findViewById<RecyclerView>(R.id.rv_comment).toBpAdapter().notifyDataSetChanged(lessModel)
        } else {
            vs.findViewById<RecyclerView>(R.id.rv_comment).toBpAdapter()
                .notifyDataSetChanged(data.articleComments)
        }
    }

    /**
     * After the server confirms the delete, the list reloads with the current skip and take.
     */
    internal fun delect(ArticleId: Int) {
        call(load(this, ConnectApi::class.java).del(GrassMaster1(ArticleId))) {
            downLoad()
        }
    }

    /**
     * A flag of 1 applies the followed text and style to tv_atten, and any other value applies the
     * unfollowed style. Both cases then post two events so other screens can refresh.
     */
    internal fun ifAttention(id: Int, AttentionFlag: Int) {
        call(load(this, ConnectApi::class.java).attention(Attention(id, AttentionFlag))) {
            if (AttentionFlag == 1) {
                tv_atten.text = "已关注"
                tv_atten.setTextColorResource(R.color.c999)
                tv_atten.setBackgroundResource(R.drawable.r_frame_black_bg)
            } else {
                tv_atten.text = "关注"
                tv_atten.setTextColorResource(R.color.ed7d)
                tv_atten.setBackgroundResource(R.drawable.r_red_border2)
            }
            sendEvent(this, "关注")
            sendEvent(this, "刷新种草社区")
        }
    }


}
