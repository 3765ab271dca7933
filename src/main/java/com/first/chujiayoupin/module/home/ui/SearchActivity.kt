/*
 * Shows a search screen with a saved search history and a list of hot keywords, and opens the
 * goods list for the chosen term. initView sets the layout, reads the hot keywords and builds
 * their chips, and wires cancel, the clear-history dialog, keyboard search and the input clear
 * button. initData rebuilds the history chips from a JSON array kept in shared preferences. Every
 * chip and the keyboard search go through toGoodsList, which hands the term to
 * ClassifyCommActivity through Cache, updates and saves the history, and closes this screen. A
 * HomeData event is posted when the activity is destroyed.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.util.TypedValue
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayoutCompat
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.data.sp.rmSpTag
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import com.google.gson.Gson
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class SearchActivity : BaseActivity() {
    //历史搜索
    val hosSearch = "HOS_SEARCH"
    //已搜索的历史记录集合
    var hosList = mutableListOf<String>()
    //    /最多保存十个sp
    var hosList1 = mutableListOf<String>()
    //热门搜索
    var strs: List<String> = listOf()

    override fun initData() {
        // The default "[]" makes a first run parse to an empty list, so the else branch hides the
        // history section.
        val hosJson = getSpData(hosSearch, "[]")
        hosList = Gson().fromJson(hosJson, hosList::class.java)
        // The container is cleared before chips are added so that running initData again does not
        // duplicate them.
        findViewById<FlowLayoutCompat>(R.id.fl_hos).removeAllViews()
        if (hosList.isNotEmpty()) {
            findViewById<FlowLayoutCompat>(R.id.fl_hos).setShow(true)
            findViewById<FrameLayout>(R.id.fl_hos_title).setShow(true)
            hosList.forEach {
                findViewById<FlowLayoutCompat>(R.id.fl_hos).addView(TextView(this).apply {
                    text = it
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                    textColor = getAColor(R.color.c666)
                    layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
                        rightMargin = dip(50)
                    }
                    onClick {
                        // Tapping a history chip searches its own text again, which also moves
                        // that term to the front of the history.
                        toGoodsList(this@apply.text.toString())
                    }
                })
            }
        } else {
            findViewById<FlowLayoutCompat>(R.id.fl_hos).setShow(false)
            findViewById<FrameLayout>(R.id.fl_hos_title).setShow(false)
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_search)
        //热门搜索
        if (hasSpData("HotSearchKeyWord")) {
            // Hot keywords are stored as one comma-joined string, so "a,b" becomes ["a", "b"], one
            // chip each.
            strs = getSpData("HotSearchKeyWord", "").split(",").toList()
        }
        findViewById<TextView>(R.id.tv_cancel).onClick {
            finish()
        }
        findViewById<ImageView>(R.id.iv_delete).onClick {
            val mView = inflate(this@SearchActivity) { R.layout.view_dialog }
            // The dialog is 600 by 400 dip and gets no extra setup, because the empty lambda does
            // nothing.
            val dialog = mView.showDialog(mView.dip(600), mView.dip(400)) {
            }
            mView.findViewById<TextView>(R.id.tv_dialog_title).text = "确认删除"
            mView.findViewById<TextView>(R.id.tv_dialog_msg).text = "确认删除全部历史搜索记录？"
            mView.findViewById<Button>(R.id.btn_dialog_cancel).onClick {
                dialog.dismiss()
            }
            mView.findViewById<Button>(R.id.btn_dialog_sure).onClick {
                // Confirming clears the saved key, the in-memory list and the chips together, so
                // the history stays empty until a new search writes it again.
                rmSpTag(hosSearch)
                hosList.clear()
                findViewById<FlowLayoutCompat>(R.id.fl_hos).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_hos_title).setShow(false)
                dialog.dismiss()
            }
        }
        // Only the keyboard's search action triggers navigation, and only when the typed text
        // passes isNotNull.
        findViewById<EditText>(R.id.et_input).onEditorAction { _, i, _ ->
            if (i == IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.et_input).text.toString().isNotNull()) {
                    toGoodsList(findViewById<EditText>(R.id.et_input).text.toString())
                }
            }
        }
        findViewById<ImageView>(R.id.iv_del).onClick {
            findViewById<EditText>(R.id.et_input).setText("")
        }
        findViewById<FlowLayoutCompat>(R.id.fl_hos).lineCount = -1
        findViewById<FlowLayoutCompat>(R.id.fl_hot).lineCount = -1
        findViewById<FlowLayoutCompat>(R.id.fl_hot).removeAllViews()
        strs?.forEach {
            findViewById<FlowLayoutCompat>(R.id.fl_hot).addView(TextView(this).apply {
                text = it
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                textColor = getAColor(R.color.c666)
                layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
                    rightMargin = dip(50)
                }
                onClick {
                    toGoodsList(this@apply.text.toString())
                }
            })
        }
    }


    /**
     * 跳转查询
     */
    fun toGoodsList(str: String) {
        // The term travels through Cache rather than Intent extras, under a key built from this
        // class name, "to", the target class name and "-data".
        Cache.putCache(javaClass.name + "to" + ClassifyCommActivity::class.java.name + "-data", str)
        startActivity(Intent(this, ClassifyCommActivity::class.java))
        // Removing the term and then inserting it keeps each term once and at the front: with
        // history [b, a], searching a gives [a, b].
        hosList.remove(str)
        hosList.add(0, str)
        // Only indices 0 to 9 are copied, so with 12 entries the last two, the oldest, are not
        // saved.
        hosList.forEachIndexed { index, s ->
            if (index <= 9) {
                hosList1.add(s)
            }
        }
        putSpData(hosSearch, Gson().toJson(hosList1))
        // The screen closes after every search, so returning from the goods list skips this page.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event is posted however the screen closes, whether by cancel, back or a search.
        sendEvent(HomeData())
    }
}
