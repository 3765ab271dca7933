/*
 * Binds a Home12 community row by pushing its data list into the row's horizontal RecyclerView,
 * but only while the data's isNotify flag is set.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home12
import kotlin.Unit

class CommunityBinder(val outer: RecommendInitLambda) :
        Function4<DazzleAdapter, View, Int, Home12, Unit> by { adapter: DazzleAdapter, item: View, index: Int, data: Home12 ->
            if (data.isNotify) {
                // The list's adapter is assigned when the row view is created, so here only its
                // items are replaced.
                item.findViewById<RecyclerView>(R.id.rv_community)
                        .toBpAdapter().notifyDataSetChanged(data.data)

                // Reset so rebinding this row does not refresh the list again until the data is
                // flagged anew.
                data.isNotify = false
            }
        }
