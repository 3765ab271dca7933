/*
 * Lets the user type a keyword, query the product-select endpoint with it, and pick one product to
 * hand back. initView wires the input, clear and cancel buttons and the list adapter. The search
 * action stores the text in keywords and calls initData, whose success handler either fills the
 * list or shows the no-result image. Tapping a row posts that product as an event and closes the
 * screen.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.rmb
import com.renlalix.base_lib.view.strike
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ProductSelect
import com.first.chujiayoupin.model.Products
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_related_search.*
import kotlinx.android.synthetic.main.item_search_related.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction

/**
 * 快速输入关联查询
 */
class RelatedSearchActivity : BaseActivity() {
    val replace: ReplaceView by lazy {  ReplaceView() }
    /**
     * True while the last search came back empty; checked so the no-result replacement is applied
     * only on the first of several empty results in a row.
     */
    var isExist=false
    var keywords: String?=""

    override fun initView() {
        setContentView(R.layout.activity_related_search)
        initTitle("关联商品")
        et_input.hint = "搜索商品名称"
        tv_cancel.onClick {
            finish()
        }
        et_input.onEditorAction { _, actionId, _ ->
            when {
                actionId == EditorInfo.IME_ACTION_SEARCH -> {
                    // Searches only when isNotNull accepts the text; otherwise the action is
                    // ignored and keywords keeps its previous value.
                    if (et_input.text.toString().isNotNull()) {
                        keywords= et_input.text.toString()
                        initData()
                    }
                }
            }
        }
        iv_del.onClick {
            et_input.setText("")
        }
        rv_searck_related.vertical()
        rv_searck_related.adapter = object : BpAdapter<Products.ProductSelects>() {
            override fun getView(context: Context, type: Int) = inflate { R.layout.item_search_related }
            override fun onNotify(v: View, index: Int, data: Products.ProductSelects) {
                v.iv_onekey_proudct.loadImageRes(data.imgUrl)
                v.tv_onekey_productname.text=data.name
                v.tv_spec.text=data.description
                v.tv_min_privce.text=data.salePrice
                v.tv_min_privce.rmb()
                v.tv_free_price.text=data.marketPrice
                v.tv_free_price.rmb()
                v.tv_free_price.strike()
                // Posts the tapped Products.ProductSelects through sendEvent before finishing, so
                // a listening screen receives the choice.
                v.onClick {
                    sendEvent(data)
                    finish()
                }
            }
        }
    }

    override fun initData() {
        // keywords is only ever assigned a non-null string from the input, so the !! holds when
        // the search action calls this.
        load(ConnectApi::class.java).productselect(ProductSelect(keywords!!)).to {
            onSuccess {
                when {
                    it.result.results.isEmpty()-> {
                        // With two empty searches in a row, the first swaps in search_no_find and
                        // sets isExist, and the second skips the swap.
                        if (!isExist){
                            replace.replace(rv_searck_related,R.mipmap.search_no_find)
                        }
                        isExist=true

                    }
                    else->{
                        // Replaces the adapter's data with the new results, then clears the flag
                        // and calls replace.reset().
                        rv_searck_related.toBpAdapter().notifyDataSetChanged(it.result.results)
                        rv_searck_related.reset()
                        isExist=false
                        replace.reset()
                    }
                }
            }
            // On failure only the list is reset; isExist and the replacement stay as they were.
            onFail { _, _ ->
                rv_searck_related.reset()
            }
        }
    }
}
