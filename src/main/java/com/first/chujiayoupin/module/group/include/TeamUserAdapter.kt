/*
 * Binds group-buy user entries to item_team rows in the GroupLeftView's team list. For each row it
 * loads the avatar and nickname, shows how many people are still missing, and starts a
 * TimerTextView countdown from the entry's end time. Tapping the join button either passes the
 * entry's id to the host view's specificationView and opens spec selection, or shows a toast when
 * the entry cannot be joined.
 */
package com.first.chujiayoupin.module.group.include

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.TimerTextView
import com.first.chujiayoupin.model.GroupDetailInfo
import com.first.chujiayoupin.module.group.ui.GroupLeftView
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class TeamUserAdapter(private val groupLeftView: GroupLeftView) : BpAdapter<GroupDetailInfo.GroupUserInfo>() {
    override fun getView(context: Context, type: Int): View = context.inflate { R.layout.item_team }

    // Only the first two open teams get rows, so no row stays unbound
    override fun getItemCount() = Math.min(list.size, 2)

    override fun onNotify(v: View, index: Int, data: GroupDetailInfo.GroupUserInfo) {
        // Only the first two open teams are shown
        if (index < 2) {
            v.find<RoundImageView>(R.id.riv_team_pic).loadImage(data.headUrl, R.mipmap.ic_default_head)
            v.find<TextView>(R.id.tv_name).text = data.wxNickname
            v.find<TextView>(R.id.tv_remain).text = "还差${data.remain}人成团"
            v.find<TimerTextView>(R.id.tv_time).setTimes(data.ends)
            v.find<TimerTextView>(R.id.tv_time).setBackColorTimer(0)
            v.find<TimerTextView>(R.id.tv_time).setBackColorTimerS(0)
            v.find<TimerTextView>(R.id.tv_time).setModle(3)


            // Starting only when the timer is not already running keeps a rebind of the same row
            // from starting it a second time.
            if (!v.find<TimerTextView>(R.id.tv_time).isRun()) {

               v.find<TimerTextView>(R.id.tv_time).start()
            }
            // The click listener is set again on each bind, so it reads the data of the entry
            // currently bound to this row.
            v.find<TextView>(R.id.tv_go_team).onClick {
                if (data.canJoin) {
                    // The team id is stored on the spec view before selectSpec(2) runs, so it is
                    // already in place when spec selection opens.
                    groupLeftView.specificationView.groupBuyId = data.id
                    groupLeftView.selectSpec(2)

                } else {
                    Toast.makeText(groupLeftView.context, "这个商品仅限新用户参团，您是老用户，可以去开团哦！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
