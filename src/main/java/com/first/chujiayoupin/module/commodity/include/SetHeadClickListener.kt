/*
 * View callback whose invoke ignores the view and does nothing.
 */
package com.first.chujiayoupin.module.commodity.include

import android.view.View

object SetHeadClickListener : (View) -> Unit {

	override fun invoke(p1: View) {
	}
}
