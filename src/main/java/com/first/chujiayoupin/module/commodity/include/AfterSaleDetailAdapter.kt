/*
 * Binds a list with three kinds of row for the after-sale detail screen. Row 0 shows the request's
 * progress and status. Row 1 shows the product with the buyer's reason, description and photos.
 * Every later row shows the support records in a nested list. getItemViewType picks the kind from
 * the position alone, getView inflates the matching layout, and onNotify fills that layout from
 * the model given for the row, with head-row buttons calling back into the owning
 * AfterSaleDetailActivity.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.TimerTextView
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.find
import org.jetbrains.anko.setImageResource
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * The activity serves two roles for the adapter's whole life: it is the inflation context, and it
 * receives the head row's button actions.
 */
class AfterSaleDetailAdapter(private val activity: AfterSaleDetailActivity): BpAdapter<SAfterSaleDetailModels>() {
    /**
     * Inflates with the stored activity, not the passed context. Types 0 and 1 map to the head and
     * product layouts, and any other value, including 2, falls through to the footer layout.
     */
    override fun getView(context: Context, type: Int): View = when(type){//返回RecyclerView子项布局
        0 -> inflate(activity, AfterSaleHeadLayout)
        1 -> inflate(activity, AfterSaleProductLayout)
        else -> inflate(activity, AfterSaleFootLayout)
    }

    /**
     * The kind depends only on position, never on the data. With four rows the types are 0, 1, 2,
     * 2, so every row after the second binds as a records footer.
     */
    override fun getItemViewType(position: Int): Int = when(position){//声明各个子项的类型
        0 -> 0
        1 -> 1
        else -> 2
    }

    /**
     * Re-derives the kind from the index so the branch matches the layout getView produced. Each
     * branch reads data.support or data.orderDetail with !!, so a model missing the part its row
     * needs throws a NullPointerException.
     */
    override fun onNotify(v: View, index: Int, data: SAfterSaleDetailModels){//实现子项逻辑
        when (getItemViewType(index)){
            0 -> {
                // The seek bar serves only as a progress display, so it is disabled to stop the
                // user dragging it. Each state below sets its own progress, for example 30 for
                // state 1 and 100 for state 2.
                v.find<SeekBar>(R.id.seekbar)
                    .isEnabled = false
                // This listener is attached in every state, and states 3 and 7 only relabel the
                // same button. So one activity handler gets the row view and model and must decide
                // what the click means.
                v.find<TextView>(R.id.tv_after_operat1).onClick { activity.setHeadOperate(v, data) }
                // Each branch touches only the views it changes. A view it leaves alone keeps what
                // the layout or an earlier bind of this view set, so a new state must account for
                // every view the other branches change.
                when(data.support!!.supportState){
                    1 -> {
                        v.find<SeekBar>(R.id.seekbar).progress = 30
                        v.find<TextView>(R.id.tv_state1).visibility = View.INVISIBLE
                        v.find<TextView>(R.id.tv_state2).text = "等待商家收货"
                        v.find<TextView>(R.id.text2).setTextColorResource(R.color.c333)
                        v.find<ImageView>(R.id.imageView2).setImageResource(R.mipmap.icon_twoblack)
                        v.find<TextView>(R.id.tv_aftersale_state).text = "等待商家确认收货"
                        v.find<LinearLayout>(R.id.ll_after_operating).visibility = View.GONE
                        // States 1, 5 and 6 share the same countdown setup and differ only in the
                        // text placed on either side of it.
                        val time = data.support!!.timer
                        val time_left = "商家将在"
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.VISIBLE
                        val time_right = "内审核退款，逾期将自动退款"
                        // times receives a Long scaled by 1000, so a timer of 90 becomes 90000.
                        // The left and right texts frame the countdown, and modle is set to 0
                        // before the start check.
                        v.find<TimerTextView>(R.id.tv_countdown).times = time * 1000L
                        v.find<TimerTextView>(R.id.tv_countdown).addTextToLeft(time_left)//左侧倒计时文字
                        v.find<TimerTextView>(R.id.tv_countdown).addTextToRight(time_right)//右侧倒计时文字
                        v.find<TimerTextView>(R.id.tv_countdown).modle = 0
                        // Starts the countdown only when it is not already running, so rebinding
                        // the same head view does not call start a second time.
                        if (!v.find<TimerTextView>(R.id.tv_countdown).isRun()) v.find<TimerTextView>(R.id.tv_countdown).start()
                    }
                    2 -> {
                        v.find<SeekBar>(R.id.seekbar).progress = 100
                        v.find<TextView>(R.id.tv_state2).visibility = View.INVISIBLE
                        v.find<TextView>(R.id.text2).setTextColorResource(R.color.c333)
                        v.find<TextView>(R.id.text3).setTextColorResource(R.color.c333)
                        v.find<TextView>(R.id.text4).setTextColorResource(R.color.ea76)
                        v.find<ImageView>(R.id.imageView2).setImageResource(R.mipmap.icon_twoblack)
                        v.find<ImageView>(R.id.imageView3).setImageResource(R.mipmap.icon_threeblack)
                        v.find<ImageView>(R.id.imageView4).setImageResource(R.mipmap.share_question_image)
                        v.find<TextView>(R.id.tv_aftersale_state).text = "售后完成"
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.GONE
                        v.find<LinearLayout>(R.id.ll_after_operating).visibility = View.GONE
                    }
                    3 -> {
                        v.find<SeekBar>(R.id.seekbar).progress = 50
                        v.find<TextView>(R.id.tv_state2).visibility = View.INVISIBLE
                        // Refund failed: progress stops at 50. The operation bar is shown with
                        // only the first button, relabelled to re-apply, and the second button is
                        // hidden.
                        v.find<TextView>(R.id.tv_state3).text = "退款失败"
                        v.find<TextView>(R.id.text2).setTextColorResource(R.color.c333)
                        v.find<ImageView>(R.id.imageView2).setImageResource(R.mipmap.icon_twoblack)
                        v.find<ImageView>(R.id.imageView3).setImageResource(R.mipmap.icon_threeblack)
                        v.find<TextView>(R.id.tv_aftersale_state).text = "退款失败，您可重新发起"
                        v.find<TextView>(R.id.tv_after_operat1).text = "重新发起售后"
                        v.find<LinearLayout>(R.id.ll_after_operating).visibility = View.VISIBLE
                        v.find<TextView>(R.id.tv_after_operat2).visibility = View.GONE
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.GONE
                    }
                    4 -> {
                        v.find<TextView>(R.id.tv_aftersale_state).text = "已取消"
                        v.find<LinearLayout>(R.id.ll_after_operating).visibility = View.GONE
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.GONE
                    }
                    5 -> {
                        // Under review by customer service: progress 10, with the same countdown
                        // steps as state 1 but wording about the review deadline.
                        v.find<SeekBar>(R.id.seekbar).progress = 10
                        v.find<TextView>(R.id.tv_state1).text = "客服审核中"
                        v.find<TextView>(R.id.tv_aftersale_state).text = "客服审核中"
                        val time = data.support!!.timer
                        val time_left = "您的申请会在"
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.VISIBLE
                        val time_right = "内审核完毕，逾期将自动通过"
                        v.find<TimerTextView>(R.id.tv_countdown).times = time * 1000L
                        v.find<TimerTextView>(R.id.tv_countdown).addTextToLeft(time_left)//左侧倒计时文字
                        v.find<TimerTextView>(R.id.tv_countdown).addTextToRight(time_right)//右侧倒计时文字
                        v.find<TimerTextView>(R.id.tv_countdown).modle = 0
                        if (!v.find<TimerTextView>(R.id.tv_countdown).isRun()) v.find<TimerTextView>(R.id.tv_countdown).start()
                    }
                    6 -> {
                        v.find<SeekBar>(R.id.seekbar).progress = 20
                        v.find<TextView>(R.id.tv_state1).visibility = View.INVISIBLE
                        v.find<TextView>(R.id.text2).setTextColorResource(R.color.c333)
                        v.find<ImageView>(R.id.imageView2).setImageResource(R.mipmap.icon_twoblack)
                        v.find<TextView>(R.id.tv_aftersale_state).text = "申请通过，等待买家寄回商品"
                        v.find<TextView>(R.id.tv_after_operat2).visibility = View.VISIBLE
                        val time = data.support!!.timer
                        val time_left = "请在"
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.VISIBLE
                        val time_right = "内寄回商品，逾期将自动关闭售后"
                        v.find<TimerTextView>(R.id.tv_countdown).times = time * 1000L
                        v.find<TimerTextView>(R.id.tv_countdown).addTextToLeft(time_left)//左侧倒计时文字
                        v.find<TimerTextView>(R.id.tv_countdown).addTextToRight(time_right)//右侧倒计时文字
                        v.find<TimerTextView>(R.id.tv_countdown).modle = 0
                        if (!v.find<TimerTextView>(R.id.tv_countdown).isRun()) v.find<TimerTextView>(R.id.tv_countdown).start()
                        // Only this state wires the second button, to setHeadSendBack with the
                        // model. Other states either hide it or leave it as the layout or a
                        // previous bind had it.
                        v.find<TextView>(R.id.tv_after_operat2).onClick { activity.setHeadSendBack(data) }
                    }
                    7 -> {
                        v.find<SeekBar>(R.id.seekbar).progress = 10
                        v.find<TextView>(R.id.tv_state1).text = "申请否决"
                        v.find<TextView>(R.id.text2).setTextColorResource(R.color.c333)
                        v.find<ImageView>(R.id.imageView2).setImageResource(R.mipmap.icon_twoblack)
                        v.find<TextView>(R.id.tv_aftersale_state).text = "商家否决售后申请，您可重新发起"
                        v.find<TextView>(R.id.tv_after_operat1).text = "重新发起售后"
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.GONE
                    }
                    else -> {
                        // Any supportState other than 1 to 7, such as 0 or a negative value, is
                        // shown as closed, with the close icon on the last step.
                        v.find<TextView>(R.id.text4).setTextColorResource(R.color.ea76)
                        v.find<ImageView>(R.id.imageView4).setImageResource(R.mipmap.icon_close)
                        v.find<TextView>(R.id.tv_aftersale_state).text = "售后已关闭"
                        v.find<LinearLayout>(R.id.ll_after_operating).visibility = View.GONE
                        v.find<TimerTextView>(R.id.tv_countdown).visibility = View.GONE
                    }
                }
            }
            1 -> {
                // The image path from orderDetail is appended to a fixed base address. If loading
                // fails, the goods_pic placeholder is shown instead.
                v.find<ImageView>(R.id.iv_goods_image).loadImage("http://img.shop.example/images"+data.orderDetail!!.imgUrl, error = R.mipmap.goods_pic)
                v.find<TextView>(R.id.tv_goods_title).text = data.orderDetail!!.productName
                v.find<TextView>(R.id.tv_goods_price).text = "¥" + data.orderDetail!!.productPrice
                v.find<TextView>(R.id.tv_goods_desc).text = data.orderDetail!!.spec
                v.find<TextView>(R.id.tv_goods_num).text = "x" + data.orderDetail!!.productCount
                // Each line is a span built from a label at size 24 in #333333, followed by the
                // value in default styling; spb yields the finished text.
                v.find<TextView>(R.id.tv_return_reason).text =
                    TextStorage().addText("退货原因: ", 24, "#333333")
                        .addText(data.support!!.supportWhy)
                        .spb
                v.find<TextView>(R.id.tv_directions).text =
                    TextStorage().addText("退货说明: ", 24, "#333333")
                        .addText(data.support!!.supportDetail)
                        .spb
                // Caps the flow layout at 3 lines before the photos are added.
                v.find<FlowLayout>(R.id.fl_aftersale).lineCount = 3
                // Clearing first keeps a rebind of a recycled view from stacking a second copy of
                // the photos.
                v.find<FlowLayout>(R.id.fl_aftersale)
                    .removeAllViews()
                // Each URL gets its own inflated image cell. An empty imgUrls leaves the flow
                // layout empty.
                data.support!!.imgUrls.forEach {
                    v.find<FlowLayout>(R.id.fl_aftersale)
                        .addView(inflate(activity, AfterSaleImageLayout)
                            .apply { 
                                findViewById<ImageView>(R.id.iv_up_images)
                                    .loadImageRes(it)
                            })
                }
            }
            2 -> {
                // The records list is set to a vertical layout on every bind of the footer row.
                v.find<RecyclerView>(R.id.rv_after_product)
                    .vertical()
                // A new inner adapter is built on each bind and then fed support.records. Its rows
                // all use SupportRecordLayout, since its getView ignores the type.
                v.find<RecyclerView>(R.id.rv_after_product)
                    .adapter = object: BpAdapter<SAfterSaleDetailModels.SSupport.SRecords>(){
                    override fun getView(context: Context, type: Int): View =
                        inflate(activity, SupportRecordLayout)
                    override fun onNotify(v: View, index: Int, data: SAfterSaleDetailModels.SSupport.SRecords)
                            = v.run {
                        // isClient picks the author label: true shows 自己 (self), false shows 系统
                        // (system).
                        find<TextView>(R.id.tv_consult_title).text = if(data.isClient) "自己" else "系统"
                        find<TextView>(R.id.tv_time).text = data.addTime
                        // The remark may contain </br> tags, which are turned into newlines
                        // because a plain string set on a TextView would show the tags literally.
                        find<TextView>(R.id.tv_reason).text = data.remark.replace("</br>","\n")
                    }
                }
                    .notifyDataSetChanged(data.support!!.records)
            }
        }
    }
}
