/*
 * Leaves the help goods detail page by a route chosen from the model's state, then finishes that
 * page.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.MHelpInfoRecord
import com.first.chujiayoupin.module.home.ui.HelpDetailsActivity
import com.first.chujiayoupin.module.home.ui.HelpFreeActivity
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity

/**
 * Opens the help details for a goods item in state 0, otherwise the free help list, then closes the page.
 */
internal class HelpDetailsClickHandler(private val activity: HelpGoodsDetailActivity) {
    operator fun invoke(view: View?) {
        // Without a model the click does nothing and the page stays open.
        val model = activity.model ?: return
        if (model.state == 0) {
            // In state 0 both ids must be non-null, or the double-bang throws before any
            // navigation.
            val data = MHelpInfoRecord(model.customHelpId!!, model.customId!!)
            // The cache key joins this activity's class name, "to", the target's class name and
            // "-data".
            Cache.putCache(activity.javaClass.name + "to" + HelpDetailsActivity::class.java.name + "-data", data)
            activity.startActivity(Intent(activity, HelpDetailsActivity::class.java))
        } else {
            activity.startActivity(Intent(activity, HelpFreeActivity::class.java))
        }
        // Runs after either start, so this page is removed from the back stack on both paths.
        activity.finish()
    }
}
