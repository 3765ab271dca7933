/*
 * Requests the help-goods detail for a record and fills the detail activity's views from the
 * reply. On invocation it sends a request built from the record's Id and HelpId through callNext.
 * Its callback stores the result on the activity, builds activity.helpGoods and one HSepList per
 * product spec in activity.hList, and starts a background bitmap load. It then sets text and
 * visibility on the views. The activity's itemView must hold a HelpGoodLeft at index 0 and a
 * GoodsRight at index 1.
 */
package com.first.chujiayoupin.module.home.include

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.event.Next
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.TimerTextView
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.HelpGoodsDetailRecord
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsRight
import com.first.chujiayoupin.module.home.ui.HelpGoodLeft
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch

/**
 * Implements the function type (ConnectApi, Next) -> Unit, so an instance can be passed wherever
 * such a function is expected.
 */
class HGoodsPullHandler(private val activity: HelpGoodsDetailActivity, private val record: HelpGoodsDetailRecord) : (ConnectApi, Next) -> Unit {
    override fun invoke(api: ConnectApi, next: Next) {
        callNext(api.helpGoodsDetail(record.let {
            // A new record carrying only Id and HelpId is sent, not the one held by the handler.
            HelpGoodsDetailRecord(
                    it.Id,
                    it.HelpId
            )
        }), {
            // Every later step reads activity.model instead of result, so this assignment must
            // come first.
            activity.model = result
            //            获取数据
            val idd: String? = activity.model?.product?.id
            val imgUrl: String? = activity.model?.product?.imgUrl
            val name: String? = activity.model?.product?.name
            val price: Int? = activity.model?.product?.totalStock
            val defaultValue: String? = activity.model?.product?.specTitle
            val defaultValue2: String? = activity.model?.product?.specTitle2
            val totalStock: Int? = activity.model?.product?.totalStock
            val customId: Int? = activity.model?.customId
            val customHelpId: Int? = activity.model?.customHelpId
            val timer: Long? = activity.model?.timer

            // Integer.valueOf throws if the id is null or not numeric. Each !! throws if its field
            // is null, so the rest of the callback is skipped.
            activity.helpGoods = HelpFreeGoods.HActivityHelpList(0, Integer.valueOf(idd), imgUrl!!, name!!, 0, defaultValue!!, defaultValue2!!, totalStock!!, 0, 0, 0.0, 0.0, 0.0, activity.hList, timer!!, customId!!, customHelpId!!)

            // Entries are appended to hList without clearing it, so entries from earlier calls
            // stay. activity.hSepList ends up holding the entry for the last spec.
            activity.model!!.product!!.specs.forEach {
                activity.hSepList = HelpFreeGoods.HActivityHelpList.HSepList()
                activity.hSepList!!.id = it.id.toInt()
                activity.hSepList!!.marketPrice = it.marketPrice
                activity.hSepList!!.price = it.price
                activity.hSepList!!.realStock = it.realStock
                activity.hSepList!!.specValue = it.specValue
                activity.hSepList!!.specValue2 = it.specValue2
                activity.hList.add(activity.hSepList!!)
            }

            // Decodes an 80x80 bitmap on CommonPool. activity.bitmap is set some time after this
            // callback returns, so code running right after may still see the old value.
            launch(CommonPool) {
                activity.bitmap = getBitmapRes(activity, activity.model?.product?.imgUrl, 80, 80)
            }
            (activity.itemView[0] as HelpGoodLeft).setModels(activity.model!!) {
                activity.findViewById<TextView>(R.id.tv_car_num).text = it.toString()
            }
            (activity.itemView[1] as GoodsRight).loadContent(activity.model?.product?.detail ?: "")
            activity.findViewById<ImageView>(R.id.iv_favorite).isSelected = activity.model?.favorite ?: false
            val num = activity.model?.cartNum ?: 0
            // The badge stays hidden when cartNum is null, zero or negative.
            setShow(activity.findViewById<TextView>(R.id.tv_car_num), num > 0)
            if (num > 0) {
                activity.findViewById<TextView>(R.id.tv_car_num).text = num.toString()
            }
            setShow(activity.itemView[0].view, true)
            // Shown when stock is 0 or the product is not displayed. It is hidden when product is
            // null.
            setShow(activity.findViewById<TextView>(R.id.sell_out),
                    activity.model?.product?.let { it.totalStock == 0 || !it.isDisplay } ?: false
            )
            activity.model?.product?.let {
                // isDisplay is checked first, so a hidden product with zero stock gets the first
                // text.
                if (!it.isDisplay) {
                    activity.findViewById<TextView>(R.id.sell_out).text = "已下架"
                } else if (it.totalStock == 0) {
                    activity.findViewById<TextView>(R.id.sell_out).text = "已抢光"
                }
            }
            // Hidden only when totalStock is 0. A null product leaves it shown.
            setShow(activity.findViewById<RelativeLayout>(R.id.h_confirmOrder),
                    activity.model?.product?.let { it.totalStock != 0 } ?: true)
            // Only state 0 changes these views. Any other state, or null, leaves them as they are.
            when (activity.model?.state) {
                0 -> {
                    activity.findViewById<TextView>(R.id.add_to_car).text = "助力详情"

                    setShow(activity.findViewById<TimerTextView>(R.id.timer_tv), true)
                    activity.findViewById<TextView>(R.id.free_tv).text = "继续邀请"
                    // The timer value is multiplied by 1000, so 90 becomes 90000. The !! throws if
                    // timer is null.
                    activity.findViewById<TimerTextView>(R.id.timer_tv).setTimes(activity.model?.timer!! * 1000)
                    activity.findViewById<TimerTextView>(R.id.timer_tv).setModle(1)
                    activity.findViewById<TimerTextView>(R.id.timer_tv).addTextToLeft("剩余")
                    // start runs only when the timer is not already running, so a repeated
                    // callback does not start it twice.
                    if (!activity.findViewById<TimerTextView>(R.id.timer_tv).isRun()) {
                        activity.findViewById<TimerTextView>(R.id.timer_tv).start()
                    }
                }
                else -> {
                }
            }
        })

    }

}
