/*
 * Builds the content of a bargain-invitation dialog from a MineBargainDetail and shows one of two
 * layouts depending on type. A type of 1 fills in the share-progress texts, and a type of 2 sets
 * up and starts the countdown from timermessage. Any other type leaves the layout's default
 * visibility. The host must assign dialog before the buttons are used: close dismisses it, and
 * share first passes it to call with code 1.
 */
package com.first.chujiayoupin.external

import android.annotation.SuppressLint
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

@SuppressLint("SetTextI18n")
class InvitationDialog2(context: Context, val type: Int, val model: MineBargainDetail,
                        val timermessage: Long, val call: (AppCompatDialog, onClickType: Int) -> Unit) : BaseView(context){
    /**
     * Stays null until the caller sets it. Close tolerates null, but share unwraps it with !!, so
     * it must be set before share is tapped.
     */
    var  dialog : AppCompatDialog? = null
    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.dialog_invitation_view2)
        // type 1 shows the group share progress, type 2 shows the countdown timer
        when(type){
            1->{
                getV()!!.findViewById<FrameLayout>(R.id.fl_1).visibility = View.GONE
                getV()!!.findViewById<FrameLayout>(R.id.tv_show_tv).visibility = View.VISIBLE
                getV()!!.findViewById<RelativeLayout>(R.id.rl_time).visibility = View.GONE
                getV()!!.findViewById<TextView>(R.id.tv_explain).visibility = View.GONE
                // INVISIBLE keeps the row's space in the layout, while GONE in type 2 removes it.
                getV()!!.findViewById<LinearLayout>(R.id.ll_reduce_price).visibility = View.INVISIBLE
                // With oneNum 2 and oneNumCount 5, the colored part reads "2/5".
                getV()!!.findViewById<TextView>(R.id.tv_qun_num).text =
                    TextStorage().addText("分享群聊进度：").addText("${model.activityFriendsHelpDetails.oneNum}/${model.activityFriendsHelpDetails.oneNumCount}",textColor = "#eb7a7a").spb
                // The remaining count is oneNumCount minus oneNum, so the same 2 and 5 give 3 more
                // group chats.
                getV()!!.findViewById<TextView>(R.id.tv_share_continue).text =
                    TextStorage().addText("继续分享${model.activityFriendsHelpDetails.oneNumCount - model.activityFriendsHelpDetails.oneNum}个群聊，再").addText("多砍${model.activityFriendsHelpDetails.shareOnePrice}元",textColor = "#eec83f").spb

            }
            2->{
                getV()!!.findViewById<FrameLayout>(R.id.fl_1).visibility = View.VISIBLE
                getV()!!.findViewById<FrameLayout>(R.id.tv_show_tv).visibility = View.GONE
                getV()!!.findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                getV()!!.findViewById<TextView>(R.id.tv_explain).visibility = View.VISIBLE
                getV()!!.findViewById<LinearLayout>(R.id.ll_reduce_price).visibility = View.GONE
                getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).setTimes(timermessage)
                getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).modle = 2
                getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).setBackColorTimer(Color.WHITE)
                getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).setBackColorTimerS(context.resources.getColor(R.color.c666))
                getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).setTimerSColor(Color.WHITE)
                // The timer is started only when isRun reports it is not already running.
                if(!getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).isRun){
                    getV()!!.findViewById<TimerTextView>(R.id.invatation_timer).start()
                }
            }
        }
        getV()!!.findViewById<LinearLayout>(R.id.close_i_dialog).onClick {
            dialog?.dismiss()
        }
        getV()!!.findViewById<FrameLayout>(R.id.share_to_people).onClick {
            // The callback gets the dialog before dismiss runs, so it can still act on the shown
            // dialog.
            call(dialog!!,1)
            dialog?.dismiss()
        }
    }
}
