/*
 * Fills a home-page coudan row from a Home7 item when a DazzleAdapter invokes it, and makes both
 * images open CollectPrefectureActivity. The context it uses comes from outer.outer, the enclosing
 * lambda's owner.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home7
import org.jetbrains.anko.sdk25.coroutines.onClick

// Binds the two coudan entries only while the item is flagged for refresh, then clears the flag.
internal class CoudanBinder(private val outer: CoudanInitLambda) : (DazzleAdapter, View, Int, Home7) -> Unit {
    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home7) {
        if (data.isNotify) {
            // The recommend label lets the click handlers take the context from outer.outer, since
            // a bare context inside item.apply would resolve to the item view's own.
            outer.outer.apply recommend@{
                item.apply {
                    // The list must hold at least two entries; otherwise indexing throws.
                    item.findViewById<ImageView>(R.id.iv_home_coudan_img1).loadImageRes(data.coudanItem[0].imgUrl)
                    item.findViewById<TextView>(R.id.tv_home_coudan_activity1).text = data.coudanItem[0].activityName
                    // Both click handlers start the same activity with no extras, so either entry
                    // leads to the same screen.
                    item.findViewById<ImageView>(R.id.iv_home_coudan_img1).onClick {
                        this@recommend.context.startActivity(Intent(this@recommend.context, CollectPrefectureActivity::class.java))
                    }
                    item.findViewById<ImageView>(R.id.iv_home_coudan_img2).loadImageRes(data.coudanItem[1].imgUrl)
                    item.findViewById<TextView>(R.id.tv_home_coudan_activity2).text = data.coudanItem[1].activityName
                    item.findViewById<ImageView>(R.id.iv_home_coudan_img2).onClick {
                        this@recommend.context.startActivity(Intent(this@recommend.context, CollectPrefectureActivity::class.java))
                    }
                }
            }
            // Clearing the flag makes later binds of the same data skip the view lookups and image
            // loads until isNotify is set again.
            data.isNotify = false
        }
    }
}
