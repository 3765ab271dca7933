/*
 * Lets the user run a material search from typed text, from past searches or from server-suggested
 * terms, and keeps the past searches in shared preferences under one key as a JSON string list.
 * initData rebuilds the history flow from that stored list and then requests the hot terms. Every
 * way of starting a search ends in toGoodsList, which places the term in Cache for
 * ProductMaterialActivity, opens it, rewrites the stored history and closes this screen. The
 * delete dialog wipes the stored key, the in-memory list and the shown history together.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayoutCompat
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.data.sp.rmSpTag
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.getAColor
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.service.ConnectApi
import com.google.gson.Gson
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class MaterialSearchActivity:BaseActivity() {
    /**
     * Shared-preferences key that holds the history JSON.
     */
    val hosSearch = "MAT_SEARCH"
    /**
     * History as read from preferences, most recent first; toGoodsList reorders it before saving.
     */
    var hosList = mutableListOf<String>()
    /**
     * Holds the trimmed copy of hosList that toGoodsList saves.
     */
    var hosList1 = mutableListOf<String>()

    override fun initView() {
        setContentView(R.layout.activity_search)
        findViewById<TextView>(R.id.tv_hos_search).setShow(true)
        findViewById<TextView>(R.id.tv_cancel).onClick { finish() }
        // Asks for confirmation before wiping the whole history.
        findViewById<ImageView>(R.id.iv_delete).onClick {

            //加载视图
            val v = inflate { R.layout.view_dialog }
            val dialog = v.showDialog(v.context.dip(600),v.context.dip(400)) {

            }
            v.findViewById<TextView>(R.id.tv_dialog_title).apply {
                text = "确认删除"
            }
            v.findViewById<TextView>(R.id.tv_dialog_msg).apply {
                text = "确认删除全部历史搜索记录？"
            }
            v.findViewById<Button>(R.id.btn_dialog_cancel).onClick {
                dialog.dismiss()
            }
            // Clears stored data, memory and views together so the screen matches the emptied
            // preferences without a reload.
            v.findViewById<Button>(R.id.btn_dialog_sure).onClick {
                rmSpTag(hosSearch)
                hosList.clear()
                findViewById<FlowLayoutCompat>(R.id.fl_hos).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_hos_title).setShow(false)
                dialog.dismiss()
            }
        }
        // Only action id 3 starts a search; other editor actions fall through and do nothing.
        findViewById<EditText>(R.id.et_input).onEditorAction { v, actionId, event ->
            when(actionId) {
                3->{
                    // Empty input shows a toast instead of searching.
                    if (findViewById<EditText>(R.id.et_input).text.toString().isNotNull()){
                        toGoodsList(findViewById<EditText>(R.id.et_input).text.toString())
                    }else ToastUtil.toast(this@MaterialSearchActivity,"搜索内容不能为空")

                }
            }
        }
        findViewById<ImageView>(R.id.iv_del).onClick {
            findViewById<EditText>(R.id.et_input).setText("")
        }
        findViewById<FlowLayoutCompat>(R.id.fl_hos).lineCount = -1
    }

    override fun initData() {
        //获取最近使用记录
        hosList = Gson().fromJson(getSpData(hosSearch, "[]") as String?, hosList::class.java)
        findViewById<FlowLayoutCompat>(R.id.fl_hos).removeAllViews()
        // With the default "[]" the list is empty and both the flow and its title are hidden.
        if (hosList.isNotEmpty()) {
            findViewById<FlowLayoutCompat>(R.id.fl_hos).setShow(true)
            findViewById<FrameLayout>(R.id.fl_hos_title).setShow(true)
            for (item in hosList) {
                findViewById<FlowLayoutCompat>(R.id.fl_hos).addView(TextView(this).apply {
                    text = item
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                    textColor = getAColor(R.color.c666)
                    layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
                        rightMargin = context.dip(50)
                    }
                    // Each history chip searches again with its own text, which also moves it to
                    // the front of the history.
                    onClick {
                        toGoodsList(text.toString())
                    }
                })
            }
        } else {
            findViewById<FlowLayoutCompat>(R.id.fl_hos).setShow(false)
            findViewById<FrameLayout>(R.id.fl_hos_title).setShow(false)
        }
        HotSearch()
    }

    /**
     * Hands the term to ProductMaterialActivity through Cache, using a key built from both class
     * names, then updates the history.
     */
    fun toGoodsList(str: String) {
        if (str!=null)
            Cache.putCache(javaClass.name + "to" + ProductMaterialActivity::class.java.name + "-data", str)
        startActivity(Intent(this, ProductMaterialActivity::class.java))
        // Removing before inserting at index 0 keeps entries unique: ["a","b","c"] with "b"
        // becomes ["b","a","c"].
        hosList.remove(str)
        hosList.add(0, str)
        // Copies only indices 0 to 9, so at most ten terms are saved; a 12-entry list keeps its
        // first ten.
        var index = 0
        for (item in hosList) {
            if (index <= 9)
                hosList1.add(item)
            index++
        }
        putSpData(hosSearch, Gson().toJson(hosList1))
        // Closing here means the next visit reloads the history through initData.
        finish()
    }
    /**
     * Fills the hot-term flow when the request returns; a null result leaves it empty after the
     * clear.
     */
    fun HotSearch() {
        load(ConnectApi::class.java).hotsearch().call {
            //推荐搜索词初始化
            findViewById<FlowLayoutCompat>(R.id.fl_hot).lineCount = -1
            findViewById<FlowLayoutCompat>(R.id.fl_hot).removeAllViews()
                result?.forEach { t ->

                    findViewById<FlowLayoutCompat>(R.id.fl_hot).addView(TextView(this@MaterialSearchActivity).apply {

                        text = t
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                        textColor = getAColor(R.color.c666)
                        layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
                            rightMargin = context.dip(50)
                        }

                        // Hot terms search like history chips, so choosing one also adds it to the
                        // history.
                        onClick {
                            //跳转搜索页
                            toGoodsList(text.toString())
                        }
                    })
                }
        }
    }
}
