/*
 * Extension functions on the comment-list activity fill a vertical recycler with review rows and
 * open a full-screen pager over one review's photos. initRcy installs an adapter whose onNotify
 * binds one CommentProduct.CommentResult per row: avatar, name, time, spec, text, a read-only star
 * count, an optional merchant reply and a flow layout of photo thumbnails. Tapping a thumbnail
 * calls showImage with that thumbnail's index and the row's whole URL list, so the dialog opens on
 * the tapped photo. showImage builds one ImageView per URL up front and lets the pager attach and
 * detach those same views.
 */
package com.first.chujiayoupin.module.commodity.include

import android.app.Dialog
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.module.commodity.ui.GoodsCommentListActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

fun GoodsCommentListActivity.initRcy() {
    vertical(findViewById<BMPRecyclerView>(R.id.recycle_comment_list))
    // The rows come from the list handed to notifyDataSetChanged at the end of this chain.
    findViewById<BMPRecyclerView>(R.id.recycle_comment_list).adapter = object : BpAdapter<CommentProduct.CommentResult>() {
        override fun getView(context: Context, type: Int): View {
            // With a null parent, the item root's XML layout params are not resolved against the
            // recycler.
            return layoutInflater.inflate(R.layout.item_comment_list, null)
        }

        override fun onNotify(v: View, index: Int, data: CommentProduct.CommentResult) {
            val roundImage = v.findViewById<RoundImageView>(R.id.round_comment_image)
            roundImage.loadImage(data.headUrl)
            // A fixed placeholder label is shown when isNotNull rejects nikName.
            v.findViewById<TextView>(R.id.tv_user_name).text =
                if (data.nikName.isNotNull()) data.nikName else "普通用户"
            v.findViewById<TextView>(R.id.tv_comment_time).text = data.addTime
            //购买规格
            v.findViewById<TextView>(R.id.tv_comment_desc).text = data.spec
            v.findViewById<TextView>(R.id.tv_comment_detail).text = data.dPContent
            //评论星数
            v.findViewById<StarPicView>(R.id.spv_view).isEnabled = false
            v.findViewById<StarPicView>(R.id.spv_view).setStarSelect(data.dPStar.toInt())
            //清空标签容器
            v.findViewById<FlowLayout>(R.id.fl_comment_list).removeAllViews()
            v.findViewById<FlowLayout>(R.id.fl_comment_list).lineCount = 4
            // Visibility is set on every bind, so a recycled row never keeps an old reply; only
            // the first reply entry is shown.
            v.findViewById<TextView>(R.id.comment_reply).setShow(!data.hfContent.isEmpty())
            if(data.hfContent.isNotEmpty()){
                v.findViewById<TextView>(R.id.comment_reply).text = "商家回复：${data.hfContent[0].conent}"
            }
            // For example, three URLs give three thumbnails, and tapping the second calls
            // showImage(1, imgUrls).
            data.imgUrls.forEachIndexed { i, s ->
                val layout = v.findViewById<FlowLayout>(R.id.fl_comment_list)
                val imageView = ImageView(v.context)
                imageView.loadImageRes(s)
                imageView.onClick {
                    showImage(i, data.imgUrls)
                }
                // Each thumbnail is a 150dp square with 10dp padding; FIT_XY stretches the image
                // to fill it.
                val padding = imageView.context.dip(10)
                imageView.setPadding(padding,padding,padding,padding)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.layoutParams = ViewGroup.LayoutParams(imageView.context.dip(150),imageView.context.dip(150))
                layout.addView(imageView)
            }
        }
    }.notifyDataSetChanged(str)

}

//展示图片
fun GoodsCommentListActivity.showImage(pos: Int, size: List<String>) {
    // Every call builds a new dialog and a new set of views.
    var dialog = Dialog(this, R.style.FullScreenDialog)
    var contentView = LayoutInflater.from(this).inflate(R.layout.dialog_viewpager_image, null)
    var viewPager = contentView.findViewById<ViewPager>(R.id.viewpager)
    val listPhoto = ArrayList<ImageView>()
    val listUrl = ArrayList<String>()
    listUrl.addAll(size)

    contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
        dialog.dismiss()
    }

    // One view per URL is created before the pager exists; 750 by 300 are raw pixels, not dp.
    for (i in 0 until listUrl.size) {
        val photoView = ImageView(this)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        photoView.layoutParams = ViewGroup.LayoutParams(750, 300)
        listPhoto.add(photoView)
    }
    viewPager.adapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return listPhoto.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        // The view stays in listPhoto after removal, so instantiateItem can add it again later.
        override fun destroyItem(view: ViewGroup, position: Int, `object`: Any) {
            view.removeView(listPhoto[position])
        }

        // The image is reloaded each time a page is instantiated, and the view is inserted at
        // index 0 of the container.
        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val imageView = listPhoto[position]
            when (position) {
                0 -> imageView.loadImageRes(listUrl[position])
                1 -> imageView.loadImageRes(listUrl[position])
                2 -> imageView.loadImageRes(listUrl[position])
                3 -> imageView.loadImageRes(listUrl[position])
                else -> imageView.loadImageRes(listUrl[position])
            }
            view.addView(imageView, 0)
            return imageView
        }

    }
    // The start page is set after the adapter is attached, so the pager can jump straight to the
    // tapped photo.
    viewPager.currentItem = pos
    viewPager.offscreenPageLimit = 1


    // The window is centered, full width and wrap height, with its decor padding cleared.
    val window = dialog.window
    //设置显示位置
    window!!.setGravity(Gravity.CENTER)
    //取消dialog边距
    window.decorView.setPadding(0, 0, 0, 0)
    //获取dialog布局参数
    val lp = window.attributes
    //设置对话框的宽度(全屏宽度)
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = lp
    dialog.setContentView(contentView)
    // The dialog closes on a tap outside it or on the close icon.
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
}
