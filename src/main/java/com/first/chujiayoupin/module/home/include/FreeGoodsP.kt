/*
 * Drives a paged list of the user's free-goods help items inside FreeGoodsActivity. initRcy wires
 * the recycler view's pull-to-refresh, pull-for-more and adapter. Refresh and load-more change
 * activity.take and call downLoad, which requests skip/take from ConnectApi and hands the reply to
 * freeDownLoad1. That callback stores the total in activity.sizes, replaces activity.modelList and
 * redraws the adapter. Each row's look and its two buttons branch on the item's state 0, 1 or 2,
 * with the popup model kept in the activity's helpGoods, hSepList and hList fields.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.TimerTextView
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.HelpGoodsDetailRecord
import com.first.chujiayoupin.model.MHelpInfoRecord
import com.first.chujiayoupin.model.MyHelpGoods
import com.first.chujiayoupin.model.RBalanceRecord
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationFreeView
import com.first.chujiayoupin.module.home.ui.FreeGoodsActivity
import com.first.chujiayoupin.module.home.ui.HelpDetailsActivity
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.main.SharePopupView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Sets up the free-goods list: vertical layout, then the refresh handler, the load-more handler
 * and the adapter, all built from this activity.
 */
fun FreeGoodsActivity.initRcy() {
    val activity = this
    activity.findViewById<BMPRecyclerView>(R.id.rv_free_goods).apply {
        vertical(this)
    }.run {
        run {
            // Refresh resets take to 20 and clears activity.list before fetching again.
            onPullLoad(freeInitRcy1(activity))
            onPullNext(freeInitRcy2(activity))
            adapter = freeInitRcy3(activity)
        }
    }
}

/**
 * The list's pull to refresh.
 */
fun freeInitRcy1(activity: FreeGoodsActivity): (BMPRecyclerView) -> Unit = {
                activity.take = 20
                activity.list.clear()
                activity.downLoad()
            }

/**
 * The list's pull for more.
 */
fun freeInitRcy2(activity: FreeGoodsActivity): (BMPRecyclerView) -> Unit = {
                if (activity.take <= activity.sizes) {
                    // Loads more by widening take rather than moving skip, so each pull re-fetches
                    // from the start. For example, with take 20 and sizes 35, 20 <= 35 gives take
                    // 40 and a reload; on the next pull 40 <= 35 fails and the else branch runs.
                    activity.take += 20
                    activity.downLoad()
                } else {
                    // Nothing more to fetch, so this only ends the loading indicator without a
                    // request.
                    it.reset()
                }
            }

/**
 * The list's adapter: goods rows, or the empty-state row.
 */
fun freeInitRcy3(activity: FreeGoodsActivity) = object : BpAdapter<Any>() {
                // Type 1 is the empty-state row; every other type inflates the goods row layout.
                override fun getView(context: Context, type: Int): View = when (type) {
                    1 -> inflate(context) { R.layout.grass_master_article_null }
                    else -> inflate(context) { R.layout.f_goods_item }
                }

                override fun onNotify(v: View, index: Int, data: Any) {
                    when (getItemViewType(index)) {
                        1 -> v.findViewById<TextView>(R.id.tv_kong).apply {
                            text = "您还没有免单商品哦，快去领取吧！"
                        }
                        else -> {
                            // Rows of type 2 hold non-String items; the cast throws if such an
                            // item is not a MyHelpGoods.MHGoods.
                            data as MyHelpGoods.MHGoods
                            v.findViewById<ImageView>(R.id.mfree_image).loadImageRes(data.imgUrl)
                            v.findViewById<TextView>(R.id.mfree_price).apply {
                                text = "¥0"
                            }
                            v.findViewById<TextView>(R.id.mfree_title).apply {
                                text = data.name
                            }
                            // setView fills the state-dependent texts, timer and button looks
                            // before the click handlers are attached.
                            setView(data, v)
                            v.onClick {
                                // The detail record is passed through Cache under a key made of
                                // the source and target class names, and the target is started
                                // with a plain Intent.
                                Cache.putCache("${activity.javaClass.name}to${HelpGoodsDetailActivity::class.java.name}-data", HelpGoodsDetailRecord(data.productId, data.id))
                                activity.startActivity(Intent(activity, HelpGoodsDetailActivity::class.java))
                            }
                            v.findViewById<Button>(R.id.add_again).onClick {
                                // What add_again does follows the same state split that setView
                                // used to label it.
                                when (data.state) {
                                    0 -> {
                                        // The 80x80 share bitmap is fetched on CommonPool, off the
                                        // main thread, and the share popup is built back on UI.
                                        launch(CommonPool) {
                                            val bitmap = getBitmapRes(activity, data.imgUrl, 80, 80)
                                            launch(UI) {
                                                // A null shareImgUrl falls back to a fixed string;
                                                // the share text is built from the item's price and
                                                // name.
                                                SharePopupView(activity, ShareData(data.shareImgUrl ?: "http://", "助我免费领", "快来免费领取价值" + data.price + "元的" + data.name, 0, bitmap)).let {
                                                    it.popupView = it.showPopup {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    1 -> {
                                        // State 1 opens the help details screen with the item id
                                        // and customer id.
                                        Cache.putCache("${activity.javaClass.name}to${HelpDetailsActivity::class.java.name}-data", MHelpInfoRecord(data.id, data.customerId))
                                        activity.startActivity(Intent(activity, HelpDetailsActivity::class.java))
                                    }
                                    2 -> {
                                        // State 2 only acts when giveAmount and canSaleStock are
                                        // both positive, the same test setView uses to enable the
                                        // button.
                                        if (data.giveAmount > 0 && data.canSaleStock > 0) {
                                            // helpGoods receives activity.hList as its spec list,
                                            // and that list is then cleared and refilled from
                                            // data.specs.
                                            activity.helpGoods = HelpFreeGoods.HActivityHelpList(data.id, data.productId, data.imgUrl, data.name, 0, data.specTitle, data.specTitle2, 0, 0, 0, 0.0, 0.0, 0.0, activity.hList, data.timer, data.customerId, 0)
                                            activity.hList.clear()
                                            data.specs.forEach {
                                                // Each spec is copied field by field into a new
                                                // HSepList; after the loop hSepList holds only the
                                                // last one.
                                                activity.hSepList = HelpFreeGoods.HActivityHelpList.HSepList()
                                                activity.hSepList!!.id = it.id
                                                activity.hSepList!!.marketPrice = it.marketPrice
                                                activity.hSepList!!.price = it.price
                                                activity.hSepList!!.realStock = it.realStock
                                                activity.hSepList!!.specValue = it.specValue
                                                activity.hSepList!!.specValue2 = it.specValue2
                                                activity.hList.add(activity.hSepList!!)
                                            }
                                            val mPopView = GoodsSpecificationFreeView(v.context)
                                            mPopView.setModel(activity.helpGoods!!, 0, "")
                                            // The close callback dismisses the dialog that
                                            // showPopup returned.
                                            val dialog = mPopView.showPopup {
                                            }
                                            mPopView.setVisibility()
                                            mPopView.close {
                                                dialog.dismiss()
                                            }
                                        }
                                    }
                                    else->{}
                                }
                            }
                            v.findViewById<Button>(R.id.free_again).onClick {
                                when (data.state) {
                                    // States 0 and 2 open help details from free_again; in state 1
                                    // setView hides this button.
                                    0, 2 -> {
                                        Cache.putCache("${activity.javaClass.name}to${HelpDetailsActivity::class.java.name}-data", MHelpInfoRecord(data.id, data.customerId))
                                        activity.startActivity(Intent(activity, HelpDetailsActivity::class.java))
                                    }
                                    else ->{}
                                }
                            }
                        }
                    }
                }

                // The String placeholder from freeDownLoad1 maps to type 1 (empty state); any
                // other item maps to type 2.
                override fun getItemViewType(position: Int): Int = if (currentPosition(position) as? String == null) 2 else 1
            }

/**
 * Fetches the current skip/take window of help goods and routes the reply to freeDownLoad1.
 */
fun FreeGoodsActivity.downLoad() {
    val activity = this
    load(ConnectApi::class.java).myHelpGoods(RBalanceRecord(activity.skip, activity.take)).call(freeDownLoad1(activity))
}

/**
 * The answer to a page request: keeps the total and shows the rows.
 */
fun freeDownLoad1(activity: FreeGoodsActivity): CRepModel<MyHelpGoods>.(CRepModel<MyHelpGoods>) -> Unit = {
        run {
            // The total is what freeInitRcy2 compares take against to decide whether more can be
            // loaded.
            activity.sizes = result.total
            val list = if (!result.results.isEmpty()) {
                result.results
            } else {
                // An empty page becomes a single String item, so the adapter shows the empty-state
                // row instead of nothing.
                listOf("空")
            }
            activity.modelList = list
            // The adapter is given the new modelList in full, and reset ends the refresh or
            // load-more indicator.
            activity.findViewById<BMPRecyclerView>(R.id.rv_free_goods).toBpAdapter().notifyDataSetChanged(activity.modelList)
            activity.findViewById<BMPRecyclerView>(R.id.rv_free_goods).reset()
        }
}

/**
 * Sets a goods row's timer, buttons and helper-count texts by state. Rows are reused, so every
 * view a state may hide or disable is first put back to enabled and visible.
 */
fun setView(data: MyHelpGoods.MHGoods, v: View) {
    v.findViewById<Button>(R.id.add_again).isEnabled = true
    v.findViewById<Button>(R.id.free_again).visibility = View.VISIBLE
    v.findViewById<TextView>(R.id.as_need_people).visibility = View.VISIBLE
    v.findViewById<TextView>(R.id.as_aneed_people).visibility = View.VISIBLE
    v.findViewById<TextView>(R.id.tv_need_people).visibility = View.VISIBLE
    when (data.state) {
        0 -> {
            v.findViewById<TimerTextView>(R.id.help_state).apply {
                // The timer value is scaled by 1000 into milliseconds; for example, 3600 becomes
                // 3,600,000.
                setTimes(data.timer * 1000.toLong())
                setModle(1)
                addTextToLeft("剩余 ")
            }.also {
                // The countdown is started only if it is not already running, so rebinding a row
                // does not restart it.
                if (!it.isRun)
                    v.findViewById<TimerTextView>(R.id.help_state).start()
            }
            v.findViewById<Button>(R.id.add_again).apply {
                text = "继续邀请"
            }.setBackgroundResource(R.color.ed7d)
            v.findViewById<Button>(R.id.free_again).apply {
                text = "助力详情"
            }
            v.findViewById<TextView>(R.id.as_need_people).apply {
                text = "需" + data.helpAmount.toString() + "助力,还差"
            }
            v.findViewById<TextView>(R.id.as_aneed_people).apply {
                // The shown number is helpAmount minus helpCount; for example, 5 needed and 3
                // given shows 2.
                text = (data.helpAmount.toInt() - data.helpCount.toInt()).toString()
            }
            v.findViewById<TextView>(R.id.tv_need_people).apply {
                text = "人"
            }
        }
        1 -> {
            v.findViewById<TimerTextView>(R.id.help_state).apply {
                stop()
            }.text = "助力成功"
            v.findViewById<Button>(R.id.add_again).apply {
                text = "助力详情"
            }.setBackgroundResource(R.color.ed7d)
            v.findViewById<Button>(R.id.free_again).apply {
                visibility = View.GONE
            }
            v.findViewById<TextView>(R.id.as_need_people).apply {
                visibility = View.GONE
            }
            v.findViewById<TextView>(R.id.as_aneed_people).apply {
                text = "助力成功，请在我的订单中查看"
            }
            v.findViewById<TextView>(R.id.tv_need_people).apply {
                visibility = View.GONE
            }
        }
        2 -> {
            v.findViewById<TimerTextView>(R.id.help_state).apply {
                stop()
            }.text = "助力失败"
            v.findViewById<Button>(R.id.free_again).apply {
                text = "助力详情"
            }
            // Stock and give amount decide whether a failed item can be grabbed again or is shown
            // as sold out.
            if (data.giveAmount > 0 && data.canSaleStock > 0) {
                v.findViewById<Button>(R.id.add_again).apply {
                    text = "重新抢"
                }.setBackgroundResource(R.color.ed7d)
                v.findViewById<TextView>(R.id.as_need_people).apply {
                    text = "需" + data.helpAmount.toString() + "助力,还差"
                }
                v.findViewById<TextView>(R.id.as_aneed_people).apply {
                    text = (data.helpAmount.toInt() - data.helpCount.toInt()).toString()
                }
                v.findViewById<TextView>(R.id.tv_need_people).apply {
                    text = "人"
                }
            } else {
                v.findViewById<Button>(R.id.add_again).apply {
                    text = "已抢光"
                    // Sold out disables add_again and greys it, so its click handler never reaches
                    // the state-2 popup.
                    isEnabled = false
                }.setBackgroundResource(R.color.ccc)
                v.findViewById<TextView>(R.id.as_need_people).apply {
                    visibility = View.GONE
                }
                v.findViewById<TextView>(R.id.as_aneed_people).apply {
                    visibility = View.GONE
                }
                v.findViewById<TextView>(R.id.tv_need_people).apply {
                    visibility = View.GONE
                }
            }
        }
        else
        ->{

        }
    }
}

/**
 * Builds the same specification popup as the state-2 branch of add_again: helpGoods from the item,
 * each spec copied into activity.hList through hSepList, then the popup shown with a close action
 * that dismisses it.
 */
fun FreeGoodsActivity.helpAgain(data:MyHelpGoods.MHGoods,v:View){
    val activity = this
    activity.helpGoods = HelpFreeGoods.HActivityHelpList(data.id, data.productId, data.imgUrl, data.name, 0, data.specTitle, data.specTitle2, 0, 0, 0, 0.0, 0.0, 0.0, activity.hList, data.timer, data.customerId, 0)
    data.specs.forEach {
        activity.hSepList = HelpFreeGoods.HActivityHelpList.HSepList()
        activity.hSepList!!.id = it.id
        activity.hSepList!!.marketPrice = it.marketPrice
        activity.hSepList!!.price = it.price
        activity.hSepList!!.realStock = it.realStock
        activity.hSepList!!.specValue = it.specValue
        activity.hSepList!!.specValue2 = it.specValue2
        activity.hList.add(activity.hSepList!!)
    }
    val mPopView = GoodsSpecificationFreeView(v.context)
    mPopView.setModel(activity.helpGoods!!, 0, "")
    val dialog = mPopView.showPopup {
    }
    mPopView.setVisibility()
    mPopView.close {
        dialog.dismiss()
    }
}
