/*
 * Builds the refund list screen by flattening groups and their children into one list of RepModel
 * rows and showing it in a vertical BMPRecyclerView through a BpAdapter. Group rows use a title
 * layout, child rows use an item layout, and tapping any row opens AfterSaleRecordActivity.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.model.RepModel
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.ui.AfterSaleRecordActivity
import com.first.chujiayoupin.module.commodity.ui.RefundsActivity
import com.first.simplel.model.TestRepModel
import com.first.simplel.model.TestRepModel1
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

fun RefundsActivity.initRcy() {
    findViewById<BMPRecyclerView>(R.id.recycle_refunds).vertical()
    // This is two groups, the first with three children and the second with one, so the flattened
    // list below has six rows.
    val testList = listOf(TestRepModel(listOf(TestRepModel1(), TestRepModel1(), TestRepModel1())), TestRepModel(listOf(TestRepModel1())))
    // Flatten each group followed by its children into one list
    val tempItem = mutableListOf<RepModel>()
    testList.forEach {
        tempItem.add(it)
        it.list.forEach {
            tempItem.add(it)
        }
    }

    findViewById<BMPRecyclerView>(R.id.recycle_refunds).setAdapter(object : BpAdapter<RepModel>() {
        // The layout type is chosen by the row's class, so the six rows map to types 0, 1, 1, 1,
        // 0, 1, and any other class falls back to the title type.
        override fun getItemViewType(position: Int): Int {
            return when {
                currentPosition(position) is TestRepModel -> 0
                currentPosition(position) is TestRepModel1 -> 1
                else -> 0
            }
        }

        override fun getView(context: Context, type: Int): View {
            return when (type) {
                0 -> (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_refunds_title, null)
                1 -> (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_refunds, null)
                else -> context.inflate { R.layout.layout_my }
            }
        }

        // Index and data are ignored, so every row, titles included, gets the same click handler;
        // this@initRcy supplies the activity as the Intent's Context.
        override fun onNotify(v: View, index: Int, data: RepModel) {
            v.onClick {
                startActivity(Intent(this@initRcy, AfterSaleRecordActivity::class.java))
            }
        }
    }.notifyDataSetChanged(tempItem))
}
