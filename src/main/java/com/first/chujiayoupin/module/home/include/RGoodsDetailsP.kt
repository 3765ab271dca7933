/*
 * Builds the product detail screen as extension functions on ReduceGoodsDetailActivity: a
 * horizontal paged image strip with a "current/total" label, a vertical comment list, and a
 * full-screen image viewer dialog. initTopRV fills the strip from the activity's list. It uses
 * position to refresh the label after each scroll state change. initBotRV binds each comment row,
 * and tapping one of a comment's pictures calls showImage with that picture's index and the
 * comment's URL list. showImage builds one ImageView per URL up front and pages through them in a
 * ViewPager inside a dialog that opens at the tapped index.
 */
package com.first.chujiayoupin.module.home.include

import android.app.Dialog
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.module.home.ui.ReduceGoodsDetailActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 商品详情
 *
 */
/** 上方图片列表*/
fun ReduceGoodsDetailActivity.initTopRV() {

    findViewById<RecyclerView>(R.id.rv_top_pic).horizontal()

    findViewById<RecyclerView>(R.id.rv_top_pic).isPager()

    // The label starts at the first image before any scroll; with an empty list it reads "1/0".
    findViewById<TextView>(R.id.tv_position).text = "1/${list.size}"

    // The adapter is created and given the activity's list in one statement, so the strip is
    // filled when initTopRV returns.
    findViewById<RecyclerView>(R.id.rv_top_pic).adapter = object : BpAdapter<String>() {
        override fun getView(context: Context, type: Int): View {

            return ImageView(context).apply {
                minimumHeight = dip(582)
                minimumWidth = dip(750)
                // The goods_pic placeholder shows until onNotify loads the real image into the
                // same view.
                setImageDrawable(resources.getDrawable(R.mipmap.goods_pic))
            }
        }

        override fun onNotify(v: View, position: Int, data: String) {
            v.loadImageRes(data)
        }

        // Returning the position as the view type gives every item its own type, so RecyclerView
        // never reuses one image's view at another position.
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }.apply { notifyDataSetChanged(list) }

    findViewById<RecyclerView>(R.id.rv_top_pic).addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        }

        // The label is refreshed on scroll state changes rather than in onScrolled, so it updates
        // when a swipe starts or settles, not on every pixel moved.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Without a layout manager position has nothing to read, so the label is left
            // unchanged.
            if (recyclerView?.layoutManager != null) {
                val current = position(recyclerView)
                findViewById<TextView>(R.id.tv_position).text = "${(current + 1)}/${list.size}"
            }
        }
    })

}

/** 列表中第一个可见项的位置 */
fun ReduceGoodsDetailActivity.position(recyclerView: RecyclerView?): Int {
    // The cast requires the list to use a LinearLayoutManager; any other manager fails here.
    val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
    // Child 0 is the first attached child, which mid-swipe can be the partly visible previous
    // item; when the third image fills the strip it is item 2, and initTopRV shows "3/N".
    val findViewByPosition = layoutManager.getChildAt(0)
    val position = if (findViewByPosition != null) {
        layoutManager.getPosition(findViewByPosition)
    } else {
        // With no attached children the index falls back to 0, so the label reads "1/N".
        0
    }
    return position
}

/** 底部评论列表*/
fun ReduceGoodsDetailActivity.initBotRV() {

    findViewById<BMPRecyclerView>(R.id.rv_reduce_people).vertical()

    findViewById<BMPRecyclerView>(R.id.rv_reduce_people).adapter = object : BpAdapter<CommentProduct.CommentResult>() {
        override fun getView(context: Context, type: Int): View {
            // Each row is inflated from item_comment_list with no parent and filled by onNotify.
            return layoutInflater.inflate(R.layout.item_comment_list, null)
        }

        override fun onNotify(v: View, position: Int, data: CommentProduct.CommentResult) {
            val round_comment_image = v.findViewById<RoundImageView>(R.id.round_comment_image)
            round_comment_image.loadImage(data.headUrl)
            val view_line_cf = v.findViewById<View>(R.id.view_line_cf)
            // The divider is hidden in every row of this list.
            view_line_cf.visibility = View.GONE
            val tv_user_name = v.findViewById<TextView>(R.id.tv_user_name)
            // A name for which isNotNull is false falls back to a generic user label.
            tv_user_name.text = if (data.nikName.isNotNull()) data.nikName else "普通用户"
            val tv_comment_time = v.findViewById<TextView>(R.id.tv_comment_time)
            tv_comment_time.text = data.addTime
            val tv_comment_desc = v.findViewById<TextView>(R.id.tv_comment_desc)
            tv_comment_desc.text = data.spec
            val tv_comment_detail = v.findViewById<TextView>(R.id.tv_comment_detail)
            tv_comment_detail.text = data.dpContent

            val spv_view = v.findViewById<StarPicView>(R.id.spv_view)
            // Disabling the star view makes the rating display-only; the number of stars shown is
            // dpStar converted with toInt.
            spv_view.isEnabled = false
            v.findViewById<StarPicView>(R.id.spv_view).setStarSelect(data.dpStar.toInt())

            val fl_comment_list = v.findViewById<FlowLayout>(R.id.fl_comment_list)
            // Rows are reused, so the previous comment's pictures are cleared first; otherwise
            // they would pile up under this comment.
            fl_comment_list.removeAllViews()
            fl_comment_list.lineCount = 4
            for (position in 0 until data.imgUrls.size) {
                fl_comment_list.addView(ImageView(v.context).apply {
                    loadImageRes(data.imgUrls[position])
                    // Each thumbnail passes its own index, so the viewer opens on the tapped
                    // picture.
                    onClick {
                        showImage(position, data.imgUrls)
                    }
                    setPadding(dip(10), dip(10), dip(10), dip(10))
                    scaleType = ImageView.ScaleType.FIT_XY
                    // Thumbnails are 150 dp squares with 10 dp padding, stretched to fill by
                    // FIT_XY.
                    layoutParams = ViewGroup.LayoutParams(dip(150), dip(150))
                })
            }
        }
    }
}

/**
 * The URLs are copied into listUrl and listPhoto holds one ImageView per URL, so page i always
 * uses listPhoto[i] and listUrl[i].
 */
fun ReduceGoodsDetailActivity.showImage(pos: Int, size: List<String>) {
    var dialog = Dialog(this, R.style.FullScreenDialog)
    var rootView = LayoutInflater.from(this).inflate(R.layout.dialog_viewpager_image, null)
    val viewpager = rootView.findViewById<ViewPager>(R.id.viewpager)
    val listPhoto = ArrayList<ImageView>()
    val listUrl = ArrayList<String>()
    listUrl.addAll(size)
    rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
        dialog.dismiss()
    }
    for (s in listUrl.indices) {
        var image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // These sizes are raw pixels, not dp.
        image.layoutParams = ViewGroup.LayoutParams(750, 300)
        listPhoto.add(image)
    }

    class MyVpAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return listPhoto.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Removes the same ImageView that instantiateItem added, so it can be added again when the
         * page returns.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = listPhoto[position]
            container.removeView(view)
        }

        /**
         * Every branch loads the URL at this position into the page's prebuilt view.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = listPhoto[position]
            when (position) {
                0 -> view.loadImageRes(listUrl[position])
                1 -> view.loadImageRes(listUrl[position])
                2 -> view.loadImageRes(listUrl[position])
                3 -> view.loadImageRes(listUrl[position])
                else -> view.loadImageRes(listUrl[position])
            }
            // The view itself is the page key; isViewFromObject matches it by equality.
            container.addView(view, 0)
            return view
        }
    }

    viewpager.adapter = MyVpAdapter()
    // Set after the adapter so that pos selects one of the prebuilt pages.
    viewpager.currentItem = pos
    // Keeps one page on each side attached; pages further away go through destroyItem and are
    // reloaded when shown again.
    viewpager.offscreenPageLimit = 1
    val dialogWindow = dialog.window
    dialogWindow!!.setGravity(Gravity.CENTER)
    // Zero decor padding together with the full-width attributes below lets the pager span the
    // screen width.
    dialogWindow.decorView.setPadding(0, 0, 0, 0)
    // 设置窗口宽度为充满全屏
    val lp = dialogWindow.attributes
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    // 设置窗口高度为包裹内容
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    // 将属性设置给窗口
    dialogWindow.attributes = lp
    dialog.setContentView(rootView)
    // Both a tap outside the content and iv_close dismiss the dialog.
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
}
