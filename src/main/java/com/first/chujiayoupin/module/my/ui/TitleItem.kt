/*
 * Binds a section title row: it shows the model's name, and when isStart is set, the row opens
 * MyOrderActivity and shows its arrow icon.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.NewMyModelTitle
import com.first.chujiayoupin.model.RMyGroup
import org.jetbrains.anko.sdk25.coroutines.onClick

class TitleItem(private val host: NewMyView) :
        (DazzleAdapter, View, Int, NewMyModelTitle) -> Unit {

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: NewMyModelTitle) {

        val title = item.findViewById<TextView>(R.id.new_my_title)
        title.text = data.name
        // The listener is set on every bind, but it only acts when isStart is true.
        item.onClick {
            if (data.isStart) {
                // The cache key joins the host class name, "to", the MyOrderActivity class name
                // and "-data". An RMyGroup with index 0 is stored under it before the activity is
                // started.
                Cache.putCache(host.javaClass.name
                        + "to" + MyOrderActivity::class.java.name
                        + "-data",
                        RMyGroup("我的订单", 0))
                host.context.startActivity(Intent(host.context, MyOrderActivity::class.java))
            }
        }
        // The goto icon's visibility follows the same flag, so rows with no click action show no
        // arrow.
        item.findViewById<ImageView>(R.id.new_my_title_goto).setShow(data.isStart)
    }
}
