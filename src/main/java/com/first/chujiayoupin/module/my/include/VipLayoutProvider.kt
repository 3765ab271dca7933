/*
 * Singleton function object returning the my_vip_layout resource id each time it is called.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.R

object VipLayoutProvider:()->Int {
    override fun invoke(): Int {
        return R.layout.my_vip_layout
    }
}
