/*
 * Extension functions on BalanceFineDetailsActivity that fill the labels and values of detail rows
 * 4 to 7 from the activity's mode record. Each function checks outType, inType and sometimes turn,
 * and writes nothing unless its code matches. mode is force-unwrapped everywhere, so it must be
 * set before any of these run. All of them write to the same views, so when several apply, the
 * last call wins. Rows 6 and 7 are only ever made visible here and never hidden, so their default
 * visibility comes from the layout.
 */
package com.first.chujiayoupin.module.my.include

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.external.TextStorage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.my.ui.BalanceFineDetailsActivity

/**
 *@Description: 餘額適配明細mode
 */

fun BalanceFineDetailsActivity.setFailState() {

        //有失败字样
            if (mode!!.stateStr.contains("失败")) {
                findViewById<TextView>(R.id.tv_state_type5).text="提现失败时间"
                findViewById<TextView>(R.id.tv_state5).text=mode!!.applyTime
                findViewById<TextView>(R.id.tv_state_type7).text="失败原因"
                findViewById<TextView>(R.id.tv_state7).text=mode!!.failReason
                findViewById<RelativeLayout>(R.id.rl_state7).visibility=View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_state_type5).text="提现到账时间"
                findViewById<TextView>(R.id.tv_state5).text=mode!!.completeTime
            }

}

fun BalanceFineDetailsActivity.setConsumption(){
    if(mode!!.outType==2){
        findViewById<TextView>(R.id.tv_state_type4).text="支付时间"
        findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime
        findViewById<TextView>(R.id.tv_state_type5).text="订单编号"
        findViewById<TextView>(R.id.tv_state5).text=mode!!.orderNo
    }
}

fun BalanceFineDetailsActivity.setReward(){
    // This branch reuses row 4 for the time and hides row 5 entirely. It runs only for inType 1.
    if(mode!!.inType==1){
        findViewById<TextView>(R.id.tv_state_type4).text="提现申请时间"
        findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime
        findViewById<RelativeLayout>(R.id.rl_state5).visibility=View.GONE
    }
}

fun BalanceFineDetailsActivity.setRefund(){
    // This branch fills all four rows and reveals rows 6 and 7, which hold refundReason and
    // supportNo.
    if(mode!!.inType==3){
        findViewById<TextView>(R.id.tv_state_type4).text="退款时间"
        findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime
        findViewById<TextView>(R.id.tv_state_type5).text="订单编号"
        findViewById<TextView>(R.id.tv_state5).text=mode!!.orderNo

        findViewById<TextView>(R.id.tv_state_type6).text="退款原因"
        findViewById<TextView>(R.id.tv_state6).text=mode!!.refundReason

        findViewById<TextView>(R.id.tv_state_type7).text="售后单号"
        findViewById<TextView>(R.id.tv_state7).text=mode!!.supportNo
        findViewById<RelativeLayout>(R.id.rl_state6).visibility=View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_state7).visibility=View.VISIBLE
    }
}

fun BalanceFineDetailsActivity.setSales(){
    if(mode!!.inType==7){
        findViewById<TextView>(R.id.tv_state_type4).text="支付时间"
        findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime
        findViewById<TextView>(R.id.tv_state_type5).text="订单编号"
        findViewById<TextView>(R.id.tv_state5).text=mode!!.orderNo


    }
}

fun BalanceFineDetailsActivity.setBalanceRefund(){
    // This branch is like setRefund but without the support number, so only row 6 is revealed. Row
    // 7 keeps whatever visibility it already had.
    if(mode!!.inType==2){
        findViewById<TextView>(R.id.tv_state_type4).text="退款时间"
        findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime

        findViewById<TextView>(R.id.tv_state_type5).text="订单编号"
        findViewById<TextView>(R.id.tv_state5).text=mode!!.orderNo

        findViewById<TextView>(R.id.tv_state_type6).text="退款原因"
        findViewById<TextView>(R.id.tv_state6).text=mode!!.refundReason
        findViewById<RelativeLayout>(R.id.rl_state6).visibility=View.VISIBLE

    }
}


fun BalanceFineDetailsActivity.setWithDraw(){
    // Withdrawals appear either as an outgoing record (outType 3 with turn 2) or as an incoming
    // one (inType 6 with turn 1). Both fill the rows the same way.
    if(mode!!.outType==3){
        if (mode!!.turn==2){
            findViewById<TextView>(R.id.tv_state_type4).text="提现申请时间"
            findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime

            findViewById<TextView>(R.id.tv_state_type6).text="提现银行"
            //银行卡号只显示后四位
            if(mode!!.bankcardNo.length>4)
            findViewById<TextView>(R.id.tv_state6).text=TextStorage().addText(mode!!.bankName).addText("(${mode!!.bankcardNo.substring(mode!!.bankcardNo.length-4)})").spb

            if (mode!!.stateStr.contains("失败")){
                findViewById<TextView>(R.id.tv_state_type5).text="提现失败时间"
                findViewById<TextView>(R.id.tv_state5).text=mode!!.applyTime
                findViewById<TextView>(R.id.tv_state_type7).text="失败原因"
                findViewById<TextView>(R.id.tv_state7).text=mode!!.failReason
                findViewById<RelativeLayout>(R.id.rl_state7).visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_state_type5).text="提现到账时间"
                findViewById<TextView>(R.id.tv_state5).text=mode!!.completeTime
            }

            // This is evaluated after the failure branch. Row 5 is hidden while the state text
            // contains "已提交" or "提现待到账", and shown otherwise, including on failure.
            findViewById<RelativeLayout>(R.id.rl_state5).visibility=
            if(mode!!.stateStr.contains("已提交")||mode!!.stateStr.contains("提现待到账"))
                View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_state6).visibility=View.VISIBLE
            // Returns so the incoming-withdrawal branch below is skipped. Since turn is 2 here,
            // that branch's turn==1 test would fail anyway.
            return
        }
    }
    // Unlike the outgoing branch, this one never changes row 5's visibility.
    if(mode!!.inType==6){
        if (mode!!.turn==1)
        {
            findViewById<TextView>(R.id.tv_state_type4).text="提现申请时间"
            findViewById<TextView>(R.id.tv_state4).text=mode!!.addTime

            findViewById<TextView>(R.id.tv_state_type6).text="提现银行"
            //银行卡号只显示后四位
            if(mode!!.bankcardNo.length>4)
                findViewById<TextView>(R.id.tv_state6).text=TextStorage().addText(mode!!.bankName).addText("(${mode!!.bankcardNo.substring(mode!!.bankcardNo.length-4)})").spb
            findViewById<RelativeLayout>(R.id.rl_state6).visibility=View.VISIBLE


            if (mode!!.stateStr.contains("失败")){
                findViewById<TextView>(R.id.tv_state_type5).text="提现失败时间"
                findViewById<TextView>(R.id.tv_state5).text=mode!!.applyTime
                findViewById<TextView>(R.id.tv_state_type7).text="失败原因"
                findViewById<TextView>(R.id.tv_state7).text=mode!!.failReason
                findViewById<RelativeLayout>(R.id.rl_state7).visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_state_type5).text="提现到账时间"
                findViewById<TextView>(R.id.tv_state5).text=mode!!.completeTime
            }
        }
    }

}
