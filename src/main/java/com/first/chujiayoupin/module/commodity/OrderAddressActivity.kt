/*
 * Shows delivery addresses in a vertical list whose rows can be edited, deleted or made the
 * default through helpers from the include package. initData reads an address list cached by the
 * order-filling screen and starts pullAddress. A non-null cached list switches the screen into
 * selection mode, where tapping a row posts that address on the event bus and closes. Address
 * events handled by onEvent trigger pullAddress again, except those with one specific customerId.
 */
package com.first.chujiayoupin.module.commodity

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.module.commodity.include.delete
import com.first.chujiayoupin.module.commodity.include.pullAddress
import com.first.chujiayoupin.module.commodity.include.setDef
import com.first.chujiayoupin.module.commodity.include.updata
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity
import com.first.chujiayoupin.module.main.ReplaceView
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_order_address.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderAddressActivity : BaseActivity() {
    var model: List<OrderConfirm.RepAddresse>? = null
    val replace by lazy { ReplaceView() }
    override fun initData() {
        // The key joins both class names with "to" and "-data", so it must match the key the
        // order-filling screen stored the list under.
        model = Cache.popCache(FillOrderActivity::class.java.name + "to" + this.javaClass.name + "-data") as List<OrderConfirm.RepAddresse>?
        isSelect = model != null
        pullAddress()
    }

    var isSelect = false
    @Subscribe
    fun onEvent(data: OrderConfirm.RepAddresse) {
        // Events carrying this customerId are skipped, so posting one does not reload the list.
        if (data.customerId != "-0x1101") {
            pullAddress()
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_order_address)
        initTitle("收货地址")
        rv_address.vertical()
        // Listeners are set again on every bind, so each one always uses the address currently
        // shown in that row.
        rv_address.adapter = object : BpAdapter<OrderConfirm.RepAddresse>() {
            override fun getView(context: Context, type: Int): View {
                return inflate(this@OrderAddressActivity) { R.layout.order_item }
            }

            override fun onNotify(v: View, index: Int, data: OrderConfirm.RepAddresse) {
                v.find<ImageView>(R.id.iv_address_def).isSelected = data.isDefault
                v.find<TextView>(R.id.tv_name).text = data.name
                v.find<TextView>(R.id.tv_phone).text = data.phone
                v.find<TextView>(R.id.tv_address).text = data.fullAdress
                v.find<TextView>(R.id.tv_edit).onClick {
                    updata(data)
                }
                v.find<TextView>(R.id.tv_delete).onClick {
                    delete(data.id)
                }
                v.find<LinearLayout>(R.id.default_address).onClick {
                    // The address is also posted as an event, and onEvent reloads the list for it
                    // unless its customerId is the skipped one.
                    setDef(data.id)
                    sendEvent(data)
                }
                v.onClick {
                    if (isSelect) {
                        sendEvent(data)
                        finish()
                    }
                }
                if (data.isDefault) {
                    v.find<TextView>(R.id.iv_address_hint).text = "默认地址"
                } else {
                    v.find<TextView>(R.id.iv_address_hint).text = "设为默认"
                }
            }
        }
        bt_add_address.onClick {
            // Called with no address, unlike the edit action, which passes the row's data.
            updata()
        }
    }
}
