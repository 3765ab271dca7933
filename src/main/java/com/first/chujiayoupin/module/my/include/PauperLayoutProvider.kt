/*
 * Singleton function object that returns the my_pauper_layout resource id on each call.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.R

object PauperLayoutProvider:()->Int {
    override fun invoke(): Int {
        return R.layout.my_pauper_layout
    }
}
