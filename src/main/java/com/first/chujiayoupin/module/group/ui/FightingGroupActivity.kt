/*
 * Shows the open group-buy teams for one product and lets the user join one through a bottom
 * popup. In initData, a pair of ints read from Cache feeds both the ConnectApi request and
 * specificationView.setModel2. The response replaces list, updates the count text and refreshes
 * the adapter that initView installs on rv_fighting. Each row's join button opens the one shared
 * specificationView through showPop and dismisses that popup from the view's close callback.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.width
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GroupContinueList
import com.first.chujiayoupin.model.GroupContinueListParam
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_fighting_group.*
import kotlinx.android.synthetic.main.item_team_continue.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * 正在拼团页
 */
class FightingGroupActivity: BaseActivity() {

    var list: List<GroupContinueList.Result> = arrayListOf()
    val specificationView by lazy {  GroupSpecificationView(this)  }
    /**
     * Read once, on first access, under the key GroupLeftView's class name + "to" + this class
     * name + "-data"; the unchecked cast assumes a Pair<Int, Int> was stored there.
     */
    val data by lazy { Cache.popCache(GroupLeftView::class.java.name+"to"+this.javaClass.name + "-data") as Pair<Int, Int> }

    override fun initData() {
        // The pair goes to the request in (first, second) order; the callback swaps in the results
        // and refreshes the list.
        load(ConnectApi::class.java).GroupContinueList(GroupContinueListParam(data.first, data.second)).call {
            list = result.results
            tv_fighting_sum.text = "共有${list.size}人发起拼团～"
            rv_fighting.toBpAdapter().notifyDataSetChanged(list)
        }
        // Arguments are passed in reverse order compared with the request above.
        specificationView.setModel2(data.second,data.first)
    }

    override fun initView() {
        setContentView(R.layout.activity_fighting_group)
        initTitle("正在拼团")
        rv_fighting.vertical()
        rv_fighting.adapter = object : BpAdapter<GroupContinueList.Result>() {
            override fun getView(context: Context, type: Int): View = this@FightingGroupActivity.inflate { R.layout.item_team_continue }
            override fun onNotify(v: View, index: Int, data: GroupContinueList.Result) = v.run {
                riv_team_pic.loadImage(data.headUrl, errorId = R.mipmap.ic_default_head)
                tv_name.text = data.wxNickname
                tv_remain.text = "还差" + data.remain + "人成团"
                // The countdown is reconfigured on every bind, but start() runs only when the
                // timer is not already running, so rebinding a row does not restart it.
                time_group_continue.setTimes(data.ends)
                time_group_continue.setBackColorTimer(0)
                time_group_continue.setTimerSColor(Color.BLACK)
                time_group_continue.setBackColorTimerS(0)
                time_group_continue.setModle(3)
                if (!time_group_continue.isRun) time_group_continue.start()
                tv_go_team.onClick {
                    // Every click builds a new popup, but specificationView is a single shared
                    // instance, so type and groupBuyId are overwritten with the tapped row's
                    // values each time.
                    var receiver = showPop(specificationView)
                    specificationView.type = 2
                    specificationView.groupBuyId = data.id
                    specificationView.close {
                        receiver.dismiss()
                    }
                }
            }
        }.notifyDataSetChanged(list)
    }


    fun showPop(pop: BaseView): PopupWindow {
        var rootview = findViewById<ViewGroup>(android.R.id.content)
        // The popup spans the full width; GroupSpecificationView gets a fixed 890dp height and
        // other views wrap their content.
        var popwindow = PopupWindow(pop.view, width, when (pop) {
            is GroupSpecificationView -> dip(890)
            else -> wrapContent
        }).apply {
            animationStyle = R.style.showPopupAnimation
            // Focusable, so the popup receives touch and key input while shown.
            isFocusable = true
        }
        // Anchored to the activity's content root and pinned to the bottom edge with no offset.
        popwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0)
        return popwindow
    }
}
