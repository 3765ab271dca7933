/*
 * Binds a sale-subject row. It refreshes the row's product list, loads the subject image and makes
 * that image open GoodsSubjectActivity. The work is redone only when the view last showed a
 * different activityId or when the data is flagged with isNotify.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home13
import com.first.chujiayoupin.model.SubjectData
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSubjectActivity
import kotlin.Unit
import org.jetbrains.anko.sdk25.coroutines.onClick

class SubjectBinder(val outer: RecommendInitLambda) :
        Function4<DazzleAdapter, View, Int, Home13, Unit> by { adapter: DazzleAdapter, item: View, index: Int, data: Home13 ->
            if (item.tag != data.data.activityId || data.isNotify) {
                item.tag = data.data.activityId

                item.findViewById<RecyclerView>(R.id.rv_sale_product)
                        .toBpAdapter().notifyDataSetChanged(data.data.productList)
                item.findViewById<ImageView>(R.id.iv_sale_bg).loadImageRes(data.data.imgUrl)
                // The listener is replaced on each refresh, so it carries the current subject.
                item.findViewById<ImageView>(R.id.iv_sale_bg).onClick {
                    val view = outer.outer
                    // the target activity reads the subject from the cache under this key
                    Cache.putCache(view.javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data",
                            SubjectData(data.data.activityId, data.data.activityName))
                    view.context.startActivity(Intent(view.context, GoodsSubjectActivity::class.java))
                }

                // Once the flag is cleared, only a change of activityId triggers the next refresh.
                data.isNotify = false
            }
        }
