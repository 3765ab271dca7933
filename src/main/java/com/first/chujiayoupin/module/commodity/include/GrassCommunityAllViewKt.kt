/*
 * Binds the grass community list on a GrassCommunityView: a pull-to-refresh, paged vertical list
 * of article rows ending in a "no more data" marker. Paging state (skip, take, sizes) and the row
 * list live on the view and are only changed here or by initData. Each row shows the author, a
 * decoded title and body, up to three images and the first linked product. Taps store an argument
 * in Cache under a "<view class>to<activity class>-data" key before starting the activity. Follow
 * and like taps send a request and then post the "刷新种草社区" event instead of changing the row in
 * place.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.model.GrassArticles
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityView
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity
import com.first.chujiayoupin.module.commodity.ui.PersonalGrassActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.item_grasscommunity.view.*
import kotlinx.android.synthetic.main.item_imgurl.view.*
import kotlinx.android.synthetic.main.item_not_data.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Must run after v is set, because every step reads the view through v!!; it finishes by handing
 * the current list to the new adapter.
 */
fun GrassCommunityView.initGuessLoveRcy() {
    v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).vertical()
    // A pull to refresh resets paging to the first page of 10 items and clears sizes before asking
    // initData for fresh data.
    v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).onPullLoad {
        list.clear()
        skip = 0
        take = 10
        sizes=0
        initData()
    }

    v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).onPullNext {
        // Paging moves on by one page of take per pull. With take 10 and sizes 25: skip 10, then
        // skip 20; since 30 >= 25, no further request is made.
        if (skip + take < sizes) {
            skip += take
            initData()
        } else {
            // Stops a second marker from being added. With sizes 25 and 25 rows loaded, the marker
            // makes 26 rows; on the next pull 26 < 26 is false.
            if (list.size < sizes + 1) {
                list.add("没有更多数据")

            }
            v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).toBpAdapter().notifyDataSetChanged(list)
            v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).reset()
        }
    }
    // Rows are mixed. A GrassArticles.GrassList becomes an article row (type 1), a String becomes
    // the end marker (type 2), and anything else becomes an empty View (type 0).
    v!!.findViewById<BMPRecyclerView>(R.id.rv_allorder).adapter = object : BpAdapter<Any>() {
        override fun getView(context: Context, type: Int): View {
            return when (type) {
                1 -> context.inflate {
                    R.layout.item_grasscommunity
                }
                2 -> context.inflate {
                    R.layout.item_not_data
                }
                else -> {
                    View(context)
                }
            }
        }

        override fun onNotify(v: View, index: Int, data: Any?) {
            when (getItemViewType(index)) {
                1 -> {
                    // The local name list shadows the view's list property and means just this one
                    // article inside this branch.
                    val list = data as GrassArticles.GrassList
                    v.riv_grass_pic.loadImage(list.headPortrait)
                    initPicRcy(v, list)
                    v.tv_like_amount.text = list.liked.toString()
                    v.tv_title.text = list.nickName
                    // The title and the body arrive encoded and pass through Base64Uitls().decode
                    // before they are shown.
                    v.tv_article_title.text = Base64Uitls().decode(list.grassTitle)
                    v.tv_content.updateForRecyclerView(
                        Base64Uitls().decode(list.grassContent),
                        this@initGuessLoveRcy.etvWidth, 0
                    )
                    v.tv_time.text = list.releaseTime
                    // Only the first product is shown. When productList is empty these fields keep
                    // whatever a recycled view held, but ll_product is hidden below.
                    if (list.productList.size > 0) {
                        v.iv_product_iamge.loadImageRes(list.productList[0].imgUrl)
                        v.title_tv.text = list.productList[0].name
                    }
                    // The width is read only after layout, so the width passed to
                    // updateForRecyclerView comes from an earlier bound row, not this one.
                    v.tv_content.post {
                        this@initGuessLoveRcy.etvWidth = v.tv_content.width
                    }
                    // The follow button is hidden on the reader's own articles.
                    v.tv_attention.setShow(!list.isSelf)
                    v.ll_product.setShow(list.productList.isNotEmpty())
                    v.good_img.setImageResource(if (list.isLike == 1) R.mipmap.goods_sc_select else R.mipmap.goods_sc)

                    // The target screen picks up its data from the cache under "<from>to<target>-data"
                    v.ll_left.onClick {
                        Cache.putCache(
                            this@initGuessLoveRcy.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data",
                            RMyGroup(list.grassTitle, list.id)
                        )
                        this@initGuessLoveRcy.context.startActivity(
                            Intent(this@initGuessLoveRcy.context, GrassDetailsActivity::class.java)
                        )
                    }

                    v.ll_grass.onClick {
                        Cache.putCache(
                            this@initGuessLoveRcy.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data",
                            RMyGroup(list.grassTitle, list.id)
                        )
                        this@initGuessLoveRcy.context.startActivity(
                            Intent(this@initGuessLoveRcy.context, GrassDetailsActivity::class.java)
                        )
                    }
                    // Tapping the avatar opens the author's page and passes grassMasterId, not the
                    // article.
                    v.riv_grass_pic.onClick {
                        Cache.putCache(
                            this@initGuessLoveRcy.javaClass.name + "to" + PersonalGrassActivity::class.java.name + "-data",
                            list.grassMasterId
                        )
                        this@initGuessLoveRcy.context.startActivity(
                            Intent(this@initGuessLoveRcy.context, PersonalGrassActivity::class.java)
                        )
                    }
                    // The button text set here is also the state that isAttention later reads to
                    // choose its flag.
                    if (list.isAttention == 1) {
                        v.tv_attention.text = "已关注"
                        v.tv_attention.textColorResource = R.color.c999
                        v.tv_attention.backgroundResource = R.drawable.r_frame_black_bg
                    } else {
                        v.tv_attention.text = "关注"
                        v.tv_attention.textColorResource = R.color.ceb7
                        v.tv_attention.backgroundResource = R.drawable.r_red_border2
                    }
                    v.tv_attention.onClick {
                        isAttention(v, list)
                    }
                    v.like_rl.onClick {
                        isLike(v, list)
                    }

                }
                2 -> {
                    v.tv_isdata.text = "没有更多数据"
                }
            }

        }

        // Looks the row up through currentPosition and picks the type from the item's runtime
        // class.
        override fun getItemViewType(position: Int): Int {

            val i: Any? = currentPosition(position)
            return when (i) {
                is GrassArticles.GrassList -> 1
                is String -> 2
                else -> 0
            }


        }
    }.notifyDataSetChanged(list)
}


/**
 * Reuses the shared isAttention request object on the view, which must not be null. The button
 * shows the new state only after the refresh event reloads the data.
 */
fun GrassCommunityView.isAttention(vs: View, data: GrassArticles.GrassList) {
    isAttention!!.id = data.grassMasterId
    // The flag comes from the displayed text: "已关注" sends 2, and any other text sends 1.
    isAttention!!.attentionFlag = if (vs.tv_attention.text == "已关注") 2 else 1
    load(ConnectApi::class.java).attention(isAttention).call {
        sendEvent("刷新种草社区")
    }
}

/**
 * Mutates the shared like request object, which must not be null, and relies on the refresh event
 * to update the heart icon.
 */
fun GrassCommunityView.isLike(vs: View, data: GrassArticles.GrassList) {
    // A liked article (isLike 1) sends flag 2, and every other value sends 1.
    like!!.likeFlag = if (data.isLike == 1) 2 else 1
    like!!.id = data.id
    load(ConnectApi::class.java).grasslike(like).call {
        sendEvent("刷新种草社区")
    }
}


/**
 * Chooses between a single large image and a horizontal strip of thumbnails. Every image tap opens
 * the article details with the same cache argument as the row.
 */
fun GrassCommunityView.initPicRcy(vs: View, data: GrassArticles.GrassList) {
    // The count badge appears only when there are more than three images.
    vs.image_count.setShow(data.imgUrls.size > 3)
    // Only exactly one image uses iv_avatar. Zero images also takes the else branch, which shows
    // an empty strip.
    when (data.imgUrls.size) {
        1 -> {
            vs.iv_avatar.setShow(true)
            vs.rv_image.setShow(false)
            vs.iv_avatar.loadImageRes(data.imgUrls[0])
            vs.iv_avatar.onClick {
                Cache.putCache(
                    this@initPicRcy.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data",
                    RMyGroup(data.grassTitle, data.id)
                )
                this@initPicRcy.context.startActivity(
                    Intent(this@initPicRcy.context, GrassDetailsActivity::class.java)
                )

            }

        }

        else -> {


            vs.iv_avatar.setShow(false)
            vs.rv_image.setShow(true)
            // imgUrlslist is one list on the view shared by all rows, so it is cleared and
            // refilled on every bind.
            imgUrlslist.clear()
            data.imgUrls.forEachIndexed { index, s ->
                if (index < 3) {
                    imgUrlslist.add(s)
                }
            }
            // For example, 5 images show the first 3 thumbnails with the badge "5+". With 3 or
            // fewer, the text is set but the badge stays hidden.
            vs.image_count.text = "${data.imgUrls.size}" + "+"
            vs.rv_image.horizontal()
            vs.rv_image.adapter =object : BpAdapter<String>() {
                override fun getView(context: Context, type: Int): View {
                    return context.inflate {
                        R.layout.item_imgurl
                    }
                }
                // Each thumbnail item uses iv_imgUrls1 and hides iv_imgUrls.
                override fun onNotify(v: View, index: Int, st: String) {
                    v.iv_imgUrls1.setShow(true)
                    v.iv_imgUrls.setShow(false)
                    v.iv_imgUrls1.loadImageRes( st)
                    v.onClick {
                        Cache.putCache(
                            this@initPicRcy.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data",
                            RMyGroup(data.grassTitle, data.id)
                        )
                        this@initPicRcy.context.startActivity(
                            Intent(this@initPicRcy.context, GrassDetailsActivity::class.java)
                        )
                    }
                }
            }.notifyDataSetChanged(imgUrlslist)
        }
    }

}
