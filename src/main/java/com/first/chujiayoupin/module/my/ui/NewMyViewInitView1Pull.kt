/*
 * Pull-load callback for rv_list that calls initData on the NewMyView reached through outer on
 * each pull.
 */
package com.first.chujiayoupin.module.my.ui

import com.renlalix.base_lib.external.BMPRecyclerView

class NewMyViewInitView1Pull(private val outer: NewMyViewInitView1) : Function1<BMPRecyclerView, Unit> {
    override operator fun invoke(v: BMPRecyclerView) {
        outer.outer.initData()
    }
}
