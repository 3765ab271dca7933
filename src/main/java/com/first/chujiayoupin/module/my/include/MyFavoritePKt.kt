/*
 * Loads, shows and refreshes the favourites list in MyFavoriteActivity's recycle_track view.
 * initRcy sets up the layout, pull-to-load, swipe touch handling and the adapter. The pull-load
 * lambda, the second step queued by del and the pullFavorite callback each rebuild the activity's
 * model list from a favourites result and append sentinel rows. The sentinel ids "-1" and "-2" are
 * what getItemViewType uses to choose a recommendation footer or an empty-state image instead of a
 * swipeable goods row. Deleting a row queues a remove request and then a fresh fetch, so the list
 * is rebuilt after the removal.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.SwipeItemLayout
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.FavoriteOrTrackList
import com.first.chujiayoupin.model.RDelFavorite
import com.first.chujiayoupin.model.RFavoriteOrTrack
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView
import com.first.chujiayoupin.module.my.ui.MyFavoriteActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * The view is looked up by id on every access rather than stored.
 */
private val MyFavoriteActivity.recycle_track: BMPRecyclerView
    get() = findViewById(R.id.recycle_track)

fun MyFavoriteActivity.initRcy() {
    recycle_track.vertical()
    recycle_track.forbidMoveLeft(true)
    // The lambda passed here refetches favourites with RFavoriteOrTrack(2) and rebuilds the rows.
    recycle_track.onPullLoad(initRcyPullLoad())
    recycle_track.addOnItemTouchListener(initRcyTouchListener())
    recycle_track.adapter = initRcyAdapter()
}

/**
 * The BMPRecyclerView argument is ignored. The lambda works on the activity's own recycle_track
 * instead.
 */
fun MyFavoriteActivity.initRcyPullLoad(): (BMPRecyclerView) -> Unit = {
        this@initRcyPullLoad.load(ConnectApi::class.java)
            .myfavorites(RFavoriteOrTrack(2))
            .call {
                // The view is reset before model is replaced and the adapter is notified with the
                // new rows.
                recycle_track.reset()
                // toMutableList copies the results, so the sentinel rows added below change only
                // model and not result.results.
                model = result.results.toMutableList()
                // For example, three favourites become four rows: three type-0 goods rows, then
                // the "-1" footer. No favourites become two rows: the "-2" empty image above the
                // "-1" footer.
                if (result.results.isNotEmpty()) {

                    model?.add(
                        FavoriteOrTrackList.Result(
                            id = "-1"
                        )
                    )
                    // The !! cannot fail here because model was assigned a list two lines earlier.
                    recycle_track.toBpAdapter()
                        .notifyDataSetChanged(model!!)
                }else{
                    model?.add(
                        FavoriteOrTrackList.Result(
                            id = "-2"
                        )
                    )

                    model?.add(
                        FavoriteOrTrackList.Result(
                            id = "-1"
                        )
                    )

                    recycle_track.toBpAdapter()
                        .notifyDataSetChanged(model!!)
                }
            }
    }

/**
 * This is an anonymous subclass with no overrides, built with the activity as its argument.
 */
fun MyFavoriteActivity.initRcyTouchListener() = object : SwipeItemLayout.OnSwipeItemTouchListener(this) {}

fun MyFavoriteActivity.initRcyAdapter(): BpAdapter<FavoriteOrTrackList.Result> {
    return object : BpAdapter<FavoriteOrTrackList.Result>() {
        /**
         * Type 0 inflates item_track_remove, which onNotify casts to SwipeItemLayout, so that
         * layout's root must be a SwipeItemLayout. Type 2 is an image 600dp high with 150dp
         * padding on every side.
         */
        override fun getView(context: Context, type: Int): View {
            return when (type) {
                0 -> context.inflate { R.layout.item_track_remove }
                1 ->MainOrRecommendView(context,3).view
                2 -> ImageView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(matchParent, dip(600))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setPadding(dip(150), dip(150), dip(150), dip(150))
                }

                else -> View(context)
            }
        }

        /**
         * Type 1 has no case here, so the footer shows whatever MainOrRecommendView renders by
         * itself. Any other type is left unbound.
         */
        override fun onNotify(v: View, index: Int, data: FavoriteOrTrackList.Result) {
            when (getItemViewType(index)) {

                0 -> (v as SwipeItemLayout).also {
                    it.findViewById<ImageView>(R.id.iv_goods_image)
                        .loadImageRes(data.imgUrl)
                    it.findViewById<TextView>(R.id.tv_goods_title).text = data.name
                    it.findViewById<TextView>(R.id.tv_goods_price).text =
                        data.price.to2Double()
                    // The sell-out label is shown only when IsDisplay is false.
                    it.findViewById<TextView>(R.id.sell_out).setShow(!data.IsDisplay)


                    it.findViewById<TextView>(R.id.item_delete)
                        .onClick {
                            // del removes the item by its id and then refetches the whole list. No
                            // row is removed locally.
                            this@initRcyAdapter.del(data.id)
                        }
                    it.setItemsClickListener(object : SwipeItemLayout.OnMItemClickListener {
                        override fun onItemClick() {
                            val productId = data.productId
                            if (productId != null) {
                                // The product id reaches GoodsActivity through Cache under the key
                                // "<this activity's class name>to<GoodsActivity class name>-data".
                                // When productId is null nothing is cached, but GoodsActivity is
                                // still started.
                                Cache.putCache(this@initRcyAdapter.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", productId)
                            }
                            this@initRcyAdapter.startActivity(Intent(this@initRcyAdapter, GoodsActivity::class.java))
                        }
                    })
                }

                // This is the empty-state image, shown only for the "-2" row.
                2 ->v.loadImage( R.mipmap.favorit_no_find)
             }
        }

        // "-1" marks the recommendation footer, "-2" the empty-list placeholder
        override fun getItemViewType(position: Int): Int {
            when {

                // Only the two sentinel ids are checked. Every other id maps to type 0, the
                // swipeable goods row.
                currentPosition(position).id == "-1" -> {
                    return 1
                }
                currentPosition(position).id == "-2" -> {
                    return 2
                }
                else -> {
                    return 0
                }
            }
        }
    }
}

/**
 * The first block sends the remove request and the second block fetches favourites again. The
 * rebuild logic is repeated here, so any change to the sentinel rows must be made in all three
 * copies.
 */
fun MyFavoriteActivity.del(id:String) {

    netQueue(
        ConnectApi::class.java,
        {
            // The id is sent as a single-element list, along with the fixed values false and "2".
            rmFavorite(
                    RDelFavorite(
                            listOf(id),
                            false,
                            "2"
                    )
            ).callNext { toast("删除成功") }
        },
        {
                       // This repeats initRcyPullLoad's fetch and rebuild, so the list shows the
                       // server's state after the deletion.
                       this@del.load(ConnectApi::class.java)
                    .myfavorites(RFavoriteOrTrack(2))
                    .call {
                        recycle_track.reset()
                        model = result.results.toMutableList()
                        if (result.results.isNotEmpty()) {
                            model?.add(
                                FavoriteOrTrackList.Result(
                                    id = "-1"
                                )
                            )

                            recycle_track.toBpAdapter()
                                .notifyDataSetChanged(model!!)
                        } else {
                            model?.add(
                                FavoriteOrTrackList.Result(
                                    id = "-2"
                                )
                            )

                            model?.add(
                                FavoriteOrTrackList.Result(
                                    id = "-1"
                                )
                            )

                            recycle_track.toBpAdapter()
                                .notifyDataSetChanged(model!!)
                        }
                    }
        }
    )

}

/**
 * Returns an extension lambda to pass where a favourites result is handled. Inside it, result
 * comes from the CRepModel receiver, and the explicit parameter is unused.
 */
fun MyFavoriteActivity.pullFavorite(): CRepModel<FavoriteOrTrackList>.(CRepModel<FavoriteOrTrackList>) -> Unit {

    return {
            // This follows the same rebuild order as the pull-load: reset, copy the results, then
            // append "-1", or "-2" and "-1" when the results are empty.
            recycle_track.reset()
            model = result.results.toMutableList()
            if (result.results.isNotEmpty()) {
                model?.add(
                    FavoriteOrTrackList.Result(
                        id = "-1"
                    )
                )

                recycle_track.toBpAdapter()
                    .notifyDataSetChanged(model!!)
            } else {
                model?.add(
                    FavoriteOrTrackList.Result(
                        id = "-2"
                    )
                )

                model?.add(
                    FavoriteOrTrackList.Result(
                        id = "-1"
                    )
                )

                recycle_track.toBpAdapter()
                    .notifyDataSetChanged(model!!)
            }
        }
}
