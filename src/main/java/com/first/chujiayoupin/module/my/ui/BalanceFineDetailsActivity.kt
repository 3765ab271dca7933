/*
 * Shows the detail of one balance record. It reads a record id from Cache under a key built from
 * BalanceDetailsActivity's class name, "to", this class's name and "-data", then requests the
 * record through ConnectApi.balanceRecordDetail. It fills a fixed grid of label/value rows from
 * the result. initView must run first so the layout holds the views that the request callback
 * later looks up by id. Rows 1–3 are filled the same way for every record. Rows 4–7 are relabelled
 * by outType, inType and turn, and a later block overwrites what an earlier one wrote when several
 * conditions hold.
 */
package com.first.chujiayoupin.module.my.ui

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BalanceRecordDetail
import com.first.chujiayoupin.model.RBalanceRecordDetail
import com.first.chujiayoupin.service.ConnectApi

//余额明细 详情
class BalanceFineDetailsActivity () : BaseActivity() {
    /**
     * Holds the record returned by the request; it stays null until the callback runs.
     */
    var mode: BalanceRecordDetail? = null
    /**
     * Starts at 0 and is replaced in initData by the value read from the cache before the request
     * uses it.
     */
    var id: Int? = 0
    override fun initView() {
        setContentView(R.layout.activity_balance_fine_details)
        initTitle("余额明细详情")
    }

    override fun initData() {
        // The sending screen must have cached the id under exactly this key string, so both sides
        // build it from the same two class names. The cast to Int? turns a missing entry into null
        // rather than a cast error.
        id = Cache.popCache<Any>(BalanceDetailsActivity::class.java.name+"to"+this.javaClass.name+"-data") as Int?
        load(ConnectApi::class.java).balanceRecordDetail(RBalanceRecordDetail(id!!)).call {it ->
            mode=it.result
            // Row 1 shows the type name as its label and the balance appended after "¥" as its
            // value.
            findViewById<TextView>(R.id.tv_state_type1).text = mode!!.typeName
            findViewById<TextView>(R.id.tv_state1).text = TextStorage().addText("¥" + mode!!.balance).spb
            findViewById<TextView>(R.id.tv_state_type2).text = "当前状态"
            findViewById<TextView>(R.id.tv_state2).text = mode!!.stateStr
            findViewById<TextView>(R.id.tv_state_type3).text = "变更类型"
            findViewById<TextView>(R.id.tv_state3).text = mode!!.typeName
            // This is the first withdrawal layout. Row 4 gets the application time and row 6 the
            // bank, and rows 5 and 7 depend on whether stateStr contains "失败".
            if (mode!!.outType == 3 && mode!!.turn == 2){
                findViewById<TextView>(R.id.tv_state_type4).text = "提现申请时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<TextView>(R.id.tv_state_type6).text = "提现银行"
                // Only the last four characters of the card number are shown: a 10-digit number
                // ending 1234 gives bankName followed by "(1234)". With four or fewer characters,
                // row 6 keeps its layout text.
                if (mode!!.bankcardNo.length > 4){
                    findViewById<TextView>(R.id.tv_state6).text = TextStorage().addText(mode!!.bankName).addText("(" + mode!!.bankcardNo.substring(mode!!.bankcardNo.length - 4) + ")").spb
                }

                // On failure, applyTime is shown as the failure time and row 7 is revealed with
                // failReason. Otherwise row 5 shows completeTime as the arrival time.
                if (mode!!.stateStr.contains("失败")){
                    findViewById<TextView>(R.id.tv_state_type5).text = "提现失败时间"
                    findViewById<TextView>(R.id.tv_state5).text = mode!!.applyTime
                    findViewById<TextView>(R.id.tv_state_type7).text = "失败原因"
                    findViewById<TextView>(R.id.tv_state7).text = mode!!.failReason
                    findViewById<RelativeLayout>(R.id.rl_state7).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tv_state_type5).text = "提现到账时间"
                    findViewById<TextView>(R.id.tv_state5).text = mode!!.completeTime
                }
                // Row 5 is hidden while the state text contains "已提交" or "提现待到账". Its visibility
                // is set only here and in the inType == 1 block.
                findViewById<RelativeLayout>(R.id.rl_state5).visibility = if(mode!!.stateStr.contains("已提交") || mode!!.stateStr.contains("提现待到账")) View.GONE else View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_state6).visibility = View.VISIBLE
            }else if (mode!!.inType == 6 && mode!!.turn == 1){
                findViewById<TextView>(R.id.tv_state_type4).text = "提现申请时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<TextView>(R.id.tv_state_type6).text = "提现银行"
                if (mode!!.bankcardNo.length > 4){
                    findViewById<TextView>(R.id.tv_state6).text = TextStorage().addText(mode!!.bankName).addText("(" + mode!!.bankcardNo.substring(mode!!.bankcardNo.length - 4) + ")").spb
                }
                findViewById<RelativeLayout>(R.id.rl_state6).visibility = View.VISIBLE

                if (mode!!.stateStr.contains("失败")){
                    findViewById<TextView>(R.id.tv_state_type5).text = "提现失败时间"
                    findViewById<TextView>(R.id.tv_state5).text = mode!!.applyTime
                    findViewById<TextView>(R.id.tv_state_type7).text = "失败原因"
                    findViewById<TextView>(R.id.tv_state7).text = mode!!.failReason
                    findViewById<RelativeLayout>(R.id.rl_state7).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tv_state_type5).text = "提现到账时间"
                    findViewById<TextView>(R.id.tv_state5).text = mode!!.completeTime
                }
            }

            // This check and the ones below are independent ifs that run after the withdrawal
            // branches. When their condition also holds, they overwrite rows 4 and 5, and rows 6
            // and 7 for some cases.
            if (mode!!.outType == 2){
                findViewById<TextView>(R.id.tv_state_type4).text = "支付时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<TextView>(R.id.tv_state_type5).text = "订单编号"
                findViewById<TextView>(R.id.tv_state5).text = mode!!.orderNo
            }

            // Only row 4 is relabelled here, and row 5 is hidden.
            if (mode!!.inType == 1){
                findViewById<TextView>(R.id.tv_state_type4).text = "提现申请时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<RelativeLayout>(R.id.rl_state5).visibility = View.GONE
            }

            // Fills rows 4–7 with refund time, order number, refund reason and after-sales number,
            // then makes rows 6 and 7 visible.
            if (mode!!.inType == 3){
                findViewById<TextView>(R.id.tv_state_type4).text = "退款时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<TextView>(R.id.tv_state_type5).text = "订单编号"
                findViewById<TextView>(R.id.tv_state5).text = mode!!.orderNo
                findViewById<TextView>(R.id.tv_state_type6).text = "退款原因"
                findViewById<TextView>(R.id.tv_state6).text = mode!!.refundReason
                findViewById<TextView>(R.id.tv_state_type7).text = "售后单号"
                findViewById<TextView>(R.id.tv_state7).text = mode!!.supportNo
                findViewById<RelativeLayout>(R.id.rl_state6).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_state7).visibility = View.VISIBLE
            }

            // Uses the same payment-time and order-number rows as the outType == 2 case.
            if (mode!!.inType == 7){
                findViewById<TextView>(R.id.tv_state_type4).text = "支付时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<TextView>(R.id.tv_state_type5).text = "订单编号"
                findViewById<TextView>(R.id.tv_state5).text = mode!!.orderNo
            }

            // Mirrors the inType == 3 case without row 7, whose text and visibility are left
            // unchanged.
            if (mode!!.inType == 2){
                findViewById<TextView>(R.id.tv_state_type4).text = "退款时间"
                findViewById<TextView>(R.id.tv_state4).text = mode!!.addTime
                findViewById<TextView>(R.id.tv_state_type5).text = "订单编号"
                findViewById<TextView>(R.id.tv_state5).text = mode!!.orderNo
                findViewById<TextView>(R.id.tv_state_type6).text = "退款原因"
                findViewById<TextView>(R.id.tv_state6).text = mode!!.refundReason
                findViewById<RelativeLayout>(R.id.rl_state6).visibility = View.VISIBLE
            }
        }
    }
}
