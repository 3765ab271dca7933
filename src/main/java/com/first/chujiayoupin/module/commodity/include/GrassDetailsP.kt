/*
 * Extension functions on GrassDetailsActivity build the article screen: an image pager, a product
 * list and a comment list, then the data that fills them. The three init functions install
 * adapters, and downLoad must run after them because it pushes lists into those adapters through
 * toBpAdapter. downLoad fetches the article for goup's type, stores it in the activity's model and
 * then calls setView, which binds the remaining fields and wires the follow button. The scroll
 * counter, setView and isAttention all read model with !!, so they depend on a finished download.
 * setAttention shows the opposite of the label it is given, and both setView and isAttention rely
 * on that inversion.
 */
package com.first.chujiayoupin.module.commodity.include

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.model.GrassArticle
import com.first.chujiayoupin.model.GrassMaster1
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_grass_details.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

fun GrassDetailsActivity.initHeadRcy() {
    // Horizontal snapping pager; each page is a fixed 750dp square image with a placeholder until
    // the URL loads.
    rc_head.horizontal()
    rc_head.isPager()
    rc_head.setAdapter(object : BpAdapter<String>() {
        override fun getView(context: Context, type: Int): View {
            return ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams =
                    ViewGroup.LayoutParams(
                        context.dip(750),
                        context.dip(750)
                    )
            }
        }

        override fun onNotify(v: View, index: Int, data: String) {
            v.loadImageRes(data, placeDrawable = R.mipmap.banner_pic)
        }

    })
    rc_head.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
            // The position is zero-based, so one is added for display: on the second of five
            // images the counter reads "2/5". The total comes from model, so a scroll before
            // downLoad has finished would throw.
            val num = layoutManager.findFirstVisibleItemPosition()
            tv_rvnum.text = "${num + 1}/${model!!.imgUrls.size}"
        }
    })
}

fun GrassDetailsActivity.initProdectRcy() {
    rv_product.vertical()
    rv_product.setAdapter(object : BpAdapter<GrassArticle.GrassProducts>() {

        override fun getView(context: Context, type: Int): View {
            return inflate { R.layout.item_grass_product }

        }

        override fun onNotify(v: View, index: Int, data: GrassArticle.GrassProducts) {
            v.findViewById<ImageView>(R.id.iv_product_iamge).loadImageRes(data.imgUrl)
            v.findViewById<TextView>(R.id.price_tv).text = "¥" + "${data.salePrice}"
            v.findViewById<TextView>(R.id.title_tv).text = data.name
            // The login state is read from shared preferences under "isLogin" and treated as
            // logged out when the key is missing.
            v.findViewById<ImageView>(R.id.iv_buy_goods).onClick {
                if (getSpData("isLogin", false)) {
                    val activity = this@initProdectRcy
                    // the product id is handed to GoodsActivity through the cache
                    val id = data.id.toString()
                    // The key joins this activity's class name and GoodsActivity's class name, and
                    // it is written before startActivity so the value is already cached when the
                    // new screen starts.
                    Cache.putCache("${activity.javaClass.name}to${GoodsActivity::class.java.name}-data", id)
                    activity.startActivity(Intent(activity, GoodsActivity::class.java))
                } else startActivity(Intent(this@initProdectRcy, LoginActivity::class.java))
            }
        }

    })
}

fun GrassDetailsActivity.initGrassDetailsRcy() {
    rv_comment.vertical()
    rv_comment.setAdapter(object : BpAdapter<GrassArticle.GArticleComments>() {
        override fun getView(context: Context, type: Int): View {
            return inflate { com.first.chujiayoupin.R.layout.item_comment }
        }

        override fun onNotify(v: View, index: Int, data: GrassArticle.GArticleComments) {
            // The user name is styled at size 26 in a blue-grey colour, followed by a full-width
            // colon and the comment text; spb is the finished styled text.
            v.findViewById<TextView>(R.id.tv_comment).text = TextStorage()
                .addText(data.userName, 26, "#5b6a92")
                .addText("：${data.comment}")
                .spb
        }
    })
}

@SuppressLint("SetTextI18n")
fun GrassDetailsActivity.downLoad() {
    // goup and its type must be set before this is called, because both are forced non-null to
    // build the request.
    load(ConnectApi::class.java).grassarticle(GrassMaster1(goup?.type!!)).call {
        model = result
        rv_product.toBpAdapter().notifyDataSetChanged(model!!.productList)
        rc_head.toBpAdapter().notifyDataSetChanged(model!!.imgUrls)
        // only the first three comments are shown when there are more
        if (model!!.articleComments.size > 3) {
            // lessModel is cleared first so a repeated download does not add to the previous
            // three; with five comments, only indices 0, 1 and 2 are copied.
            lessModel.clear()
            model!!.articleComments.forEachIndexed { index, it ->
                if (index < 3) {
                    lessModel.add(it)
                }
            }
            rv_comment.toBpAdapter().notifyDataSetChanged(lessModel)
        } else {
            rv_comment.toBpAdapter().notifyDataSetChanged(model!!.articleComments)
        }
        // setView runs inside the callback, after the adapters are updated, because every field it
        // binds reads the freshly stored model.
        setView()
    }
}

@SuppressLint("SetTextI18n")
fun GrassDetailsActivity.setView() {
    comments_count_tv.text = "全部评论${model!!.commentsCount}条"
    tv_name.text = model!!.nickName
    colletion_tv.text = "(${model!!.collectionCount})"
    // The server sends flags as numbers; only 1 counts as true, and any other value clears the
    // selection.
    IsCollection = model!!.isCollection == 1
    iv_favorite.isSelected = IsCollection
    likes_tv.text = "(${model!!.liked})"
    isCheck = model!!.isLike == 1
    iv_zan.isSelected = isCheck
    riv_pic.loadImage(model!!.headPortrait)
    timer_tv.text = model!!.releaseTime
    attention_tv.setShow(model!!.isSelf.not())
    // The title is taken from goup rather than model; both the title and the body arrive
    // Base64-encoded and are decoded before display.
    tv_article_title.text = Base64Uitls().decode(goup?.title!!)
    grass_content.text = Base64Uitls().decode(model!!.grassContent)
    rv_comment.visibility = if (model!!.articleComments.isNotEmpty()) View.VISIBLE else View.GONE
    ll_more.visibility = if (model!!.articleComments.isNotEmpty()) View.VISIBLE else View.GONE
    // The divider appears only when there are both comments and praises, so it never separates one
    // section from an empty one.
    view.visibility = if (model!!.articleComments.isNotEmpty()) {
        if (model!!.articlePraises.isNotEmpty()) View.VISIBLE else View.GONE
    } else View.GONE
    rl_like.visibility = if (model!!.articlePraises.isNotEmpty()) View.VISIBLE else View.GONE
    if (model!!.articlePraises.isNotEmpty()) {
        var str = ""
        like_t.setShow(true)
        // Names are joined with "、"; praises from A and B give "A、B". The total in the sentence is
        // model.liked, not the number of names listed.
        model!!.articlePraises.forEachIndexed { index, pr ->
            str += when (index) {
                0 -> pr.nickName
                else -> "、${pr.nickName}"
            }
        }
        praises_tv.text = TextStorage()
            .addText("       ")
            .addText(str)
            .addText("等${model!!.liked}人点了赞")
            .spb
    }
    // setAttention inverts its argument, so isAttention 0 makes the button read "关注", and any
    // other value makes it read "已关注".
    if (model!!.isAttention == 0) {
        setAttention("已关注")
    } else {
        setAttention("关注")
    }
    attention_tv.onClick {
        isAttention()
    }
}

fun GrassDetailsActivity.isAttention() {
    isAttention!!.id = model!!.grassMasterId
    // Flag 2 is sent when the button currently reads "已关注" and 1 otherwise, so the request toggles
    // the current state.
    isAttention!!.attentionFlag = if (attention_tv.text == "已关注") 2 else 1
    load(ConnectApi::class.java).attention(isAttention).call {
        // Because setAttention inverts its argument, passing the current label flips the button:
        // "关注" becomes "已关注" and the reverse. Two events then notify other screens.
        if (attention_tv.text == "已关注") {
            setAttention("已关注")
        } else {
            setAttention("关注")
        }
        sendEvent("关注")
        sendEvent("刷新种草社区")
    }
}

// Shows the opposite of the given state: "已关注" turns the button into "关注" and vice versa.
@SuppressLint("SetTextI18n")
fun GrassDetailsActivity.setAttention(tpye: String) {
    // The "关注" style uses the ceb7 colour with a red border; the "已关注" style uses grey text on a
    // black frame.
    if (tpye == "已关注") {
        attention_tv.text = "关注"
        attention_tv.textColorResource = R.color.ceb7
        attention_tv.backgroundResource = R.drawable.r_red_border2
    } else {
        attention_tv.text = "已关注"
        attention_tv.textColorResource = R.color.c999
        attention_tv.backgroundResource = R.drawable.r_frame_black_bg
    }


}
