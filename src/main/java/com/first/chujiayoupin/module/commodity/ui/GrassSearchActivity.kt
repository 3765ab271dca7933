/*
 * Runs a two-tab community search screen. initView sets the layout and wires the cancel,
 * clear-input, history-delete and keyboard search actions, and initData then calls HotSearch and
 * historyRecord. initVP rebuilds the pager for a query with one GrassSearchView per tab, links the
 * tab strip and then calls initViewPager. Deleting history clears the preference key, the
 * in-memory list and the history views together.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.support.design.widget.TabLayout
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import com.renlalix.base_lib.data.sp.rmSpTag
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GrassSearchView
import com.first.chujiayoupin.module.commodity.include.HotSearch
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.historyRecord
import com.first.chujiayoupin.module.commodity.include.initViewPager
import com.first.chujiayoupin.module.commodity.include.toGoodsList
import com.first.chujiayoupin.module.main.ReplaceView
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_grass_search.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction

class GrassSearchActivity : BaseActivity() {

    /**
     * Two tab titles, in the same order as the pages added in initVP (type 1, then type 2).
     */
    var tabs = mutableListOf<String>("文章", "用户")
    var itemView = mutableListOf<GrassSearchView>()
    /**
     * Preference key removed by rmSpTag when the user confirms deleting all history.
     */
    val hosSearch = "GRASS_SEARCH"
    var hosList = mutableListOf<String>()
    var hosList1 = mutableListOf<String>()
    val replace: ReplaceView by lazy { ReplaceView() }
    var lastPix = -1
    override fun initData() {
        HotSearch()
        historyRecord()
    }

    fun initVP(str: String) {
        // Clearing first keeps exactly two pages when initVP runs again with a new query.
        itemView.clear()
        itemView.add(GrassSearchView(this, 1, str))
        itemView.add(GrassSearchView(this, 2, str))
        // Tabs are linked to the pager here, before initViewPager runs.
        tablayout_search.setupWithViewPager(rv_search)
        tablayout_search.tabMode = TabLayout.MODE_SCROLLABLE
        initViewPager()
    }

    override fun initView() {
        setContentView(R.layout.activity_grass_search)
        initTitle("种草搜索")
        et_input.hint = "在社区搜索内容、用户"
        tv_cancel.onClick { finish() }
        iv_delete.onClick {
            var dialogView = inflate { R.layout.view_dialog }
            // Converts 600 by 400 dp to pixels for this screen's density.
            var dialog1 = dialogView.showDialog(dialogView.context.dip(600), dialogView.context.dip(400)) {}
            dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = "确认删除"
            dialogView.findViewById<TextView>(R.id.tv_dialog_msg).text = "确认删除全部历史搜索记录？"
            dialogView.findViewById<Button>(R.id.btn_dialog_cancel).onClick {
                dialog1.dismiss()
            }
            dialogView.findViewById<Button>(R.id.btn_dialog_sure).onClick {
                //清空缓存
                rmSpTag(hosSearch)
                // Clears the list and chips to match the removed preference entry, then hides the
                // title because no entries remain.
                hosList.clear()
                fl_hos.removeAllViews()
                fl_hos_title.setShow(false)
                dialog1.dismiss()
            }
        }
        et_input.onEditorAction { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input is ignored. Otherwise the same text goes first to toGoodsList and
                // then to downLoad.
                if (isNotNull(et_input.text.toString())) {
                    toGoodsList(et_input.text.toString())
                    downLoad(et_input.text.toString())
                }
            }
        }
        iv_del.onClick {
            et_input.setText("")
        }
    }


}
