/*
 * Finds rv_allorder inside the given recycler, tells its adapter all data changed, then calls
 * reset on it.
 */
package com.first.chujiayoupin.module.my.include

import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R

internal object AllOrderRcyReset : (BMPRecyclerView) -> Unit {
    override fun invoke(recycler: BMPRecyclerView) : Unit = recycler.run {
        val rcy = findViewById<BMPRecyclerView>(R.id.rv_allorder)
        // An adapter must already be attached, or this throws.
        rcy.adapter!!.notifyDataSetChanged()
        reset()
    }
}
