/*
 * Extension functions fill the left pane of a goods detail screen from a GiftData model.
 * initTopPic sets up a horizontal, paging RecyclerView of product images and its dot indicator.
 * notifyData later fills the rating, price, name, description and HTML detail from `model`. It
 * then hands the images to initBanner, which pushes them into that same RecyclerView's adapter, so
 * initTopPic is expected to run first. showImage opens a separate full-screen dialog pager over a
 * list of image URLs, starting at a chosen index.
 */
package com.first.chujiayoupin.module.commodity.goods.include

import android.app.Dialog
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GiftData
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsNewLeft
import com.first.chujiayoupin.module.commodity.goods.ui.getNewContent
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.dip

fun GoodsNewLeft.initTopPic() {
    v?.run {
        findViewById<RecyclerView>(R.id.rv_top_pic).apply {
            horizontal()
            isPager()
            adapter = object : BpAdapter<String>() {
                override fun getView(context: Context, type: Int): View {
                    return ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // Minimum sizes are converted from dp, so each image page keeps the same
                        // proportions on every screen density.
                        minimumWidth = dip(750)
                        minimumHeight = dip(582)
                    }
                }

                override fun onNotify(v: View, index: Int, data: String) {
                    v.loadImageRes(data)
                }
            }
        }

        // The indicator is built against the same RecyclerView; initBanner reloads its dots once
        // the image list is known.
        DotView(context, findViewById<RecyclerView>(R.id.rv_top_pic)).getView()
    }
}

/**
 * `pos` is the page to open first, and `size` holds the image URLs, one page per entry.
 */
fun GoodsNewLeft.showImage(pos: Int, size: List<String>) {

    val dialog = Dialog(context, R.style.FullScreenDialog)
    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_viewpager_image, null)
    val viewPager = contentView.findViewById<ViewPager>(R.id.viewpager)
    val list = ArrayList<ImageView>()
    val listUrl = ArrayList<String>()
    // The URLs are copied into a local list, so the adapter indexes a list of its own.
    listUrl.addAll(size)

    contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
        dialog.dismiss()
    }

    // One ImageView is created per URL up front, so instantiateItem and destroyItem add and remove
    // the same instance for a given position. Its size of 750 by 300 is in raw pixels, not dp.
    for (i in 0 until listUrl.size) {
        val photoView = ImageView(context)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        photoView.layoutParams = ViewGroup.LayoutParams(750, 300)
        list.add(photoView)
    }

    class MyVpAdapter : PagerAdapter() {


        override fun getCount(): Int {
            return list.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(view: ViewGroup, position: Int, obj: Any) {
            view.removeView(list[position])
        }

        override fun instantiateItem(view: ViewGroup, position: Int): Any {

            val imageView = list[position]

            // Every branch does the same load, so each page reloads its URL whenever it is
            // instantiated.
            when (position) {
                0 -> {
                    imageView.loadImageRes(listUrl[position])
                }
                1 -> {
                    imageView.loadImageRes(listUrl[position])
                }
                2 -> {
                    imageView.loadImageRes(listUrl[position])
                }
                3 -> {
                    imageView.loadImageRes(listUrl[position])
                }
                4 -> {
                    imageView.loadImageRes(listUrl[position])
                }
                else -> {
                    imageView.loadImageRes(listUrl[position])
                }
            }


            view.addView(imageView, 0)

            return imageView
        }
    }

    viewPager.adapter = MyVpAdapter()
    // This is set after the adapter, so the page count is known and ViewPager clamps an
    // out-of-range `pos`.
    viewPager.currentItem = pos
    // Only one page on either side is kept attached; farther pages go through destroyItem.
    viewPager.offscreenPageLimit = 1
    with(dialog) {

        // This throws if the dialog has no window.
        window!!.apply {
            setGravity(Gravity.CENTER)
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = attributes
            }
        }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        show()
    }
}

fun GoodsNewLeft.notifyData() {
    v?.run {

        model!!.run {

            findViewById<TextView>(R.id.tv_hpl).text =
                if (product.commentPercent != 0.0) {
                    findViewById<FrameLayout>(R.id.fl_pj).setShow(true)
                    "${(product.commentPercent * 100).to2Double()}%好评"
                } else {
                    findViewById<FrameLayout>(R.id.fl_pj).setShow(false)
                    "暂无评价"
                }

            // Clearing first keeps repeated notifyData calls from stacking price views.
            findViewById<FrameLayout>(R.id.fl_price_content).removeAllViews()
            findViewById<FrameLayout>(R.id.fl_price_content).addView(
                    context.inflate { R.layout.item_goods_price }.apply {
                        findViewById<TextView>(R.id.tv_price).text = (product.price.to2Double())
                        findViewById<TextView>(R.id.tv_price).rmb()

                    })

            findViewById<TextView>(R.id.goods_name).text = product.name
            findViewById<TextView>(R.id.goods_desc).text = product.description
        }
        // Both this call and the block above throw if `model` is null.
        initBanner(model!!, this)
        // Show a placeholder image instead of the web view when there is no detail content
        if (model?.product?.detail?.isNull() != false) {
            // A null model, product or detail yields null, which is not false, so the placeholder
            // shows then too.
            replace.replace(findViewById<WebView>(R.id.webview), R.mipmap.goods_details_not_find)
        } else {
            replace.reset()
        }

        // A null detail is loaded as an empty string, and the page loads even while the
        // placeholder is shown.
        findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, getNewContent(model?.product?.detail
                ?: ""), "text/html", "utf-8", null)
    }

}

private fun initBanner(goodsDetails: GiftData, view: View) {


    // The main image goes first and the extra images follow, so page 0 of the banner is `imgUrl`.
    val imgs = goodsDetails.let {
        mutableListOf(it.product.imgUrl).apply {
            addAll(it.product.imgUrls)
        }
    }

    view.findViewById<RecyclerView>(R.id.rv_top_pic).toBpAdapter().notifyDataSetChanged(imgs)

    // The dots are reloaded after the data so their count follows the new image list.
    DotView.loadDot(view, view.findViewById(R.id.rv_top_pic))

}
