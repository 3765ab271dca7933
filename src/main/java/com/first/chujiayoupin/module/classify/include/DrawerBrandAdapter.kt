package com.first.chujiayoupin.module.classify.include

import android.content.Context
import android.view.View
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.TinyProductBrand
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class DrawerBrandAdapter(private val activity: ClassifyCommActivity) : BpAdapter<TinyProductBrand>() {
    override fun getView(context: Context, type: Int): View {
        return context.inflate { R.layout.classify_drawer_item }
    }

    /**
     * Binding a selected row adds its id to activity.brandIdIn when it is not already there, so
     * the selection set keeps the ids of rows that are not bound.
     */
    override fun onNotify(v: View, index: Int, data: TinyProductBrand) {
        when {
            activity.pindexList[index] == true -> {
                v.findViewById<TextView>(R.id.tv_brands_name)!!.textColorResource = R.color.ea7b
                if (!activity.brandIdIn.contains(data.id)) activity.brandIdIn.add(data.id)
            }
            else -> v.findViewById<TextView>(R.id.tv_brands_name)!!.textColorResource = R.color.c666
        }
        v.onClick {
            // Removed before toggling off; the rebind adds the id of a row that becomes
            // selected.
            if (activity.pindexList[index] == true) activity.brandIdIn.remove(data.id)
            activity.pindexList.put(index, !(activity.pindexList[index] == true))
            notifyDataSetChanged()
        }
        v.findViewById<TextView>(R.id.tv_brands_name)?.text = data.brandName
    }
}
