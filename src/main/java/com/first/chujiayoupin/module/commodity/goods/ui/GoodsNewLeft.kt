/*
 * Fills a goods-detail view with a product's data and its first customer comment, and opens the
 * full comment list when the comment area is tapped. setModels stores the GiftData, calls
 * notifyData, then requests the comment list for the product id and fills in the comment section
 * from the response. initView inflates the layout, runs initTopPic, wires the comment-area click
 * and sets up the WebView. The callback reaches the layout through v!!, so the layout must be
 * inflated before a response arrives.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CommentList
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.model.GiftData
import com.first.chujiayoupin.module.commodity.goods.include.initTopPic
import com.first.chujiayoupin.module.commodity.goods.include.notifyData
import com.first.chujiayoupin.module.commodity.goods.include.showImage
import com.first.chujiayoupin.module.commodity.ui.GoodsCommentListActivity
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsNewLeft(context: Context) : BaseView(context) {
    var model: GiftData? = null
    /**
     * Holds the comment results from the latest response; only the entry at index 0 is shown in
     * this view.
     */
    var str: List<CommentProduct.CommentResult> = listOf()
    override fun initData() {
    }

    fun setModels(model: GiftData) {
        this.model = model
        notifyData()
        // If Product or its Id is null, the request is sent with an empty string as the id.
        call(load(ConnectApi::class.java).commentList(CommentList(model.Product?.Id ?: "")), {
            str = it.result?.results!!
            // The total count arrives as a string; "0" hides the comment frame, and any other
            // count shows it and binds the first result.
            if (Integer.parseInt(it.result?.total) == 0) {
                v!!.findViewById<FrameLayout>(R.id.fl_pj).visibility = View.GONE
            } else {
                v!!.findViewById<FrameLayout>(R.id.fl_pj).visibility = View.VISIBLE
                v?.findViewById<RoundImageView>(R.id.round_comment_image2)?.loadImage(str[0].headUrl)
                // Falls back to a generic user label when nikName is null or empty according to
                // isNull.
                v?.findViewById<TextView>(R.id.tv_comment_name)?.text = if (str[0].nikName.isNull()) "普通用户" else str[0].nikName
                v?.findViewById<TextView>(R.id.tv_comment_detail2)?.text = str[0].DPContent
                v?.findViewById<TextView>(R.id.tv_comment_time2)?.text = str[0].addTime
                v?.findViewById<TextView>(R.id.tv_comment_desc2)?.text = str[0].spec
                // DPStar is converted to an Int star count, and the star view is then disabled so
                // it only displays the rating.
                v?.findViewById<StarPicView>(R.id.spv_view2)?.setStarSelect(str[0].DPStar.toInt())
                v?.findViewById<StarPicView>(R.id.spv_view2)?.isEnabled = false
                v?.findViewById<TextView>(R.id.tv_comment_count)?.text = "商品评价(${it.result?.total})"
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.lineCount = 4
                // Each image URL becomes a 150dp square ImageView with 10dp padding; with three
                // URLs, tapping the second passes index 1 and the whole list to showImage.
                for (i in 0 until str[0].imgUrls.size) {
                    v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.addView(ImageView(context).apply {
                        loadImageRes(str[0].imgUrls[i])
                        onClick {
                            showImage(i, str[0].imgUrls)
                        }
                        val space = dip(10)
                        setPadding(space, space, space, space)
                        scaleType = ImageView.ScaleType.FIT_XY
                        layoutParams = ViewGroup.LayoutParams(dip(150), dip(150))
                    })
                }
            }

        })
    }

    val replace: ReplaceView by lazy {
        ReplaceView()
    }

    override fun initView() {
        initContentView(R.layout.goods_new_left_view) {
            this@GoodsNewLeft.initTopPic()
            findViewById<FrameLayout>(R.id.fl_comment).onClick {
                // Hand the product id to the comment list screen through the cache
                val id = model?.Product?.Id
                if (id != null) {
                    // The key joins this class name, "to", the activity class name and "-data", so
                    // the receiving screen can rebuild the same key to read the id. When id is
                    // null, nothing is written, but the activity is still started.
                    Cache.putCache(this@GoodsNewLeft.javaClass.name + "to" + GoodsCommentListActivity::class.java.name + "-data", id)
                }
                this@GoodsNewLeft.context.startActivity(Intent(this@GoodsNewLeft.context, GoodsCommentListActivity::class.java))
            }
            // Wide viewport, overview mode and single-column layout fit the page to the screen
            // width; zoom is allowed, but the on-screen zoom controls stay off.
            val webSettings = findViewById<WebView>(R.id.webview).settings
            webSettings.javaScriptEnabled = true//支持js
            webSettings.javaScriptCanOpenWindowsAutomatically = true
//  自适应屏幕
            webSettings.useWideViewPort = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webSettings.displayZoomControls = false
            webSettings.allowFileAccess = true//设置可以访问文件
            webSettings.builtInZoomControls = false//设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings.setSupportZoom(true)//设置可以支持缩放
            webSettings.loadWithOverviewMode = true
//缩放至屏幕的大小
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
            webSettings.setAppCacheEnabled(true)//设置是否使用缓存
            webSettings.domStorageEnabled = true
        }
    }


}
