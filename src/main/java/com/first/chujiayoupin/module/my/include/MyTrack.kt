/*
 * Builds the track list on MyTracksActivity: initRcy sets up the recycler with pull-to-load, swipe
 * touch handling and an adapter that picks a row layout from each item's id. pullFavorite requests
 * records of type 3, keeps the raw list in model and hands the adapter a list with date headers, a
 * footer, or a placeholder plus footer when the result is empty. Deleting a row goes through
 * netQueue, which runs del1 to remove the record and del2 to reload the list.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Context
import android.content.Intent
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.Next
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.CallBack
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.SwipeItemLayout
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.FavoriteOrTrackList
import com.first.chujiayoupin.model.RDelFavorite
import com.first.chujiayoupin.model.RFavoriteOrTrack
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.my.ui.MyTracksActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_my_tracks.*
import kotlinx.android.synthetic.main.item_track_remove.view.*
import kotlinx.android.synthetic.main.item_track_title.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

@RequiresApi(23)
fun MyTracksActivity.initRcy() {
    recycle_track.vertical()
    recycle_track.forbidMoveLeft(true)
    // Each pull-to-load gesture reruns pullFavorite.
    recycle_track.onPullLoad(initRcy1())
    // The swipe touch listener is built with the activity as its argument.
    recycle_track.addOnItemTouchListener(initRcy2())
    recycle_track.adapter = initRcy3()
}

fun MyTracksActivity.initRcy1(): (BMPRecyclerView) -> Unit = { pullFavorite() }

fun MyTracksActivity.initRcy2() = object : SwipeItemLayout.OnSwipeItemTouchListener(this) {}

fun MyTracksActivity.initRcy3(): BpAdapter<FavoriteOrTrackList.Result> {
    return object : BpAdapter<FavoriteOrTrackList.Result>() {
        // Items without an id are date headers; id "-1" is the recommend footer, "-2" the empty placeholder
        override fun getItemViewType(position: Int): Int =
                when {
                    // Rows from the server carry an id, while headers built in pullFavorite1 set
                    // only shortTime, so their null id gives type 0.
                    currentPosition(position).id.isNotNull() -> {
                        if (currentPosition(position).id == "-1") 2
                        else if (currentPosition(position).id == "-2") 3 else 1
                    }
                    else -> 0
                }

        override fun getView(context: Context, type: Int): View =
                when (type) {
                    // Inflated with a null parent, so layout params from the XML root are not
                    // applied against the recycler.
                    0 -> (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_track_title, null)
                    1 -> (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_track_remove, null)
                    // The footer reuses the activity's recommend view instead of inflating a new
                    // one.
                    2 -> recommend
                    3 -> {
                        val imageView = ImageView(context)
                        // The empty placeholder is 600dp tall with 150dp padding on every side,
                        // and its image is centered inside that area.
                        imageView.layoutParams = ViewGroup.LayoutParams(matchParent, imageView.context.dip(600))
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        val padding = imageView.context.dip(150)
                        imageView.setPadding(padding, padding, padding, padding)
                        imageView
                    }
                    else -> context.inflate { R.layout.item_track }
                }

        /**
         * The type is recomputed from the index; type 2 (footer) needs no binding and falls
         * through the when.
         */
        override fun onNotify(v: View, index: Int, data: FavoriteOrTrackList.Result) {
            when (getItemViewType(index)) {
                0 -> {
                    v.tv_data.text = data.shortTime
                }
                1 -> {
                    // This cast relies on the item_track_remove layout having a SwipeItemLayout as
                    // its root.
                    val itemLayout = v as SwipeItemLayout
                    itemLayout.iv_goods_image.loadImageRes(data.imgUrl)
                    itemLayout.tv_goods_title.text = data.name
                    itemLayout.tv_goods_price.text = data.price.to2Double()
                    // The sold-out marker shows only when isDisplay is false.
                    itemLayout.sell_out.setShow(!data.isDisplay)
                    // Deletes this single row by wrapping its id in a one-element list.
                    itemLayout.item_delete.onClick { del(listOf(data.id)) }
                    itemLayout.setItemsClickListener(object : SwipeItemLayout.OnMItemClickListener {
                        override fun onItemClick() {
                            // The product id is cached under a key built from this activity's
                            // class name, "to", the GoodsActivity class name and "-data", and it
                            // is skipped when productId is null.
                            data.productId?.let { Cache.putCache("${this@initRcy3.javaClass.name}to${GoodsActivity::class.java.name}-data", it) }
                            // GoodsActivity is launched even when no product id was cached.
                            startActivity(Intent(this@initRcy3, GoodsActivity::class.java))
                        }
                    })

                }
                3 -> {
                    v.loadImage(R.mipmap.zj_no_find)
                }
            }
        }
    }
}

fun MyTracksActivity.del(id: List<String>) {
    // del1 and del2 are passed to netQueue in that order, so the reload in del2 follows the delete
    // request.
    netQueue(this, ConnectApi::class.java, del1(id), del2())
}

fun MyTracksActivity.del1(id: List<String>): ConnectApi.(Next) -> Unit =
            {
                rmFavorite(RDelFavorite(id, false, "3")).callNext {
                    toast("删除成功")
                }
            }

/**
 * The list is refreshed from the server after a delete rather than edited locally.
 */
fun MyTracksActivity.del2(): ConnectApi.(Next) -> Unit =
            {
                pullFavorite()
            }

fun MyTracksActivity.pullFavorite() {
    load(ConnectApi::class.java).myfavorites(RFavoriteOrTrack(3)).to(pullFavorite1())
}

fun MyTracksActivity.pullFavorite1(): CallBack<CRepModel<FavoriteOrTrackList>>.() -> Unit = {
        onSuccess {
            // reset is called on both success and failure to end the pull-to-load state.
            recycle_track.reset()
            model = it.result.results
            if (model?.isNotEmpty() == true) {
                // A header is inserted whenever shortTime changes. For example, shortTimes [A, A,
                // B] give header A, item, item, header B, item, then the footer.
                var title = ""
                val reList = mutableListOf<FavoriteOrTrackList.Result>()
                model?.forEach {
                    if (title != it.shortTime) {
                        reList.add(FavoriteOrTrackList.Result(shortTime = it.shortTime))
                        title = it.shortTime
                    }
                    reList.add(it)
                }
                // The footer with id "-1" is appended after the records.
                reList.add(FavoriteOrTrackList.Result(id = "-1"))
                recycle_track.toBpAdapter().notifyDataSetChanged(reList)
            } else {
                val reList = mutableListOf<FavoriteOrTrackList.Result>()
                // When the result is empty, the placeholder with id "-2" comes before the footer,
                // so the recommend view still shows.
                reList.add(FavoriteOrTrackList.Result(id = "-2"))
                reList.add(FavoriteOrTrackList.Result(id = "-1"))
                recycle_track.toBpAdapter().notifyDataSetChanged(reList)
            }
        }
        onFail { _, _ ->
            recycle_track.reset()
        }

}
