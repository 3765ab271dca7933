/*
 * Drives the material list on a HotBroadcastMaterial screen: paging requests, list setup, a copy
 * popup for descriptions and each row's thumbnail strip. initRcy must run first, because it wires
 * the pull handlers and installs HotBroadcastMaterialAdapter. Both pull handlers call downLoad,
 * which pages through the screen's skip, take and sizes fields and appends results to the shared
 * listItem. The adapter calls initPopupWindow and setImage while binding each row, and these write
 * the screen's mpopWindow, copystr and imgUrlslist fields.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.view.ExpandableTextView
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.Material
import com.first.chujiayoupin.model.UpdataTitleNum
import com.first.chujiayoupin.module.commodity.ui.HotBroadcastMaterial
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

fun HotBroadcastMaterial.downLoad() {
    // Copies the current paging window into matSearch, if one exists, so the request carries it.
    matSearch?.skip = skip
    matSearch?.take = take
    load(ConnectApi::class.java)
            .materialList(matSearch)
            .to {
                onSuccess {
                    // The response total becomes sizes, which onPullNext compares with skip +
                    // take. The same total is posted with the label 素材库 in an UpdataTitleNum
                    // event.
                    sizes = it.result.total
                    sendEvent(UpdataTitleNum("素材库", sizes))
                    // The empty label is shown only while nothing has been loaded at all.
                    v!!.findViewById<TextView>(R.id.tv_kong_t).setShow(listItem.isEmpty() && it.result.results.isEmpty())
                    if (!it.result.results.isEmpty()) {
                        it.result.results.forEach {
                            listItem.add(it)
                        }
                    }
                    // Hands the whole accumulated list to the adapter, and reset then ends the
                    // loading state. On failure only reset runs, so listItem stays unchanged.
                    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.toBpAdapter()?.notifyDataSetChanged(listItem)
                    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.reset()
                }
                onFail { t, s ->

                    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.reset()
                }
            }
}

fun HotBroadcastMaterial.initRcy() {
    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.vertical()
    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.onPullLoad {
        // A refresh starts over by clearing the keyword and the list and asking again for the
        // first 50 items. matSearch!! throws if no search object is set.
        matSearch!!.keyword = ""
        listItem.clear()
        skip = 0
        take = 50
        sizes = 0
        this@initRcy.downLoad()
    }
    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.onPullNext {
        // A further page exists while skip + take < sizes. For example, with take 50 and sizes
        // 120, the next requests use skip 50, then skip 100.
        if (skip + take < sizes) {
            skip += take

            this@initRcy.downLoad()
        } else {
            // everything is loaded: append a single footer placeholder
            if (listItem.size < sizes + 1) {
                listItem.add("没有更多素材")
            }
            // Once everything is loaded, this pull only re-notifies the list and ends the loading
            // state without sending another request.
            v!!.findViewById<BMPRecyclerView>(R.id.rv_material_t).run {
                v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.toBpAdapter()!!.notifyDataSetChanged(listItem)
                v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.reset()
            }
        }
    }
    // The adapter is attached last, and the toBpAdapter()!! call in the pull-next handler expects
    // it to be in place.
    v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.setAdapter(HotBroadcastMaterialAdapter(this))
}

fun HotBroadcastMaterial.copyText(copiedText: String) {
    val copy = this.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    copy.text = copiedText
}

fun HotBroadcastMaterial.initPopupWindow(vs: View) {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val popupView = inflater.inflate(R.layout.popup_window_copy, null)
    // The popup wraps its content and is focusable, and the PaintDrawable background lets touches
    // outside the popup dismiss it.
    mpopWindow = PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true)
    mpopWindow?.isTouchable = true
    mpopWindow?.isOutsideTouchable = true
    mpopWindow?.setBackgroundDrawable(PaintDrawable())
    val btnCopy = popupView.findViewById<Button>(R.id.btn_copy)
    btnCopy.onClick {
        mpopWindow?.dismiss()
        this@initPopupWindow.copyText(copystr)
        ToastUtil.toast(context, "复制成功")
    }
    // Shows the popup below the description, shades the row and saves its text in copystr for the
    // copy button. Returning false leaves the long click unconsumed.
    vs.findViewById<ExpandableTextView>(R.id.tv_depict).setOnLongClickListener {
        mpopWindow?.showAsDropDown(it)
        vs.findViewById<ExpandableTextView>(R.id.tv_depict).setBackgroundResource(R.color.ccc)
        copystr = vs.findViewById<ExpandableTextView>(R.id.tv_depict).text.toString()
        false
    }
    mpopWindow?.setOnDismissListener {
        v?.findViewById<BMPRecyclerView?>(R.id.rv_material_t)?.toBpAdapter()!!.notifyDataSetChanged(listItem)
    }

}

fun HotBroadcastMaterial.setImage(v: View, data: Material.MaterialLists) {
    // imgUrlslist is one screen field that each row's bind reuses, so it is cleared and refilled
    // with at most the first three URLs. With 5 URLs, three thumbnails show and the count label
    // reads 5+.
    imgUrlslist.clear()
    data.imgUrls.forEachIndexed { index, s ->
        if (index < 3) {
            imgUrlslist.add(s)
        }
    }
    v.findViewById<TextView>(R.id.image_count).text = data.imgUrls.size.toString() + "+"
    v.findViewById<TextView>(R.id.image_count).setShow(data.imgUrls.size > 3)

    v.findViewById<RecyclerView>(R.id.rv_image).horizontal()

    v.findViewById<RecyclerView>(R.id.rv_image).setAdapter(object : BpAdapter<String>() {

        override fun getView(context: Context, type: Int) =
                context.inflate { R.layout.item_imgurl }

        override fun onNotify(v: View, index: Int, st: String) {
            v.findViewById<ImageView>(R.id.iv_imgUrls).loadImageRes(st)
            v.onClick {
                // The viewer gets the full imgUrls list and the tapped index. The thumbnails are
                // the first three URLs, so that index points at the same image.
                var dialog = ShowImageDialog(this@setImage.context, index, data.imgUrls, true) { _, _ -> }
                dialog.dialog = dialog.showDialog(-1, -1, { });
                dialog.dialog!!.setCanceledOnTouchOutside(true)
                dialog.dialog!!.setCancelable(true)
                var window = dialog.dialog?.window
                window?.setGravity(Gravity.CENTER)
                window?.setWindowAnimations(R.style.showPopupAnimationMore)
            }
        }
    }.notifyDataSetChanged(imgUrlslist))
}
