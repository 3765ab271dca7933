/*
 * Lists copywriting material entries, each with a time, title, text and a nested list of images.
 * setModelI stores a Material and pushes its results into the outer list adapter, which binds each
 * entry and calls initItemRcy to build that entry's image list. The download and share buttons put
 * a selectData under a shared cache key and then start SelectImageActivity. Tapping an image opens
 * ShowImageDialog at that image's position. setModelI relies on the list and adapter that initView
 * sets up.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.Material
import com.first.chujiayoupin.model.selectData
import com.first.chujiayoupin.module.commodity.ui.SelectImageActivity
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.goods_fodder_view.view.*
import kotlinx.android.synthetic.main.item_fodder_view.view.*
import kotlinx.android.synthetic.main.item_goods_fodder.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 文案素材
 */
class GoodsFodder(context: Context) : BaseView(context) {
    var model: Material? = null

    /**
     * Both the model and its results must be non-null: the !! below throws before any view is
     * updated.
     */
    fun setModelI(models: Material) {
        this.model = models
        // An empty result list shows fodder_tv; a non-empty one hides it.
        if (model?.results?.size!! < 1) {
            v?.fodder_tv?.setShow(true)
        } else {
            v?.fodder_tv?.setShow(false)
        }
        // The adapter is found again through toBpAdapter and handed the whole results list, which
        // replaces what the list shows.
        v?.rv_goods_fodder?.toBpAdapter()?.notifyDataSetChanged(model!!.results)
    }

    override fun initData() {

    }

    override fun initView() {
        initContentView(R.layout.goods_fodder_view)
        v!!.rv_goods_fodder.vertical()
        v!!.rv_goods_fodder.adapter = object : BpAdapter<Material.MaterialLists>() {
            override fun getView(context: Context, type: Int): View {
                return context.inflate { R.layout.item_goods_fodder }
            }

            override fun onNotify(v: View, index: Int, data: Material.MaterialLists) {
                initItemRcy(v, data)
                v.tv_timer.text = data.displayTime
                v.tv_title.text = data.title
                v.tv_conntent.text = data.info
                v.tv_downloads.onClick {
                    // hand the selection to SelectImageActivity through the cache
                    val select = selectData(data, "确认下载")
                    // The key joins both class names with "to" and "-data". Both buttons write the
                    // same key, so only the label passed to selectData tells the two actions
                    // apart.
                    Cache.putCache(this@GoodsFodder.javaClass.name + "to" + SelectImageActivity::class.java.name + "-data", select)
                    this@GoodsFodder.context.startActivity(Intent(this@GoodsFodder.context, SelectImageActivity::class.java))
                }
                v.tv_share.onClick {
                    val select = selectData(data, "确认分享")
                    Cache.putCache(this@GoodsFodder.javaClass.name + "to" + SelectImageActivity::class.java.name + "-data", select)
                    this@GoodsFodder.context.startActivity(Intent(this@GoodsFodder.context, SelectImageActivity::class.java))
                }
            }
        }
    }

    fun initItemRcy(v: View, datas: Material.MaterialLists) {
        v.rv_fodder.vertical(3)
        // Disabling nested scrolling leaves scrolling to the outer list instead of this inner one.
        v.rv_fodder.isNestedScrollingEnabled = false
        // Rows are recycled, so each bind gives the inner list a new adapter holding this entry's
        // imgUrls.
        v.rv_fodder.adapter = object : BpAdapter<String>() {
            override fun getView(context: Context, type: Int): View {
                return context.inflate { R.layout.item_fodder_view }
            }

            override fun onNotify(vv: View, index: Int, data: String) {
                // Empty strings skip image loading.
                if (data.isNotEmpty())
                    vv.img_fodder.loadImageRes(data)
                vv.onClick {
                    // index is the tapped cell's position in imgUrls, so the dialog opens on that
                    // image. The result callback ignores its arguments.
                    ShowImageDialog(this@GoodsFodder.context, index, datas.imgUrls!!, false) { _, _ -> }.apply {
                        dialog = showDialog(-1, -1) {}
                        // The dialog closes on an outside tap or on back.
                        dialog!!.setCanceledOnTouchOutside(true)
                        dialog!!.setCancelable(true)
                        val window = dialog?.window
                        window?.setGravity(Gravity.CENTER)
                        window?.setWindowAnimations(R.style.showPopupAnimationMore)
                    }
                }
            }
        }.notifyDataSetChanged(datas.imgUrls)
    }
}
