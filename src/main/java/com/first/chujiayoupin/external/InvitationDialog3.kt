/*
 * Builds the content of an invitation dialog for a bargain activity and picks which section to
 * show from type. initView inflates the layout first. Type 1 then shows the reduce-price section
 * with the remaining friend count taken from nuber. Type 2 shows the countdown section and starts
 * its timer from timermessage. Both share buttons pass the dialog and a channel code to call, then
 * dismiss it, so the caller must assign dialog before any share tap.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.external.TextStorage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MineBargainDetail

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * type 1 shows the remaining-helpers text and type 2 shows the countdown; any other value changes
 * no visibility and keeps the layout's defaults. call receives the dialog plus 1 for the 发给朋友
 * button or 2 for the 发朋友圈 button.
 */
class InvitationDialog3 (context: Context, val type: Int, val nuber: MineBargainDetail, val timermessage: Long, val call :(AppCompatDialog, type:Int)->Unit): BaseView(context){
    /**
     * Assigned by whoever shows the dialog; the close button does nothing while it is null, but
     * the share handlers force-unwrap it and throw.
     */
    var dialog:AppCompatDialog?=null


    override fun initData() {


    }

    override fun initView() {
        initContentView(R.layout.dialog_invitation_view3)
        when(type){
            1 -> {
                v!!.findViewById<FrameLayout>(R.id.fl_1).visibility= View.GONE
                v!!.findViewById<FrameLayout>(R.id.tv_show_tv).visibility= View.VISIBLE
                v!!.findViewById<RelativeLayout>(R.id.rl_time).visibility= View.GONE
                v!!.findViewById<TextView>(R.id.tv_explain).visibility= View.GONE
                v!!.findViewById<LinearLayout>(R.id.ll_reduce_price).visibility= View.VISIBLE
                // Only the count and the phrase 再砍一刀 get the #eec83f color; the other pieces use
                // TextStorage's plain defaults.
                v!!.findViewById<TextView>(R.id.tv_contiue_share).
                        setText(
                                TextStorage()
                                .addText("再邀请")
                                .addText(nuber.activityFriendsHelpDetails.surplusBargainNum.toString(),0,"#eec83f")
                                .addText("个好友帮砍，可以")
                                .addText("再砍一刀",0,"#eec83f")
                                .spb
                        )

            }
            2 -> {
                v!!.findViewById<FrameLayout>(R.id.fl_1).visibility= View.VISIBLE
                v!!.findViewById<FrameLayout>(R.id.tv_show_tv).visibility= View.GONE
                v!!.findViewById<RelativeLayout>(R.id.rl_time).visibility= View.VISIBLE
                v!!.findViewById<TextView>(R.id.tv_explain).visibility= View.VISIBLE
                v!!.findViewById<LinearLayout>(R.id.ll_reduce_price).visibility= View.GONE
                v!!.findViewById<TimerTextView>(R.id.invatation_timer).setTimes(timermessage)
                v!!.findViewById<TimerTextView>(R.id.invatation_timer).setModle(2)
                v!!.findViewById<TimerTextView>(R.id.invatation_timer).setBackColorTimer(Color.WHITE)
                v!!.findViewById<TimerTextView>(R.id.invatation_timer).setBackColorTimerS(context.resources.getColor(R.color.c666))
                v!!.findViewById<TimerTextView>(R.id.invatation_timer).setTimerSColor(Color.WHITE)
                // Starts the countdown only when isRun() reports it stopped, so running initView
                // again does not call start() on a timer already counting.
                v!!.findViewById<TimerTextView>(R.id.invatation_timer).let {
                    if(!it.isRun()) {
                        v!!.findViewById<TimerTextView>(R.id.invatation_timer).start()
                    }
                }
            }
        }
        v!!.findViewById<LinearLayout>(R.id.close_i_dialog).onClick {
            dialog?.dismiss()
        }
        //发给朋友
        v!!.findViewById<FrameLayout>(R.id.share_to_people).onClick {
            // Code 1 marks the send-to-friend button; the dialog is dismissed only after the
            // callback returns.
            call(dialog!! ,1)
            dialog?.dismiss()
        }
        //发朋友圈
        v!!.findViewById<FrameLayout>(R.id.share_friend).onClick {
            call(dialog!!,2)
            dialog?.dismiss()
        }
    }

}
