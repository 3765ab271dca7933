/*
 * Shows a new-user zone screen. One network call returns a banner, a coupon, product categories
 * and add-on activities, and initData flattens them into the shared `list` of row objects that a
 * three-column RecyclerView renders. While flattening, it records bookkeeping: section starts in
 * `types`, tab-title-to-row maps in `listTitle`, and `notStickPosition`. The adapter's onNotify,
 * the scroll listener and updataSlidingTabLayout, all set up in initView, read that bookkeeping to
 * drive a floating header (`tv_header`) and its sliding tab strip. onNotify also rewrites the tab
 * maps with the positions rows are actually bound at.
 */
package com.first.chujiayoupin.module.home.noob

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.verticalVariableMananger
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.external.SlidingTabLayout
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.SimplePaddingDecoration
import com.first.chujiayoupin.model.NoobPrefectureModel
import com.first.chujiayoupin.model.RNoobPrefectureModel
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_noob_prefecture.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk25.coroutines.onClick

class NoobPrefectureActivity : BaseActivity(), SimplePaddingDecoration.DecorationCallback {
    /**
     * Decoration callback: each adapter position is reported as its own group, so no two rows
     * share a group.
     */
    override fun getGroupId(position: Int): Int {
        return position
    }

    /**
     * Every group gets the same fixed first-line text, whatever the position.
     */
    override fun getGroupFirstLine(position: Int): String {
        return "test "
    }

    /**
     * Last response from the zone call; the share button reads its link and description, falling
     * back to empty strings while it is still null.
     */
    var model: NoobPrefectureModel? = null
    /**
     * Running total of activity products added to `list`; the cache-flag-2 branch uses it to find
     * the activity rows counting back from the end.
     */
    var newCount: Int = 0
    /**
     * Index of the categories' tab-holder row; onNotify tags every row up to and including it as
     * non-sticky, which hides the floating header there.
     */
    var notStickPosition: Int = 0
    override fun initData() {

        // The popped cache value picks a start-up scroll target: 1 jumps to the category section,
        // 2 to the activity section, and a missing value (0) leaves the list at the top.
        val hasCache = (Cache.popContainsCache("to${javaClass.name}-data") as Int?) ?: 0
        load(ConnectApi::class.java).noobPrefecture(RNoobPrefectureModel()) call {
            // Only `list` is emptied on each response; `types`, `listTitle` and `newCount` keep
            // whatever was added to them earlier.
            list.clear()
            tv_header.visibility = View.VISIBLE
            this@NoobPrefectureActivity.model = result
            if (result.newuserZone.imgUrl.isNotNull()) {
                list.add(NoobPrefecture1(result.newuserZone.imgUrl))
                // `types` gets the size after the banner is added, so this entry is the index of
                // the row that follows the banner.
                types.add(list.size)
            }
            if (result.newuserZone.couponPic.isNotNull()) {
                list.add(NoobPrefecture2(result.newuserZone.title1, result.couponMoney.toString()+"元优惠券"))
                // The coupon section takes two rows: a full-width title showing the amount plus
                // the suffix, then the coupon image, which also carries the amount.
                list.add(NoobPrefecture6(result.newuserZone.couponPic,result.couponMoney))
            }
            if (result.categories.isNotEmpty()) {
                // Recorded before the title is added, so this entry is the index of the category
                // title row itself.
                types.add(list.size)
                list.add(NoobPrefecture2(result.newuserZone.title2, " 新人专享价"))
                val noobClass1 = NoobPrefecture3()
                // The NoobPrefecture3 row has no visible content of its own; its map of category
                // name to row index feeds the tab strips, and the same map object is shared
                // through `listTitle`.
                notStickPosition = list.size
                listTitle.add(noobClass1.list)
                list.add(noobClass1)
                // For each category, its name is mapped to the index its header is about to take,
                // but only when there are two or more categories. A single category leaves the map
                // empty, so no tabs show.
                result.categories.forEachIndexed { index, data ->
                    if (result.categories.size > 1) {
                        (list.lastOrNull { it is NoobPrefecture3 } as NoobPrefecture3).list.put(result.categories[index].categoryName, list.size)
                    }

                    // Type 0 marks a category header; onNotify and the scroll listener read it
                    // back through contentDescription to pick `listTitle[0]`.
                    list.add(NoobPrefecture4(result.categories[index].categoryName,0))
                    result.categories[index].products.forEach {
                        list.add(NoobPrefecture7(it))

                    }
                }
            }
            // The activity section mirrors the category one, with header type 2 and
            // NoobPrefecture8 product rows, and its map becomes the next entry in `listTitle`.
            if (result.activities.isNotEmpty()) {
                types.add(list.size)

                list.add(NoobPrefecture2(result.newuserZone.title3, "凑单专区"))
                val noobClass2 = NoobPrefecture3()
                listTitle.add(noobClass2.list)
                list.add(noobClass2)
                result.activities.forEachIndexed { index, data ->
                    if (result.activities.size > 1) {
                        (list.lastOrNull { it is NoobPrefecture3 } as NoobPrefecture3).list.put(result.activities[index].activityName, list.size)
                    }
                    // Type 2 marks an activity header, which selects the second tab map in
                    // updataSlidingTabLayout.
                    list.add(NoobPrefecture4(result.activities[index].activityName,2))
                    result.activities[index].products.forEach {
                        list.add(NoobPrefecture8(it))
                        // Counted per product only; the activity headers placed between products
                        // are not included.
                        newCount++
                    }
                }
            }
            // With neither categories nor activities there is nothing to browse, so the screen
            // sends the user to MainActivity and closes. The code after this block still runs on
            // the now-finishing activity.
            if(result.categories.isEmpty()&&result.activities.isEmpty()){
                toast("新人专区活动未开启")
                startActivity(Intent(this@NoobPrefectureActivity, MainActivity::class.java))
                finish()
            }
            // Both cache branches hide the floating header before scrolling, because a jump can
            // land on a row where its stale contents would show.
            when(hasCache){
                1 ->{
                    tv_header.visibility = View.GONE
                    // Worked example: with a banner, a coupon and categories, `list` starts
                    // [banner, title, coupon, categoryTitle, tabHolder] and `types` is [1, 3]. So
                    // types[1]+1 = 4, the tab-holder row.
                    if(result.categories.isNotEmpty()&&types.size>1&&list.size>types[1]){
                        rv_list.scrollToPosition(types[1]+1)
                    }
                    else{ rv_list.scrollToPosition(list.size-1) }
                }
                2 -> {
                    tv_header.visibility = View.GONE
                      // The 100 ms pause on a background thread gives the adapter time to take the
                      // new list before the tab strip and scroll position are set back on the UI
                      // thread.
                      launch(CommonPool) {
                          Thread.sleep(100)
                          launch(UI){
                              updataSlidingTabLayout(2)
                              // The guard holds only when `newCount` is above 2. Example: 20 rows
                              // ending in one activity with 5 products gives 20-5+2 = 17, the
                              // third of those products.
                              if(result.activities.isNotEmpty()&&list.size>list.size-newCount+2){
                                  rv_list.scrollToPosition(list.size-newCount+2)
                              }
                              else{ rv_list.scrollToPosition(list.size-1) }
                          }
                      }
                }
            }
            // The adapter is refreshed last, after the scroll target has been chosen from the
            // newly built `list`.
            rv_list.toBpAdapter().notifyDataSetChanged(list)
        }
    }
    /**
     * Filled in the background from the saved logo; until it arrives, sharing falls back to the
     * bundled icon.
     */
    var bitmap : Bitmap ?= null
    var islogin = false
    /**
     * Flattened rows of the NoobPrefecture1–8 types; the adapter's view types, the span lookup and
     * every index in `types` and `listTitle` point into it.
     */
    val list = mutableListOf<Any>()
    var logo : String? = ""
    /**
     * Row indices recorded as sections are appended; which section each entry refers to depends on
     * which sections the response contained.
     */
    var types  = mutableListOf<Int>()

    override fun initView() {
        setContentView(R.layout.activity_noob_prefecture)
        initTitle("新人专区")
        title_share.text = "分享"
        title_share.setShow(true)
        // Reads the login flag from shared preferences; only a logged-in user with a non-empty
        // saved logo triggers the bitmap download.
        islogin = getSpData("isLogin",false)

        if (islogin && hasSpData("logo")) {
            logo = getSpData("logo", "")
            if(logo!!.length>0){
                launch(CommonPool) {
                    // Runs off the main thread and assigns the field once the 80×80 image is
                    // loaded; a share tap before then takes the icon branch.
                    bitmap = this@NoobPrefectureActivity.getBitmapRes(logo,80,80)
                }
            }
        }
        // Both branches build the same share data; they differ only in whether the loaded logo
        // bitmap or the R.mipmap.icon_mini resource is passed as the image.
        title_share.onClick {
            if(bitmap!=null){
                val di = ShareData(model?.shareLink ?: "", "好物商城", model?.mallDescription ?: "",
                        0, bitmap)
                val po = SharePopupView(this@NoobPrefectureActivity, di)
                po.popupView = po.showPopup {  }
            }
            else {
                val di = ShareData(model?.shareLink ?: "", "好物商城", model?.mallDescription ?: "",
                        R.mipmap.icon_mini)
                val po = SharePopupView(this@NoobPrefectureActivity, di)
                po.popupView = po.showPopup {  }
            }

        }

        // Span lookup on a 3-column grid: the two product row types take 1 span, so three sit side
        // by side, and every other row fills the full width.
        rv_list.verticalVariableMananger(3) {
            when (list[it]) {
                is NoobPrefecture1 -> 3
                is NoobPrefecture2 -> 3
                is NoobPrefecture3 -> 3
                is NoobPrefecture7 -> 1
                is NoobPrefecture8 -> 1
                is NoobPrefecture4 -> 3
                is NoobPrefecture6 -> 3
                else -> 3
            }
        }

        rv_list.adapter = object : BpAdapter<Any>() {
            // The number for each view type matches the row class's numeric suffix.
            // NoobPrefecture3 gets 3, which getView has no case for, so it becomes an empty plain
            // View.
            override fun getItemViewType(position: Int): Int {
                return when (currentPosition(position)) {
                    is NoobPrefecture1 -> 1
                    is NoobPrefecture2 -> 2
                    is NoobPrefecture3 -> 3
                    is NoobPrefecture7 -> 7
                    is NoobPrefecture8 -> 8
                    is NoobPrefecture4 -> 4
                    is NoobPrefecture6 -> 6
                    else -> 0
                }
            }

            override fun getView(context: Context, type: Int): View {
                return when (type) {
                    // Banner image with a minimum size of 750×376 dip; the image is loaded in
                    // onNotify.
                    1 -> with(context) {
                        ImageView(this).apply {
                            this.minimumHeight = context.dip(376)
                            this.minimumWidth = context.dip(750)
                        }
                    }
                    2 -> context.inflate { R.layout.item_noob_perfecture_title }
                    4 -> context.inflate { R.layout.item_noob_perfecture_title2 }
                    7 -> context.inflate { R.layout.noob_perfecture_product }
                    8 -> context.inflate { R.layout.noob_prefecture_product_2 }
                    // Coupon image, fixed at 750×233 dip with 20 dip side padding.
                    6 -> with(context) {
                        ImageView(this).apply {
                            this.layoutParams = ViewGroup.LayoutParams(context.dip(750), context.dip(233))
                            this.minimumHeight = context.dip(233)
                            this.minimumWidth = context.dip(750)
                            this.leftPadding = context.dip(20)
                            this.rightPadding = context.dip(20)
                        }
                    }
                    else -> View(context)
                }
            }

            override fun onNotify(v: View, i: Int, any: Any) {

                // Rows up to and including the category tab holder get the NONE_STICKY_VIEW tag,
                // which makes the scroll listener hide the floating header over them. The tag is
                // cleared for later rows because views are recycled.
                if (i<notStickPosition+1) {
                    v.setTag(R.id.tv, NONE_STICKY_VIEW)
                } else {
                    v.setTag(R.id.tv, null)
                }

                when (getItemViewType(i)) {
                    1 -> {
                        (any as NoobPrefecture1).apply {
                            v.loadImageRes(data,0,R.mipmap.ic_noob_banner)
                            // The banner's contentDescription of "3" is parsed by the scroll
                            // listener and sends updataSlidingTabLayout to its default branch,
                            // which empties the tab strip.
                            v.contentDescription = "3"

                        }
                    }
                    2 -> {
                        (any as NoobPrefecture2).apply {
                            v.findViewById<TextView>(R.id.tv_noob_title_1).text = title
                            v.findViewById<TextView>(R.id.tv_noob_title_2).text = title2


                        }
                    }
                    4 -> {
                        (any as NoobPrefecture4).apply {
                            v.findViewById<TextView>(R.id.tv_noob_title_3).text = data
                            // The header type is stored as contentDescription so the scroll
                            // listener can parse it back into 0 or 2 and pick the matching tab
                            // map.
                            v.contentDescription = "${any.type}"
                            when(any.type){
                                0 ->{
                                    // The first position a category header is bound at becomes
                                    // that section's anchor; later headers of the same type leave
                                    // it unchanged.
                                    if(lastCategories==-1){
                                        lastCategories = i
                                    }
                                }
                                2 ->{
                                    if(lastActivities==-1){
                                        lastActivities = i
                                    }
                                }
                            }
                            // Only the anchor header shows its embedded header frame and tab
                            // strip, and it gets the HAS_STICKY_VIEW tag the scroll listener uses
                            // to push the floating header.
                            if(i==lastCategories || i==lastActivities){
                                v.setTag(R.id.tv, HAS_STICKY_VIEW)
                                v.findViewById<FrameLayout>(R.id.fl_item_header).visibility = View.VISIBLE

                                when (any.type) {
                                0 -> {
                                    if (listTitle.size > 0) {
                                        val map = listTitle[0] as MutableMap<String, Int>
                                        // A map with fewer than two entries is emptied, so a
                                        // section with a single tab shows no tabs.
                                        if (map.size < 2) {
                                            map.clear()
                                        }
                                        v.findViewById<SlidingTabLayout>(R.id.sd_tablayout)
                                                .setMap2height(map)
                                        v.findViewById<SlidingTabLayout>(R.id.sd_tablayout)
                                                .attachVerView(this@NoobPrefectureActivity.rv_list)
                                    }

                                }
                                2 -> {
                                    if (listTitle.size > 1) {
                                        val map = listTitle[1] as MutableMap<String, Int>
                                        if (map.size < 2) {
                                            map.clear()
                                        }
                                        v.findViewById<SlidingTabLayout>(R.id.sd_tablayout)
                                                .setMap2height(map)
                                        v.findViewById<SlidingTabLayout>(R.id.sd_tablayout)
                                                .attachVerView(this@NoobPrefectureActivity.rv_list)
                                    }
                                }
                            }
                            }
                            else{
                                v.findViewById<FrameLayout>(R.id.fl_item_header).visibility = View.GONE
                            }
                            (list.subList(0, i).lastOrNull { it is NoobPrefecture3 } as NoobPrefecture3).list.put(data, i)
                        }
                    }
                    6 -> {
                        (any as NoobPrefecture6).apply {
                            v.loadImageRes(data,0,R.mipmap.ic_noob_coupon)
                            // After the coupon image is loaded, the remaining binding for this row
                            // is handed to initProduct1.
                            initProduct1(any, v)
                        }
                    }
                    7 -> {
                        (any as NoobPrefecture7).apply {

                            v.findViewById<ImageView>(R.id.iv_noob_1_product).loadImageRes(data.imgUrl,0,R.mipmap.goods_pic)
                            v.findViewById<TextView>(R.id.tv_noob_1_name).text = data.name
                            v.findViewById<TextView>(R.id.tv_noob_1_price).text = "¥" + data.price.to2Double()
                            // The sold-out label appears only when total stock is exactly 0.
                            v.findViewById<TextView>(R.id.tv_sell_out).visibility = if (data.totalStock == 0) View.VISIBLE else View.GONE
                            // A market price of 0.00 shows as blank; any other value is shown with
                            // ¥ and two decimals, then struck through.
                            v.findViewById<TextView>(R.id.tv_noob_1_market_price).text = if (data.marketPrice == 0.00) "" else "¥" + data.marketPrice.to2Double()
                            v.findViewById<TextView>(R.id.tv_noob_1_market_price).strike()
                            initProduct2(any, v)
                        }
                    }
                    8 -> {
                        (any as NoobPrefecture8).apply {
                            v.findViewById<ImageView>(R.id.iv_noob_image).loadImageRes(data.imgUrl,0,R.mipmap.goods_pic)
                            v.findViewById<TextView>(R.id.tv_noob_name).text = data.name
                            v.findViewById<TextView>(R.id.tv_noob_sale_price).text = "¥" + data.price.to2Double()
                            // Same rules as the category product row: sold-out at zero stock, and
                            // the market price blank at 0.00 and struck through otherwise.
                            v.findViewById<TextView>(R.id.sell_out).visibility = if (data.totalStock == 0) View.VISIBLE else View.GONE
                            v.findViewById<TextView>(R.id.tv_noob_mark_price).text = if (data.marketPrice == 0.00) "" else "¥" + data.marketPrice.to2Double()
                            v.findViewById<TextView>(R.id.tv_noob_mark_price).strike()
                            initProduct3(any, v)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // keeps the floating header in step with the item currently under it
        rv_list.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Probes 5 px below the top at the header's horizontal centre. Only banners and
                // section headers carry a contentDescription, so those rows are the only ones that
                // switch the tab map.
                var stickyInfoView = recyclerView!!.findChildViewUnder((tv_header.measuredWidth / 2).toFloat(), 5f)
                if (stickyInfoView != null && stickyInfoView.contentDescription != null) {
                    updataSlidingTabLayout(stickyInfoView.contentDescription.toString().toInt())
                }
                // Probes the row just under the floating header's bottom edge to decide whether
                // the header shows and how far it is shifted.
                var transInfoView = recyclerView.findChildViewUnder((tv_header.measuredWidth / 2).toFloat(), (tv_header.measuredHeight + 1).toFloat())

                if (transInfoView != null) {
                    var transViewStatus = transInfoView.getTag(R.id.tv)
                    // Example: with a 100 px header and the next sticky row's top at 60, dealtY is
                    // -40, so the floating header slides up by 40 as that row arrives.
                    var dealtY = transInfoView.getTop() - tv_header.getMeasuredHeight()

                    if (transViewStatus == NONE_STICKY_VIEW) {
                         tv_header.visibility = View.GONE
                    } else {
                         tv_header.visibility = View.VISIBLE
                    }
                    if (transViewStatus == HAS_STICKY_VIEW) {
                        if (transInfoView.getTop() > 0) {
                                tv_header.setTranslationY(dealtY.toFloat())

                        } else {
                                tv_header.setTranslationY(0f)
                        }

                    } else {
                         tv_header.setTranslationY(0f)
                    }

                }
            }
        })
    }
    /**
     * Tracks where each section's sticky header first appeared; -1 means none has been bound yet.
     */
    var lasttype = -1
    var lastCategories = -1
    var lastActivities = -1
    /**
     * Points the top tab strip at one section's name-to-row map and attaches it to rv_list. Type 0
     * uses `listTitle[0]`, type 2 uses `listTitle[1]`, and any other type shows an empty strip.
     * When only activities were returned, `listTitle` has one entry and type 2 leaves the strip
     * unchanged.
     */
    fun updataSlidingTabLayout(type: Int) {
        when (type) {
            0 -> {
                if (listTitle.size > 0) {
                    val map = listTitle[0] as MutableMap<String, Int>
                    // As in onNotify, a single-entry map is emptied so no lone tab is drawn.
                    if (map.size < 2) {
                        map.clear()
                    }
                    rsb_tablayout.setMap2height(listTitle[0] as MutableMap<String, Int>)
                    rsb_tablayout.attachVerView(rv_list)
                }
            }
            2 -> {
                if (listTitle.size > 1) {
                    val map = listTitle[1] as MutableMap<String, Int>
                    if (map.size < 2) {
                        map.clear()
                    }
                    rsb_tablayout.setMap2height(map)
                    rsb_tablayout.attachVerView(rv_list)
                }
            }
            else -> {
                rsb_tablayout.setMap2height(mutableMapOf())
                rsb_tablayout.attachVerView(rv_list)
            }
        }
    }

    /**
     * Holds the categories' tab map, then the activities' map, in the order those sections were
     * built.
     */
    val listTitle = mutableListOf<Any>()
    val FIRST_STICKY_VIEW = 1

    /**
     * Tag for a section's anchor header, whose arrival pushes the floating header upward.
     */
    val HAS_STICKY_VIEW = 2

    /**
     * Tag for rows at the top of the list, over which the floating header is hidden.
     */
    val NONE_STICKY_VIEW = 3
}
