/*
 * Shows a list of timed-sale activities as pages of a ViewPager with a linked tab strip. initView
 * wires the share button, the pager adapter backed by the TimeLimitView list, and a scroll
 * listener. initData fills that list from the network response and then refreshes the adapter.
 * onDestroy cancels each activity's active job and sends a HomeData event.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.date.nowDay
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.SpikeActivity
import com.first.chujiayoupin.model.SpikeList
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.activity_time_limit.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class TimeLimitActivity : BaseActivity() {

    val list: MutableList<TimeLimitView> = mutableListOf()
    override fun initView() {
        setContentView(R.layout.activity_time_limit)
        initTitle("限时购")
        title_share.onClick {
            // Until the request returns, model is null, so the link and description fall back to
            // empty strings.
            SharePopupView(this@TimeLimitActivity, ShareData(model?.shareLink ?: "", "好物商城-限时抢购", model?.mallDescription ?: "", R.mipmap.icon_mini)).apply {
                popupView = showPopup {}
            }
        }
        title_share.setShow(true)
        title_share.text = "分享"
        stl_title.attachView(vp_list)
        vp_list.adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself as the key, so identity with the view
            // is the match test.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
            override fun getCount(): Int = list.size
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(list[position].view)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(list[position].view)
                // A TimeLimitView whose view is null makes this throw.
                return list[position].view!!
            }
        }
        vp_list.setOffscreenPageLimit(1)
        vp_list.onPageChangeListener {
            // setSwipeAnyWhere gets true only while the leftmost visible page is position 0; any
            // other position passes false.
            onPageScrolled { pos, fl, pix ->
                if (pos == 0) {
                    setSwipeAnyWhere(true)
                    if (lastPix == 0 && pix == 0)
                        setSwipeAnyWhere(true)
                } else
                    setSwipeAnyWhere(false)
                lastPix = pix
            }
        }
    }

    var lastPix = -1
    override fun initData() {
        load(ConnectApi::class.java).secKillGoodsList().call {
            model = result
            togetherList = result.activities
            // With no activities the screen toasts and finishes; the loop below then adds nothing.
            if (togetherList!!.isEmpty()) {
                toast("活动尚未开始")
                finish()
            }
            togetherList!!.forEach {

                // beginTime is split on the space into a date and a time. The third dash-separated
                // date part is the day. For day 15 with time "10:00:00" on a different day, the
                // title is "15日 10:00"; on the current day it is "10:00". activityState then goes
                // on a second line.
                val time = it.beginTime.split(" ")
                var title = if (time[0].split("-")[2].toInt() != nowDay(this)) {
                    "${time[0].split("-")[2]}日 ${time[1].substring(0, 5)}"
                } else "${time[1].substring(0, 5)}"
                title = "$title\n${it.activityState}"
                stl_title.list.add(title)
                stl_title.list = stl_title.list
                list.add(TimeLimitView(this@TimeLimitActivity, title, togetherList!!.size, it, it.spikes))
            }
            vp_list.adapter?.notifyDataSetChanged()
            // The tab strip is shown only when there are at least two pages.
            stl_title.setShow(list.size > 1)//有多个时间段
            time_limit_banner.loadImage(R.mipmap.time_limit_defult)
        }
    }

    var model: SpikeList? = null
    var togetherList: List<SpikeActivity>? = null
    override fun onDestroy() {
        super.onDestroy()
        // Jobs are cancelled only if still active, so finished or absent jobs are left alone.
        togetherList?.forEach {
            if (it.job?.isActive == true)
                it.job?.cancel()
        }
        sendEvent(this, HomeData())
    }
}
