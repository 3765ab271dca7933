/*
 * Single shared click listener whose onClick takes no action.
 */
package com.first.chujiayoupin.module.my.include

import android.view.View

object NotifyDataClickA:View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
