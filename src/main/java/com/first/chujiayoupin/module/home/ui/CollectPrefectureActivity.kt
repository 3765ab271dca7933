/*
 * Shows product groups as swipeable pages, one page per activity, each under a tab in a sliding
 * tab strip. initView sets up the layout, the share button and a pager adapter that reads from
 * list. initData then requests choudanGoodsList and fills the tab titles and list in the same
 * order before refreshing the pager. A scroll listener turns swipe-anywhere on only while the
 * first page is showing.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.external.SlidingTabLayout
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.TogetherActivity
import com.first.chujiayoupin.model.TogetherList
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class CollectPrefectureActivity : BaseActivity() {

    /**
     * Set from result.activities; the !! below throws if the response has none.
     */
    var togetherList: List<TogetherActivity>? = null

    override fun initData() {
        load(ConnectApi::class.java).choudanGoodsList()
                .call({
                    togetherList = result.activities

                    // Kept so the share button can read shareLink and mallDescription; before the
                    // response arrives, sharing uses empty strings.
                    model = result
                    togetherList!!.forEach {
                        // Tab title example: fullMoney 99.0 and reduceMoney 3.0 give "99元3件";
                        // toInt drops any fraction.
                        findViewById<SlidingTabLayout>(R.id.stl_title).list.add("${it.fullMoney.toInt()}元${it.reduceMoney.toInt()}件")
                        // reassigning the list makes the tab layout refresh its tabs
                        findViewById<SlidingTabLayout>(R.id.stl_title).list = findViewById<SlidingTabLayout>(R.id.stl_title).list
                        // Added in the same iteration as its tab title, so the page and tab
                        // indices stay aligned.
                        list.add(CollectPrefectureView(this@CollectPrefectureActivity, "${it.fullMoney.toInt()}元${it.reduceMoney.toInt()}件", it.togetherProducts))
                    }
                    findViewById<ViewPager>(R.id.vp_list).adapter?.notifyDataSetChanged()
                    // The tab strip is hidden when there is only one page or none.
                    findViewById<SlidingTabLayout>(R.id.stl_title).setShow(list.size > 1)


                    // The banner is shown only when imgUrl passes isNotNull, and banner_pic is
                    // used if loading fails.
                    findViewById<ImageView>(R.id.iv_coudan_top).setShow(result.couDanModule.imgUrl.isNotNull())
                    findViewById<ImageView>(R.id.iv_coudan_top).loadImageRes(result.couDanModule.imgUrl
                            , imgError = R.mipmap.banner_pic)
                })
    }

    public var model: TogetherList? = null

    override fun initView() {
        setContentView(R.layout.activity_collect_prefecture)
        initTitle("凑单专区")
        // A new popup is built on every click from whatever model holds at that moment.
        findViewById<TextView>(R.id.title_share).onClick {
            SharePopupView(this@CollectPrefectureActivity, ShareData(model?.shareLink ?: "", "示例商城-N元任选", model?.mallDescription
                    ?: "")).apply {
                popupView = showPopup {

                }
            }
        }
        findViewById<TextView>(R.id.title_share).setShow(true)
        findViewById<TextView>(R.id.title_share).text = "分享"
        findViewById<SlidingTabLayout>(R.id.stl_title).attachView(findViewById<ViewPager>(R.id.vp_list))
        findViewById<ViewPager>(R.id.vp_list).adapter = object : PagerAdapter() {
            // Each page's key object is its own view, as returned by instantiateItem.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

            override fun getCount(): Int = list.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(list[position].view)
                // Throws if a CollectPrefectureView has no view.
                return list[position].view!!
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes by position, which depends on list never shrinking while pages are
                // attached.
                container.removeView(list[position].view)
            }

        }
        findViewById<ViewPager>(R.id.vp_list).offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.vp_list).onPageChangeListener {
            // Position 0 also covers dragging between pages 0 and 1, so swipe-anywhere stays on
            // during that drag and turns off from page 1 onward.
            onPageScrolled { position, positionOffset, positionOffsetPixels ->
                if (position == 0) {
                    setSwipeAnyWhere(true)
                    if (lastPix == 0 && positionOffsetPixels == 0) {
                        setSwipeAnyWhere(true)
                    }
                } else {
                    setSwipeAnyWhere(false)
                }
                lastPix = positionOffsetPixels
            }
        }
    }

    /**
     * Starts at -1 and holds the pixel offset from the previous scroll callback.
     */
    var lastPix = -1

    /**
     * Shared by the adapter and initData, and index-aligned with the tab titles.
     */
    val list = mutableListOf<CollectPrefectureView>()

}
