/*
 * Click handler that takes the clicked view and does nothing with it.
 */
package com.first.chujiayoupin.module.commodity.include

import android.view.View

internal val orderDetailsBottomWayClick = {
    it: View ->
}
