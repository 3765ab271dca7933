/*
 * Extension functions on GroupLeftView that build and fill a group-buying product screen: an image
 * carousel with a page counter, the team list, price, timer and service fields, the first review,
 * a full-screen image viewer, an embedded web view and a dimming bottom popup. The init functions
 * wire views and click handlers once the root view v exists. notifyDetails and setModels3 later
 * push model and comment data into those same views by id. notifyDetails feeds lists into the
 * adapters that initTopPic and initTeam install, so those run first. Navigation hands data to the
 * next activity through Cache, under a key made of this class name, "to", the target class name
 * and "-data".
 */
package com.first.chujiayoupin.module.group.include

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.external.StarPicView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.anim.animation
import com.renlalix.base_lib.show.anim.scale
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.getWidth
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.external.TimerTextView
import com.first.chujiayoupin.model.CommentProduct
import com.first.chujiayoupin.model.RFavorite
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.GoodsCommentListActivity
import com.first.chujiayoupin.module.group.ui.FightingGroupActivity
import com.first.chujiayoupin.module.group.ui.GoodsGroupActivity
import com.first.chujiayoupin.module.group.ui.GroupLeftView
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.dip
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * 初始化图片列表
 */
public fun GroupLeftView.initTopPic() {
    // Returns before wiring anything when the view is not yet inflated.
    val root = this.v ?: return
    val rv = root.findViewById<RecyclerView>(R.id.rv_group)
    rv.horizontal()
    rv.isPager()
    rv.adapter = object : BpAdapter<String>() {
        override fun getView(context: Context, type: Int): View {
            return ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Each slide is at least 750 by 582 dip and center-cropped to fill it.
                minimumWidth = dip(750)
                minimumHeight = dip(582)
            }
        }

        override fun onNotify(v: View, index: Int, data: String) {
            // A URL that fails to load shows the goods_pic placeholder instead.
            v.loadImageRes(data, error = R.mipmap.goods_pic)
        }
    }

    root.findViewById<RecyclerView>(R.id.rv_group).addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The counter is built from the first visible position plus one and the adapter's
            // current list size, so it follows later notifyDetails updates; position 0 of 4 slides
            // reads "1/4".
            val lm = recyclerView!!.layoutManager as LinearLayoutManager
            val index = lm.findFirstVisibleItemPosition()
            val tvRvnum = root.findViewById<TextView>(R.id.tv_rvnum)
            tvRvnum.text = "${index + 1}/${rv.toBpAdapter().list.size}"
        }
    })

    root.findViewById<TextView>(R.id.tv_rule)?.onClick {
        // Shows the rule text, or empty text when model or rule is null; the close callback calls
        // dismiss().
        val hintDialog = HintDialogView(this@initTopPic.context, "活动规则", model?.rule ?: "", "", "我知道了") { dismiss() }
        // The dialog returned by showDialog, sized 480 by 470 dip, is stored back on hintDialog.
        hintDialog.dialog = hintDialog.showDialog(this@initTopPic.context.dip(480), this@initTopPic.context.dip(470)) { }
        // Restyles the shown dialog's button colour and title and message sizes; the safe calls
        // skip any view that is not found.
        hintDialog.v?.findViewById<Button>(R.id.btn_dialog_sure)?.setTextColorResource(R.color.ceb7)
        hintDialog.v?.findViewById<TextView>(R.id.tv_dialog_title)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        hintDialog.v?.findViewById<TextView>(R.id.tv_dialog_msg)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
    }
}

/**
 * 初始化成功拼团人员列表
 */
public fun GroupLeftView.initTeam() {
    val root = this.v ?: return
    val rv = root.findViewById<BMPRecyclerView>(R.id.rv_team)
    rv.vertical()
    // The adapter gets this view; its rows are filled later by notifyDetails from model.groupBuys.
    rv.adapter = TeamUserAdapter(this)
    root.findViewById<TextView>(R.id.tv_more).onClick {
        val group = model?.product?.id
        val canyu = model?.product?.groupBuyingId
        // Passes product id and groupBuyingId as a Pair to FightingGroupActivity; either half is
        // null when model or product is missing.
        Cache.putCache(this@initTeam.javaClass.name + "to" + FightingGroupActivity::class.java.name + "-data", group to canyu)
        this@initTeam.context.startActivity(Intent(this@initTeam.context, FightingGroupActivity::class.java))
    }
}


/**
 * 收藏 取消收藏
 */
public fun GroupLeftView.favorite() {
    // Sends a favorite request for the current product; a missing product turns the id into the
    // string "null", and a missing name falls back to empty.
    load(ConnectApi::class.java).favorite(RFavorite(model?.product?.id.toString(), "123456", model?.product?.name
            ?: "", "2")).call {
        // The heart icon's selected state takes the Result value that is available inside the call
        // callback.
        v?.findViewById<ImageView>(R.id.iv_product_favorite)?.isSelected = Result
    }
}


/**
 * 加载详情信息
 */
public fun GroupLeftView.notifyDetails() {
    val root = v
    if (root != null) {
        // The carousel starts with the main image (an empty string when absent), then adds spec
        // images if any spec has one, else imgUrls; main A with specs B and C gives [A, B, C], and
        // with no spec images it gives [A] plus imgUrls.
        val listUrl = mutableListOf(model?.product?.imgUrl ?: "")
        val specImgs = model?.product?.specs?.filter { it.imgUrl.isNotNull() }
        if (specImgs != null && specImgs.isNotEmpty()) {
            specImgs.forEach { it ->
                listUrl.add(it.imgUrl)
            }
        } else {
            listUrl.addAll(model?.product?.imgUrls ?: emptyList())
        }

        root.findViewById<RecyclerView>(R.id.rv_group).toBpAdapter().notifyDataSetChanged(listUrl)
        root.findViewById<TextView>(R.id.tv_product_price).text = model?.product?.groupBuyingPrice?.to2Double()
        root.findViewById<TextView>(R.id.tv_product_price).rmb()
        root.findViewById<TextView>(R.id.tv_origina_price).text = model?.maxPrice
        root.findViewById<TextView>(R.id.tv_origina_price).strike()
        // Throws if model or ends is null; the countdown is configured on every call but started
        // only when not already running, so repeated refreshes do not restart it.
        root.findViewById<TimerTextView>(R.id.tv_end_times).times = model!!.ends!!
        root.findViewById<TimerTextView>(R.id.tv_end_times).setBackColorTimer(0)
        root.findViewById<TimerTextView>(R.id.tv_end_times).setBackColorTimerS(0)
        root.findViewById<TimerTextView>(R.id.tv_end_times).modle = 3
        if (!root.findViewById<TimerTextView>(R.id.tv_end_times).isRun()) {
            root.findViewById<TimerTextView>(R.id.tv_end_times).start()
        }
        root.findViewById<TextView>(R.id.tv_product_name).text = model?.product?.name
        root.findViewById<TextView>(R.id.tv_express_money).apply {
            this.text = "快递：${model?.postMoney?.to2Double()}"
        }
        // A null sellCount or favoriteCount renders as the text "null" through toString.
        root.findViewById<TextView>(R.id.tv_sale_num).text = "销售：${model?.product?.sellCount.toString()}"
        root.findViewById<TextView>(R.id.tv_ollection_num).text = "收藏：${model?.product?.favoriteCount.toString()}"
        // 拼团队伍信息
        root.findViewById<BMPRecyclerView>(R.id.rv_team).toBpAdapter().notifyDataSetChanged(model?.groupBuys
                ?: emptyList())
        // 评价
        root.findViewById<FrameLayout>(R.id.fl_pj).apply {
            // The review block hides only when commentPercent is exactly 0.0; a null model or
            // product compares unequal and keeps it shown, and setModels3 sets this visibility
            // again later.
            this.setShow(model?.product?.commentPercent != 0.0)
        }
        //收藏
        root.findViewById<ImageView>(R.id.iv_product_favorite).apply {
            this.isSelected = model?.favorite ?: false
        }
        model?.serviceDescriptions?.let {
            // Only the first three service descriptions fill title_1 to title_3; extra ones are
            // ignored, and with fewer the remaining titles keep their layout text.
            for (index in it.indices) {
                when (index) {
                    0 -> root.findViewById<TextView>(R.id.title_1).text = "·  ${model?.serviceDescriptions?.get(0)?.serviceItems}"
                    1 -> root.findViewById<TextView>(R.id.title_2).text = "·  ${model?.serviceDescriptions?.get(1)?.serviceItems}"
                    2 -> root.findViewById<TextView>(R.id.title_3).text = "·  ${model?.serviceDescriptions?.get(2)?.serviceItems}"
                    else -> {
                    }
                }
            }
        }

        root.findViewById<LinearLayout>(R.id.ll_server_ptzx).apply {
            // Shown only when the list exists and is non-empty.
            this.setShow(model?.serviceDescriptions?.isNotEmpty() == true)
        }
        // 提示
        root.findViewById<TextView>(R.id.tv_prompt).apply {
            // The label is always written, then hidden below unless isNotNull holds for tips.
            this.text = "提示:${model?.tips}"
        }
        root.findViewById<TextView>(R.id.tv_prompt).apply {
            this.setShow(model?.tips?.isNotNull() == true)
        }
        root.findViewById<TextView>(R.id.tv_rule_content).apply {
            // Highlights how many others must join: groupCount 3 shows "2" in red; throws if model
            // or groupCount is null.
            val spb = TextStorage().addText("支付开团并邀请").addText("${model!!.groupCount!! - 1}", -1, "#D44D57").addText("人开团，人数不足自动退款").spb
            text = spb
        }
        // 优惠金额
        root.findViewById<LinearLayout>(R.id.fl_discounts).apply {
            // The discount row appears only when at least one team exists.
            this.setShow(model?.groupBuys?.isNotEmpty() == true)
        }
        // 服务说明
        root.findViewById<ImageView>(R.id.iv_more_server).onClick {
            // Throws on tap if serviceDescriptions is null; the popup gets a mutable copy of the
            // list.
            serviceEx.setModel(model?.serviceDescriptions!!.toMutableList())
            serviceEx.showPopup { }
        }
    }

    // Runs even when v is null, loading the product detail content or an empty string.
    cjwebview.loadContent(model?.product?.detail ?: "")
}

/**
 *  评论
 */
public fun GroupLeftView.setModels3(Result: CommentProduct) {
    // results must be non-null; when total is above zero the first entry is read, so it must be
    // non-empty then.
    val str = Result.results!!
    // A zero total hides both the review block and its arrow.
    if (Result.total.toInt() == 0) {
        v?.findViewById<FrameLayout>(R.id.fl_pj)!!.visibility = View.GONE
        v?.findViewById<ImageView>(R.id.iv_arrow)?.visibility = View.GONE
    } else {
        v?.findViewById<FrameLayout>(R.id.fl_pj)!!.visibility = View.VISIBLE
        v?.findViewById<ImageView>(R.id.iv_arrow)?.visibility = View.VISIBLE
        v?.findViewById<RoundImageView>(R.id.round_comment_image2)?.loadImage(str[0].headUrl)
        // Reviewers without a nickname show as a generic user.
        v?.findViewById<TextView>(R.id.tv_comment_name)?.text = if (str[0].nikName.isNull()) "普通用户" else str[0].nikName
        v?.findViewById<TextView>(R.id.tv_comment_detail2)?.text = str[0].DPContent
        v?.findViewById<TextView>(R.id.tv_comment_time2)?.text = str[0].addTime
        v?.findViewById<TextView>(R.id.tv_comment_desc2)?.text = str[0].spec
        // The star count is DPStar truncated to Int; disabling the view makes it display only.
        v?.findViewById<StarPicView>(R.id.spv_view2)?.setStarSelect(str[0].DPStar.toInt())
        v?.findViewById<StarPicView>(R.id.spv_view2)?.apply {
            isEnabled = false
        }
        // The count is capped for display: a total of 1500 shows "(999+)", 12 shows "(12)".
        v?.findViewById<TextView>(R.id.tv_comment_count)?.text = if (Result.total.toInt() > 999)
            "商品评价(999+)" else "商品评价(" + Result.total + ")"

        // A percent of 0.956 shows "95%好评", truncated by toInt, and zero shows "查看全部";
        // initDeatails reads this label to decide whether review navigation is allowed.
        v?.findViewById<TextView>(R.id.tv_hpl)?.text = if (str.isNotEmpty()) {
            if (model?.product?.commentPercent ?: 0.0 != 0.0) "${((model?.product?.commentPercent
                    ?: 0.0) * 100).toInt()}%好评" else "查看全部"
        } else {
            "暂无评价"
        }

        // Each review image becomes a 150-dip thumbnail in a four-per-line flow, and tapping one
        // opens showImage at that index.
        if (str[0].imgUrls.isNotEmpty()) {
            v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility = View.VISIBLE
            v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.lineCount = 4
            for (i in 0 until str[0].imgUrls.size) {
                v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.apply {
                    addView(ImageView(this@setModels3.context).apply {
                        loadImageRes(str[0].imgUrls[i])
                        onClick { showImage(i, str[0].imgUrls) }
                        setPadding(dip(10), dip(10), dip(10), dip(10))
                        scaleType = ImageView.ScaleType.FIT_XY
                        layoutParams = ViewGroup.LayoutParams(context.dip(150), context.dip(150))
                    })
                }
            }
        } else {
            v?.findViewById<FlowLayout>(R.id.fl_comment_list2)?.visibility = View.GONE
        }
    }
}

/**
 * 初始化详情
 */
public fun GroupLeftView.initDeatails() {
    val root = this.v ?: return
    root.findViewById<ImageView>(R.id.iv_product_favorite).onClick { favorite() }
    // 查看评论
    root.findViewById<FrameLayout>(R.id.fl_comment).onClick {
        // Navigation is skipped while the label reads "暂无评价".
        if (root.findViewById<TextView>(R.id.tv_hpl).text != "暂无评价") {
            val productId = model?.product?.let { it.id.toString() }
            if (productId != null) {
                // Without a product the list activity still opens, but no id is stored for it.
                Cache.putCache(this@initDeatails.javaClass.name + "to" + GoodsCommentListActivity::class.java.name + "-data", productId)
            }
            this@initDeatails.context.startActivity(Intent(this@initDeatails.context, GoodsCommentListActivity::class.java))
        }
    }
}

/**
 * 全屏查看评论图片
 */
fun GroupLeftView.showImage(pos: Int, size: List<String>) {
    // Builds a full-screen dialog with a pager over a copy of the given URLs.
    val dialog = Dialog(context, R.style.FullScreenDialog)
    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_viewpager_image, null)
    val viewPager = contentView.findViewById<ViewPager>(R.id.viewpager)
    val listPhoto = ArrayList<ImageView>()
    var listUrl = ArrayList<String>()
    listUrl.addAll(size)
    contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
    // Creates one ImageView per URL up front; the pager reuses these same instances instead of
    // creating pages on demand.
    for (i in 0 until listUrl.size) {
        val photoView = ImageView(context)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        photoView.layoutParams = ViewGroup.LayoutParams(750, 300)
        listPhoto.add(photoView)
    }
    viewPager.adapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return listPhoto.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        // Removes the cached view for that position, so instantiateItem can add it again later.
        override fun destroyItem(view: ViewGroup, position: Int, obj: Any) {
            val photo = listPhoto[position]
            view.removeView(photo)
        }

        // Every branch loads the same URL, so the image reloads each time a page is instantiated.
        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val imageView = listPhoto[position]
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
                else -> {
                    imageView.loadImageRes(listUrl[position])
                }
            }
            // The returned view is the page key that isViewFromObject compares by equality.
            view.addView(imageView, 0)
            return imageView
        }
    }

    // Opens on the image that was tapped.
    viewPager.setCurrentItem(pos)
    viewPager.offscreenPageLimit = 1
    val window = dialog.window!!
    window.setGravity(Gravity.CENTER)
    window.decorView.setPadding(0, 0, 0, 0)
    val lp = window.attributes
    // The window spans the full width, wraps its height and is centered.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = lp
    dialog.setContentView(contentView)
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()

}

/**
 * 设置WebView
 */

public fun GroupLeftView.initWebView() {
    val root = this.v ?: return
    // Adds cjwebview's view into the frame; Android throws if a view that already has a parent is
    // added, so this runs once.
    root.findViewById<FrameLayout>(R.id.webview).addView(cjwebview.view)
}

/**
 * 显示pop
 */
public fun GroupLeftView.showPop(pop: BaseView): PopupWindow {
    // The context must be a GoodsGroupActivity or the cast throws; the popup anchors to its
    // content root.
    val rootview = (context as GoodsGroupActivity).findViewById<ViewGroup>(android.R.id.content)
    // Full screen width; the specification view gets a fixed 890 dip height, and any other view
    // wraps its content.
    val popWindow = PopupWindow(pop.view, getWidth(context), if (pop is GoodsSpecificationView) context.dip(890) else wrapContent).apply {
        animationStyle = R.style.showPopupAnimation
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(getAColor(context, R.color.bantouming)))
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Dismissing reverses the opening effect: the view scales from 0.9 back to 1.0 and
                // window alpha goes from 0.4 to 1.0, then both backgrounds return to transparent.
                v!!.scale(0.9f, 0.9f, 1.0f, 1.0f)
                v!!.animation(0.4f, 1.0f, end = {
                    v!!.setBackgroundResource(R.color.transparent)
                    var parent = v!!.parent as ViewGroup
                    parent.setBackgroundResource(R.color.transparent)
                }) { alpha ->
                    val lp = (context as BaseActivity).window.attributes
                    lp.alpha = alpha
                    (context as BaseActivity).window.attributes = lp
                }
            }
        })
    }
    popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0)
    // Opening paints the view white on a black parent, shrinks it to 0.9 and dims the activity
    // window to alpha 0.4 through the animation callback.
    v!!.setBackgroundResource(R.color.white)

    var parent = v!!.parent as ViewGroup

    parent.setBackgroundResource(R.color.black)
    v!!.scale(1.0f, 1.0f, 0.9f, 0.9f)
    v!!.animation(1.0f, 0.4f) { alpha ->
        val lp = (context as BaseActivity).window.attributes
        lp.alpha = alpha
        (context as BaseActivity).window.attributes = lp
    }
    // Returned so the caller can dismiss the popup itself.
    return popWindow
}
