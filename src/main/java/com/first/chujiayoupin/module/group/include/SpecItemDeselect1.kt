/*
 * Acts as a click handler that takes the captured spec item out of its selected state and greys
 * out its name text.
 */
package com.first.chujiayoupin.module.group.include

import android.view.View
import android.widget.TextView

import com.renlalix.base_lib.view.getAColor
import com.first.chujiayoupin.R

import org.jetbrains.anko.textColor

class SpecItemDeselect1(private val specItem: View) : (View) -> Unit {
  override fun invoke(view: View) {
    // The spec item and its name TextView are each unselected, so state-based styling on either
    // reverts.
    specItem.findViewById<TextView>(R.id.tv_spec_name).isSelected = false
    specItem.isSelected = false
    // The grey is resolved through the clicked view's context, not the spec item's.
    specItem.findViewById<TextView>(R.id.tv_spec_name)
        .textColor = view.context.getAColor(R.color.c999)
  }
}
