/*
 * Fills an invitation dialog's content view. The type argument picks one of two layouts: type 1
 * shows a price-reduction amount, and type 2 shows an invitation count with a countdown. The three
 * share buttons pass codes 1, 2 or 3 to the callback and then dismiss the dialog, so the dialog
 * field must be set before they are tapped.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AppCompatDialog
import android.view.View
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.sp.getSpData
import com.first.chujiayoupin.R
import kotlinx.android.synthetic.main.dialog_invitation_view.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class InvitationDialog(context: Context ,val type:Int,val nuber:String, val timermessage:Long,val call:(AppCompatDialog,Int)->Unit) : BaseView(context) {
    /**
     * Holds the dialog that hosts this view; it is never assigned here, and the share handlers
     * throw if it is still null.
     */
    var dialog:AppCompatDialog?=null

    override fun initData() {

    }
    // type 1 显示减价金额 2 显示邀请人数和倒计时
    override fun initView() {
        initContentView(R.layout.dialog_invitation_view)
        // Any type other than 1 or 2 keeps the layout's own visibilities and texts.
        when (type) {
            1 -> {
                v!!.fl_1.visibility = View.GONE
                // The extra text shows only when the shared-preference value "type" is 1; a
                // missing value reads as 0.
                if (context.getSpData("type", 0) == 1) {
                    v!!.tv_show_tv.visibility = View.VISIBLE
                } else {
                    v!!.tv_show_tv.visibility = View.GONE
                }
                v!!.rl_time.visibility = View.GONE
                v!!.tv_explain.visibility = View.GONE
                v!!.ll_reduce_price.visibility = View.VISIBLE
                v!!.reduce_price.text = nuber
            }
            2 -> {
                v!!.fl_1.visibility = View.VISIBLE
                v!!.tv_show_tv.visibility = View.GONE
                v!!.rl_time.visibility = View.VISIBLE
                v!!.tv_explain.visibility = View.VISIBLE
                v!!.ll_reduce_price.visibility = View.GONE
                v!!.invatation_people_nuber.text = nuber
                v!!.invatation_timer.setTimes(timermessage)
                v!!.invatation_timer.setModle(2)
                v!!.invatation_timer.setBackColorTimer(Color.WHITE)
                v!!.invatation_timer.setBackColorTimerS(context.getResources().getColor(R.color.c666))
                v!!.invatation_timer.setTimerSColor(Color.WHITE)
                    // Starts the countdown only when it is not already running, so a second
                    // initView does not start it twice.
                    if (!v!!.invatation_timer.isRun()) {
                        v!!.invatation_timer.start()
                    }
            }
            else -> {

            }
        }
        v!!.close_i_dialog.onClick {
            // Closing calls no callback, and the safe call skips dismissal while dialog is null.
            dialog?.dismiss()
        }
        v!!.share_to_people.onClick{
            // The callback receives the dialog before it is dismissed.
            call(dialog!!,1)
            dialog?.dismiss()
        }
        v!!.share_friend.onClick{
            call(dialog!!,2)
            dialog?.dismiss()
        }
        v!!.fl_share_copy.onClick{
            call(dialog!!,3)
            dialog?.dismiss()
        }
    }

}
