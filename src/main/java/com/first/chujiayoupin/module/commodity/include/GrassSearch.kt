/*
 * Extension functions on GrassSearchActivity run its search screen: a ViewPager of result pages
 * with tabs, a flow of hot keywords fetched from the server, and a flow of recent keywords stored
 * as a JSON array in shared preferences. Tapping any keyword calls toGoodsList to move it to the
 * front of the history and save it, then fills the input box, then calls downLoad. downLoad hides
 * the record panel, shows the pager and tabs, and passes the keyword to initVP. The private view
 * getters call findViewById on every access.
 */
package com.first.chujiayoupin.module.commodity.include

import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.norvoro.external.FlowLayoutCompat
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.ui.GrassSearchActivity
import com.first.chujiayoupin.service.ConnectApi
import com.google.gson.Gson

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * 搜索页控件, 每次访问都重新查找
 */
private val GrassSearchActivity.rv_search: ViewPager
  get() = findViewById<ViewPager>(R.id.rv_search)

private val GrassSearchActivity.tablayout_search: TabLayout
  get() = findViewById<TabLayout>(R.id.tablayout_search)

private val GrassSearchActivity.ll_search_record: LinearLayout
  get() = findViewById<LinearLayout>(R.id.ll_search_record)

private val GrassSearchActivity.fl_hot: FlowLayoutCompat
  get() = findViewById<FlowLayoutCompat>(R.id.fl_hot)

private val GrassSearchActivity.fl_hos: FlowLayoutCompat
  get() = findViewById<FlowLayoutCompat>(R.id.fl_hos)

private val GrassSearchActivity.fl_hos_title: FrameLayout
  get() = findViewById<FrameLayout>(R.id.fl_hos_title)

private val GrassSearchActivity.et_input: EditText
  get() = findViewById<EditText>(R.id.et_input)

/**
 * ViewPager 初始化
 */
fun GrassSearchActivity.initViewPager() {
  // Each page's view is itself the key object, so isViewFromObject compares the view with it.
  // getPageTitle indexes tabs by the same position, so tabs needs at least as many entries as
  // itemView.
  rv_search.adapter = object : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
      return view == obj
    }

    override fun getCount(): Int {
      return itemView.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return tabs[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      container.removeView(itemView[position].view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      container.addView(itemView[position].view)
      return itemView[position].view
    }
  }
  rv_search.offscreenPageLimit = 1
  //仅在第一页时允许任意位置侧滑
  rv_search.onPageChangeListener {
    // Swipe-anywhere is turned on only while pos is 0 and off for any higher pos. lastPix keeps
    // the previous pixel offset for the next callback.
    onPageScrolled { pos, fl, pix ->
      when {
        pos == 0 -> {
          setSwipeAnyWhere(true)
          if (lastPix == 0 && pix == 0) {
            setSwipeAnyWhere(true)
          }
        }
        else -> setSwipeAnyWhere(false)
      }
      lastPix = pix
    }
  }
}

/**
 * 热门搜索
 */
fun GrassSearchActivity.HotSearch() {
  val hotCall = load(ConnectApi::class.java).hotsearch()
  hotCall.call {
    fl_hot.lineCount = -1
    // Old tags are cleared before the new ones are added, so repeated calls do not stack
    // duplicates. A null result leaves the flow empty.
    fl_hot.removeAllViews()
    result?.forEach {
      val tv = TextView(this@HotSearch)
      tv.apply {
        text = it
        textSize = 26f
        textColor = getAColor(R.color.c666)
        layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
          rightMargin = context.dip(50)
        }
        // Saving to history comes first, so the tapped word is already at the front of the list
        // before the results are shown.
        onClick {
          toGoodsList(tv.text.toString())
          et_input.setText(tv.text.toString())
          downLoad(tv.text.toString())
        }
      }
      fl_hot.addView(tv)
    }
  }
}


/**
 * 历史搜索记录
 */
fun GrassSearchActivity.historyRecord() {
  // The default "[]" makes a first launch give an empty list. The else branch then hides both the
  // flow and its title.
  hosList = Gson().fromJson(getSpData(hosSearch, "[]"), hosList::class.java)
  fl_hos.removeAllViews()
  if (hosList.isNotEmpty()) {
    fl_hos.setShow(true)
    fl_hos_title.setShow(true)
    hosList.forEach {
      val tv = TextView(this)
      tv.apply {
        text = it
        textSize = 26f
        textColor = getAColor(R.color.c666)
        layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
          rightMargin = context.dip(50)
        }
        onClick {
          toGoodsList(tv.text.toString())
          et_input.setText(tv.text.toString())
          downLoad(tv.text.toString())
        }
      }
      fl_hos.addView(tv)
    }
  } else {
    fl_hos.setShow(false)
    fl_hos_title.setShow(false)
  }
}

/**
 * 本地查询内容保存
 * 只存取10条 超出10条自动删除之前最早的订阅内容
 */
fun GrassSearchActivity.toGoodsList(str: String) {
  // Example: the history [a, b, c] with a search for b becomes [b, a, c], so a word is never
  // stored twice. Only indexes 0 to 9 are copied into hosList1 and saved, so at most ten entries
  // persist. hosList in memory may hold more until historyRecord reloads it.
  hosList1.clear()
  hosList.remove(str)
  hosList.add(0, str)
  hosList.forEachIndexed { index: Int, s: String ->
    if (index <= 9) {
      hosList1.add(s)
    }
  }
  putSpData(hosSearch, Gson().toJson(hosList1))
}

/**
 * 跳转搜索结果列表
 */
fun GrassSearchActivity.downLoad(str: String) {
  // The pager and tabs are shown before initVP fills them for this keyword.
  rv_search.visibility = View.VISIBLE
  tablayout_search.visibility = View.VISIBLE
  ll_search_record.visibility = View.GONE
  initVP(str)
}
