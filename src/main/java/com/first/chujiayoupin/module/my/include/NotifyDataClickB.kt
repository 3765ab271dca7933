/*
 * Stateless singleton listener; clicks on any view it serves do nothing.
 */
package com.first.chujiayoupin.module.my.include

import android.view.View

object NotifyDataClickB:View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
