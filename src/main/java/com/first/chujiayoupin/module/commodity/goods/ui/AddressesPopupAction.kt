/*
 * Builds a coroutine click handler that opens the address popup over the goods screen. When an
 * address is picked, it is stored in selectAddress and its full address is shown in the
 * post-address label. A request then makes it the default address, and its callback sends a
 * GoodsDetails event. The popup closes right away, without waiting for that request.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.RAddressDeleteOrSetDef
import com.first.chujiayoupin.module.commodity.goods.ui.showPop
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.coroutines.experimental.CoroutineScope

internal fun GoodsLeft.addressesPopupAction(): suspend CoroutineScope.(View) -> Unit =
    {
        this@addressesPopupAction.showPop(addressesView).apply {
            // The popup's close action just dismisses, so nothing changes.
            addressesView.close { dismiss() }
            addressesView.call = {
                selectAddress = it
                v?.findViewById<TextView?>(R.id.tv_PostAddress)?.text =
                    selectAddress?.fullAdress
                load(ConnectApi::class.java).setDefAddress(RAddressDeleteOrSetDef(selectAddress?.id ?: ""))
                    .call { sendEvent(GoodsDetails()) }
                dismiss()
            }

        }
    }
