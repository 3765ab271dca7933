/*
 * Supplies a View click handler that does nothing when invoked.
 */
package com.first.chujiayoupin.module.group.include

import android.view.View

internal object NoOpViewClick : (View) -> Unit {
  override fun invoke(p1: View) {
  }
}
