/*
 * Fills the personal page header from a loaded author record and sets up its click handlers. The
 * result is stored on the activity's model first, and every later read goes through that field, so
 * the activity's other handlers see the same record. The follow button's label is chosen from
 * isAttention, and its style is then picked by comparing that label, so the two branches must
 * change together.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.Masters
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class PersonalGrassHeadBinder(private val activity: PersonalGrassActivity) : (CRepModel<Masters>) -> Unit {
    override fun invoke(rep: CRepModel<Masters>) {
        // Stored before anything else because every following line and the approve click read the
        // record back through model.
        activity.model = rep.result
        activity.findViewById<RoundImageView>(R.id.riv_grass_pic).loadImage(activity.model!!.headPortrait, error = R.mipmap.ic_default_head)
        activity.findViewById<TextView>(R.id.tv_title).text = activity.model!!.nickName
        activity.findViewById<TextView>(R.id.tv_attention).text = activity.model!!.attentionCount.toString()
        // The follow button is hidden when the record is the viewer's own.
        activity.findViewById<TextView>(R.id.tv_atten).setShow(!activity.model!!.isSelf)
        activity.findViewById<TextView>(R.id.tv_Fan_num).text = activity.model!!.fansCount.toString()
        activity.findViewById<TextView>(R.id.tv_num).text = activity.model!!.praiseCount.toString()
        // 0 means not followed; any other value shows the followed label.
        activity.findViewById<TextView>(R.id.tv_atten).text = if (activity.model!!.isAttention == 0) "关注" else "已关注"

        // Compares the label set just above: for example isAttention 1 gives 已关注 and the grey
        // framed style, and 0 gives 关注 with the red border.
        if (activity.findViewById<TextView>(R.id.tv_atten).text == "已关注") {
            activity.findViewById<TextView>(R.id.tv_atten).setBackgroundResource(R.drawable.r_frame_black_bg)
            activity.findViewById<TextView>(R.id.tv_atten).textColorResource = R.color.c999
        } else {
            activity.findViewById<TextView>(R.id.tv_atten).setBackgroundResource(R.drawable.r_red_border2)
            activity.findViewById<TextView>(R.id.tv_atten).textColorResource = R.color.ed7d
        }
        activity.findViewById<TextView>(R.id.tv_atten).onClick { HeadAttentionClick(activity)(it) }
        activity.findViewById<LinearLayout>(R.id.ll_atten).onClick { HeadFocusClick(activity)(it) }
        activity.findViewById<RelativeLayout>(R.id.rl_fans).onClick { HeadFanClick(activity)(it) }
        activity.findViewById<RelativeLayout>(R.id.rl_approve).onClick {
            // Passes the author id to ApproveActivity through Cache under a key built from both
            // class names plus -data, stored before the activity starts.
            Cache.putCache(activity.javaClass.name + "to" + ApproveActivity::class.java.name + "-data", activity.model!!.id)
            activity.startActivity(Intent(activity, ApproveActivity::class.java))
        }
    }
}
