/*
 * Configures the rv_list recycler view under the given root view. NewMyViewInitView11 sets up its
 * adapter, and NewMyViewInitView1Pull handles pull-loads.
 */
package com.first.chujiayoupin.module.my.ui

import android.view.View
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R

class NewMyViewInitView1(val outer: NewMyView) : Function1<View, Unit> {
    override operator fun invoke(v: View) {
        v.findViewById<BMPRecyclerView>(R.id.rv_list).dazzle(NewMyViewInitView11(this))
        v.findViewById<BMPRecyclerView>(R.id.rv_list).onPullLoad(NewMyViewInitView1Pull(this))
    }
}
