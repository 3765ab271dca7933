/*
 * A View callback that returns one spec item to its unselected state.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.view.getAColor
import com.first.chujiayoupin.R

/**
 * Deselects the captured item and its label and sets the label color c999; root only supplies the
 * context.
 */
class GoodsSpecsFreeItem2Action(private val specItem: View): (View)->Unit {

    override fun invoke(root: View) {
        specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = false

        specItem.isSelected = false
        specItem.findViewById<TextView>(R.id.tv_spec_name).setTextColor(root.context.getAColor(R.color.c999))
    }
}
