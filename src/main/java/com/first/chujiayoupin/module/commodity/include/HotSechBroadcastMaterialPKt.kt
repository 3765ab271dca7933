/*
 * Extension functions on HotSechBroadcastMaterial fill and drive a paged, pull-to-refresh list of
 * materials that match a search. initRcy wires the list: a refresh clears listItem and the paging
 * fields, a pull for more advances skip, and both then call downLoad, which requests a page and
 * appends its results to listItem. The list holds MaterialLists entries plus, at the end, a String
 * marker, and the adapter picks a row layout by type. Binding a row highlights keyword matches,
 * builds the long-press copy popup through the shared mpopWindow and copystr fields, and fills an
 * image strip through setImage. Row buttons store data in Cache under a key naming this class and
 * the target activity, then start that activity.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.StringUtil
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.ExpandableTextView
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.Material.MaterialLists
import com.first.chujiayoupin.model.UpdataTitleNum
import com.first.chujiayoupin.model.selectData
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.ui.HotSechBroadcastMaterial
import com.first.chujiayoupin.module.commodity.ui.SelectImageActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

fun HotSechBroadcastMaterial.downLoad() {
    // The request object carries the paging window and keyword, so the current skip, take and
    // keywords are copied into it before every call.
    matSearch?.skip = skip
    matSearch?.take = take
    matSearch?.keyword = keywords
    load(ConnectApi::class.java).
            materialList(matSearch).
            to {
                onSuccess {
                    // sizes keeps the server's total count, which onPullNext compares against skip
                    // + take to decide whether another page exists.
                    sizes = it.result.total
                    sendEvent(UpdataTitleNum("热播素材", sizes))
                    // The empty-state view is shown only when nothing was loaded before and this
                    // page also came back empty.
                    v!!.findViewById<TextView>(R.id.tv_kong_t).setShow(listItem.isEmpty() && it.result.results.isEmpty())
                    // Results are appended rather than replacing the list, so each page extends
                    // the rows already shown.
                    if (it.result.results.isNotEmpty())
                        it.result.results.forEach {
                            listItem.add(it)
                        }
                    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.toBpAdapter()?.notifyDataSetChanged(listItem)
                    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.reset()
                }
                // On failure the list keeps its rows and only the pull state is ended, so the user
                // can pull again.
                onFail { code, msg ->
                    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.reset()
                }

            }
}

/**
 * Registers the refresh and load-more handlers and the row adapter; it must run before downLoad so
 * there is an adapter to notify.
 */
fun HotSechBroadcastMaterial.initRcy() {
    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.vertical()
    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.onPullLoad {
        matSearch!!.keyword = ""
        // Refresh starts over from the first page: the rows are dropped and the window is reset to
        // skip 0, take 50, before a new request.
        listItem.clear()
        skip = 0
        take = 50
        sizes = 0
        downLoad()
    }
    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.onPullNext {
        // Page forward only while the next page starts below the total. With take 50 and total
        // 120, pulls give skip 50, then skip 100, and the next pull lands in the else branch.
        if (skip + take < sizes) {
            skip += take
            downLoad()
        } else {
            // The marker is added only once: with sizes 120 and 120 rows the size becomes 121
            // after adding it, and a later pull finds 121 < 121 false.
            if (listItem.size < sizes + 1) {
                listItem.add("没有更多素材")
            }
            // After the end is reached, this pull only redraws the list and ends the pull state
            // without another request.
            v!!.findViewById<BMPRecyclerView>(R.id.rv_material_t).run {
                v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.toBpAdapter()!!.notifyDataSetChanged(listItem)
                v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.reset()
            }

        }

    }

    v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.adapter = object : BpAdapter<Any>() {
        override fun getView(context: Context, type: Int): View {
            return when (type) {
                // Type 1 is a material row, type 2 the end-of-list marker, and any other type gets
                // an empty View.
                1 -> context.inflate { R.layout.item_product_material }


                2 -> context.inflate { R.layout.item_not_data }

                else ->
                    View(context)
            }
        }


        override fun onNotify(v: View, index: Int, data: Any) {
            when (getItemViewType(index)) {
                1 -> {
                    data as MaterialLists
                    v.findViewById<TextView>(R.id.tv_title).text=data.title
                    // Keyword matches in the title are coloured red.
                    v.findViewById<TextView>(R.id.tv_title).text= StringUtil.getSpannableTextColor(data.title,keywords, Color.RED)
                    //博文内容
                    v.findViewById<ExpandableTextView>(R.id.tv_depict).post {
                        // This callback runs after layout, so it reads the measured width;
                        // lastWith keeps the last positive width, because a width of 0 is not yet
                        // usable.
                        this@initRcy.etvWidth = v.findViewById<ExpandableTextView>(R.id.tv_depict).width
                        if (etvWidth > 0) {
                            lastWith = etvWidth
                        }
                    }
                    // The description is laid out with lastWith, which comes from an earlier row's
                    // measurement, because this row's post callback has not run yet.
                    v.findViewById<ExpandableTextView>(R.id.tv_depict).updateForRecyclerView(StringUtil.getSpannableTextColor(data.info,keywords, Color.RED),lastWith,0)
                    // A long press turns this view grey; resetting to white on each bind restores
                    // it when the popup's dismiss triggers a rebind.
                    v.findViewById<ExpandableTextView>(R.id.tv_depict).setBackgroundResource(R.color.white)
                    initPopupWindow(v)

                    v.findViewById<ImageView>(R.id.iv_product_pic).loadImage(data.imgUrl, place = R.mipmap.goods_pic)
                    v.findViewById<TextView>(R.id.tv_product_name).text = data.name
                    v.findViewById<TextView>(R.id.tv_price).text = TextStorage().addText("¥").addText(data.price.to2Double(), 32).addText("/").spb
                    v.findViewById<TextView>(R.id.tv_share_price).text = "分享赚¥${data.sharePrice}"
                    v.findViewById<TextView>(R.id.tv_time).text = data.displayTime
                    v.findViewById<TextView>(R.id.tv_other_article).text = "另有${data.count}篇>"
                    v.findViewById<RecyclerView>(R.id.rv_image).setShow(data.imgUrls.isNotEmpty())
                    setImage(v,data)
                    v.findViewById<TextView>(R.id.tv_download).onClick {
                        // The selected material and the button label are stored under a key built
                        // from this class and SelectImageActivity before starting it, so that
                        // activity can read them from Cache.
                        Cache.putCache(this@initRcy.javaClass.name + "to" + SelectImageActivity::class.java.name + "-data", selectData(data, "确认下载"))
                        this@initRcy.context.startActivity(Intent(this@initRcy.context, SelectImageActivity::class.java))

                    }
                    v.findViewById<TextView>(R.id.tv_share).onClick {
                        Cache.putCache(this@initRcy.javaClass.name + "to" + SelectImageActivity::class.java.name + "-data", selectData(data, "确认分享"))
                        this@initRcy.context.startActivity(Intent(this@initRcy.context, SelectImageActivity::class.java))
                    }

                    // The link to other articles shows only when count is above 0.
                    v.findViewById<TextView>(R.id.tv_other_article).setShow(data.count>0)
                    v.findViewById<TextView>(R.id.tv_other_article).onClick {
                        Cache.putCache(this@initRcy.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.productId)
                        this@initRcy.context.startActivity(Intent(this@initRcy.context, GoodsActivity::class.java))
                    }
                    v.findViewById<RelativeLayout>(R.id.rl_product).onClick {
                        Cache.putCache(this@initRcy.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", data.productId.toString())
                        this@initRcy.context.startActivity(Intent(this@initRcy.context, GoodsActivity::class.java))
                    }

                }
                2 -> {
                    v.findViewById<TextView>(R.id.tv_isdata).text = "没有更多素材"
                }

            }
        }

        override fun getItemViewType(position: Int): Int {
            // Row type comes from the element's class: MaterialLists gives 1, the String marker
            // gives 2, anything else 3.
            return when (currentPosition(position)) {
                is MaterialLists
                -> 1
                is String
                -> 2
                else
                -> 3
            }
        }
    }
}
/**
 * Puts the given text on the system clipboard, replacing what was there.
 */
fun HotSechBroadcastMaterial.copyText(copiedText: String) {
    val copy =context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    copy.text=copiedText

}
fun HotSechBroadcastMaterial.initPopupWindow(vs: View) {
    val popupView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_window_copy, null)
    // A new popup is made for each bound row and stored in the shared mpopWindow field, which the
    // long-press and dismiss handlers then use.
    mpopWindow = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true)
    mpopWindow?.isTouchable = true
    mpopWindow?.isOutsideTouchable = true
    // A background is set so that, with outside touch enabled, a tap outside the popup closes it.
    mpopWindow?.setBackgroundDrawable(PaintDrawable())
    popupView.findViewById<Button>(R.id.btn_copy).onClick{
        mpopWindow?.dismiss()
        // copystr is the description text captured by the last long press.
        copyText(copystr)
        ToastUtil.toast(this@initPopupWindow.context, "复制成功")

    }


    vs.findViewById<ExpandableTextView>(R.id.tv_depict).setOnLongClickListener(object :View.OnLongClickListener{
        override fun onLongClick(it: View): Boolean {
            // The popup drops down under the long-pressed description, which is greyed and its
            // text saved for the copy button.
            mpopWindow?.showAsDropDown(it)
            vs.findViewById<ExpandableTextView>(R.id.tv_depict).setBackgroundResource(R.color.ccc)
            copystr=vs.findViewById<ExpandableTextView>(R.id.tv_depict).text.toString()
            // Returning false reports the long click as not consumed.
            return false
        }
    })
    mpopWindow?.setOnDismissListener(object :PopupWindow.OnDismissListener{
        override fun onDismiss() {
            // Rebinding the list on dismiss restores the white background of the greyed row.
            v?.findViewById<BMPRecyclerView>(R.id.rv_material_t)?.toBpAdapter()!!.notifyDataSetChanged(listItem)
        }
    })
}
/**
 * Fills a row's horizontal thumbnail strip, showing at most three images and a total-count badge
 * when there are more.
 */
fun HotSechBroadcastMaterial.setImage(v: View, data: MaterialLists) {
    // imgUrlslist is a shared field, so it is cleared and refilled on every bind; with 5 URLs it
    // holds the first 3 and the badge reads "5+".
    imgUrlslist.clear()
    data.imgUrls.forEachIndexed { index, s ->
        if (index<3){
            imgUrlslist.add(s)
        }
    }
     v.findViewById<TextView>(R.id.image_count).text="${data.imgUrls.size}+"
     v.findViewById<TextView>(R.id.image_count).setShow(data.imgUrls.size>3)
    v.findViewById<RecyclerView>(R.id.rv_image).horizontal()
    v.findViewById<RecyclerView>(R.id.rv_image).adapter=
            object : BpAdapter<String>() {
                override fun getView(context: Context, type: Int): View {
                    return context.inflate { R.layout.item_imgurl }
                }

                override fun onNotify(v: View, index: Int, st: String) {
                    v.findViewById<ImageView>(R.id.iv_imgUrls).loadImageRes(st)
                    v.onClick {
                        // The tapped thumbnail opens a viewer over the full imgUrls list at that
                        // index, not only the three shown.
                        ShowImageDialog(this@setImage.context, index, data.imgUrls,true) { _, _ ->
                        }.apply {
                            dialog = showDialog(-1, -1) {

                            }
                            // The viewer closes on back or on a touch outside, and opens centred
                            // with its animation style.
                            dialog!!.setCanceledOnTouchOutside(true)
                            dialog!!.setCancelable(true)
                            val window = dialog?.window
                            window?.setGravity(Gravity.CENTER)
                            window?.setWindowAnimations(R.style.showPopupAnimationMore)
                        }
                    }
                }


            }.notifyDataSetChanged(imgUrlslist)
}
