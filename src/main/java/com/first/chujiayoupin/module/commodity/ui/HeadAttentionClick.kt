/*
 * On click, calls ifAttention with model's id, passing 1 when tv_atten reads "关注" and 2 for any
 * other label.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.view.View
import android.widget.TextView
import com.first.chujiayoupin.R

class HeadAttentionClick(private val activity: PersonalGrassActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (activity.findViewById<TextView>(R.id.tv_atten).text == "关注") {
            // model must be set before a click, or !! throws.
            activity.ifAttention(activity.model!!.id, 1)
        } else {
            activity.ifAttention(activity.model!!.id, 2)
        }
    }
}
