/*
 * Extension functions on HelpFreeActivity that load and show its list of goods. initRcy wires the
 * RecyclerView so that pull-to-refresh resets paging and calls downLoad, and pull-for-more either
 * widens the window and calls downLoad again or, once the total fits, appends an end marker.
 * downLoad sends the activity's req with the current skip and take, and helpDownLoad1 rebuilds the
 * activity's list from the reply. The list mixes item types: a "head" String, HActivityHelpList
 * goods, a Boolean end marker and an Int placeholder for no goods. The adapter maps these to view
 * types 0 to 3. The activity fields list, rules, sizes, skip, take and isFirst are the state these
 * functions share.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.CallBack
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.RuleDialogView
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.HelpFreeGoods.HActivityHelpList
import com.first.chujiayoupin.model.HelpGoodsDetailRecord
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationFreeView
import com.first.chujiayoupin.module.home.ui.FreeGoodsActivity
import com.first.chujiayoupin.module.home.ui.HelpFreeActivity
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.item_h_f_goods.view.*
import kotlinx.android.synthetic.main.layout_h_f_title.view.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

fun HelpFreeActivity.downLoad() {
    // req!! throws if req is still null, so req must be set before the first pull triggers a load.
    req!!.take = take
    req!!.skip = skip
    var call = load(ConnectApi::class.java).HelpList(req)
    call.to(helpDownLoad1(this))
}

/**
 * The answer to a list request, for downLoad and HelpFreeActivity's own requests.
 */
fun helpDownLoad1(activity: HelpFreeActivity): CallBack<CRepModel<HelpFreeGoods>>.() -> Unit = {
    with(activity) {
        onSuccess {
            var result = it.result
            // Each reply replaces the whole list rather than appending a page, and "head" goes
            // first so row 0 is always the title row.
            list.clear()
            list.add("head")
            // rules feeds the rules dialog of the title row, and sizes (the total) is what
            // helpInitRcy2 compares with take.
            rules = result.activityHelpRules
            sizes = result.total
            if (result.activityHelpList.size > 0)
                result.activityHelpList.forEach {
                    list.add(it)
                }
            else {//空布局
                // The Int placeholder matches no other case in getItemViewType, so it falls to
                // type 3 and shows the no-goods layout.
                list.add(1)
            }
            findViewById<BMPRecyclerView>(R.id.rv_h_list).toBpAdapter().notifyDataSetChanged(list)
            // reset ends the pull state on success and also on failure, so the pull indicator is
            // cleared either way.
            findViewById<BMPRecyclerView>(R.id.rv_h_list).reset()
        }
        onFail { _, _ ->
            findViewById<BMPRecyclerView>(R.id.rv_h_list).reset()
        }
    }
}

fun HelpFreeActivity.initRcy() {
    findViewById<BMPRecyclerView>(R.id.rv_h_list).vertical()
    findViewById<BMPRecyclerView>(R.id.rv_h_list).onPullLoad(helpInitRcy1(this))
    findViewById<BMPRecyclerView>(R.id.rv_h_list).onPullNext(helpInitRcy2(this))
    findViewById<BMPRecyclerView>(R.id.rv_h_list)?.adapter = helpInitRcy3(this)
}

/**
 * The list's pull to refresh: back to the first 50.
 */
fun helpInitRcy1(activity: HelpFreeActivity): (BMPRecyclerView) -> Unit = {
    with(activity) {
        skip = 0
        take = 50
        // isFirst lets the next pull-for-more that reaches the end add exactly one end marker.
        isFirst = true
        downLoad()

    }
}

/**
 * The list's pull for more.
 */
fun helpInitRcy2(activity: HelpFreeActivity): (BMPRecyclerView) -> Unit = {
    with(activity) initRcy@{
        // Example: sizes 120 and take 50 gives take 100, then take 150 on the next pull; now 120
        // <= 150, so the marker is added once and later pulls only refresh the view.
        if (sizes <= take) {
            if (isFirst) {
                isFirst = false
                list.add(true)
            }
            this@initRcy.findViewById<BMPRecyclerView>(R.id.rv_h_list).toBpAdapter().notifyDataSetChanged(list)
            this@initRcy.findViewById<BMPRecyclerView>(R.id.rv_h_list).reset()
        } else {
            // skip stays 0 and take grows, so every pull reloads all rows so far in one request,
            // which fits the full rebuild in helpDownLoad1.
            skip = 0
            take += 50
            downLoad()
        }
    }
}

/**
 * The list's adapter: the title row, the goods, the end marker or the no-goods row.
 */
fun helpInitRcy3(activity: HelpFreeActivity): BpAdapter<Any> = with(activity) initRcy@{
    object : BpAdapter<Any>() {
        override fun getItemViewType(position: Int): Int {
            // The view type comes from the runtime class of the item that currentPosition returns,
            // not from its value.
            return when (currentPosition(position)) {
                is String -> {
                    0
                }
                is HActivityHelpList -> {
                    1
                }
                is Boolean -> {
                    2
                }
                else -> {
                    3
                }
            }

        }

        override fun getView(context: Context, type: Int): View {
            return when (type) {
                0 -> inflate(this@initRcy) { R.layout.layout_h_f_title }
                1 -> inflate(this@initRcy) { R.layout.item_h_f_goods }
                2 -> inflate(this@initRcy) { R.layout.item_not_data }
                else -> inflate(this@initRcy) { R.layout.help_not_goods }

            }
        }

        override fun onNotify(v: View, index: Int, data: Any?) {
            // onNotify derives the type from the index again, so the cast on data below relies on
            // the same class check.
            when (getItemViewType(index)) {
                0 -> {
                    v.my_free.onClick {
                        startActivity(Intent(this@initRcy, FreeGoodsActivity::class.java))
                    }
                    v.helpfree_top.onClick {
                        // The dialog shows the rules from the last successful download.
                        var dialog = RuleDialogView(this@initRcy, "免单规则", "${rules}"){

                        }
                        // The dialog is sized at 550 by 750 dp and its handle is stored back on
                        // the view.
                        dialog.dialog = dialog.showDialog(dip(550), dip(750)){


                        }
                    }
                }
                1 -> {
                    val bean = data as HActivityHelpList
                    v.f_image.loadImageRes(bean.imgUrl)
                    v.f_price.text = "¥0"
                    v.need_people.text = "需" + bean.helpAmount.toString() + "人助力"
                    v.f_title.text = bean.name
                    // The row click reads the button label at click time, which the code below has
                    // already set during this bind.
                    v.onClick{
                        if(v.get.text.toString()=="已抢光"){
                            toast("商品已经被抢光啦~")
                        }else{
                            val record = HelpGoodsDetailRecord(bean.productId,bean.customHelpId)
                            // The detail record goes through Cache under a key built from both
                            // activity class names, and then the detail screen is started.
                            Cache.putCache("${this@initRcy.javaClass.name}to${HelpGoodsDetailActivity::class.java.name}-data",record)
                            startActivity(Intent(this@initRcy, HelpGoodsDetailActivity::class.java))
                        }

                    }
                    if (bean.canSaleStock == 0 || bean.giveAmount == 0) {
                        v.get.text = "已抢光"
                    }
                   // Example: canSaleStock 3, giveAmount 0, state 1 fails the first test and state
                   // is not 0, so the label is 已抢光 on grey. state 0 always gives 继续邀请, whatever
                   // the stock is.
                   if(bean.canSaleStock>0&&bean.giveAmount>0&&bean.state!=0){
                       v.get.text = "免费领"
                       v.get.setBackgroundResource(R.color.ed7d)
                   }else if(bean.state==0){
                       v.get.text = "继续邀请"
                       v.get.setBackgroundResource(R.color.ed7d)
                   }else{
                       v.get.text = "已抢光"
                       v.get.setBackgroundResource(R.color.ccc)
                   }
                    v.get.onClick {
                        // Each label is handled differently: 免费领 opens the spec popup, 已抢光 shows a
                        // toast, and 继续邀请 opens sharing.
                        when (v.get.text.toString()) {
                            "免费领" -> {
                                val view = GoodsSpecificationFreeView(v.context)
                                view.setModel(bean , 0 ,"")
                                val dialog = view.showPopup {

                                }
                                view.setVisibility()
                                // The close callback dismisses the popup that showPopup returned.
                                view.close {
                                    dialog.dismiss()
                                }
                            }
                            "已抢光" -> {
                                toast("商品已经被抢光啦~")
                            }
                            "继续邀请" -> {
                                //分享
                                launch(CommonPool) {
                                    // The 80 by 80 thumbnail is loaded on CommonPool, away from
                                    // the main thread, and only then does launch(UI) build the
                                    // share popup on the main thread.
                                    val image = getBitmapRes(this@initRcy, bean.imgUrl,80,80)
                                    launch(UI) {
                                        Log.w("test", "url=${bean.shareImgUrl}")
                                        // The share data uses a placeholder URL when shareImgUrl
                                        // is empty, and takes the price and name from the same
                                        // bean.
                                        val share = ShareData(
                                            if (bean.shareImgUrl.isEmpty()) "http://" else bean.shareImgUrl,
                                            "助我免费领",
                                            "快来免费领取价值" + bean.price + "元的${bean.name}",
                                            0,
                                            image
                                        )
                                        val view = SharePopupView(this@initRcy, share)
                                        view.popupView = view.showPopup {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The end-marker row needs no binding, and type 3 has no branch here, so the
                // no-goods layout is shown as it is inflated.
                2 -> {

                }
            }
        }
    }
}
