/*
 * Extension functions on OrderAddressActivity that manage the address list. pullAddress loads
 * addresses from ConnectApi into model and redraws them through initAddressList. setDef and delete
 * each send a request and then call pullAddress, so the list is reloaded from the server rather
 * than edited locally. updata and the empty-list path pass data to OrderNewAddressActivity through
 * Cache before starting it.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.RAddressDeleteOrSetDef
import com.first.chujiayoupin.module.commodity.OrderAddressActivity
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.dip

/**
 * 地址展示
 */
fun OrderAddressActivity.initAddressList() {
    // A null list and an empty list are both treated as having no addresses.
    if (model != null && model!!.isNotEmpty()) {
        replace?.reset()
        findViewById<RecyclerView>(R.id.rv_address).toBpAdapter().notifyDataSetChanged(model!!)
    } else {
        // In selection mode, an empty list sends the user straight to the new-address screen;
        // otherwise an image placeholder replaces the list.
        if (isSelect) {
            // Unlike updata, this caches the activity itself, under a key built from this class's
            // name and the target's name.
            Cache.putCache("${this.javaClass.name}to${OrderNewAddressActivity::class.java.name}-data", this)
            startActivity(Intent(this, OrderNewAddressActivity::class.java))
        } else {
            replace.replace(findViewById<RecyclerView>(R.id.rv_address), R.mipmap.address_not_find)
        }
    }
}

fun OrderAddressActivity.setDef(id: String) {
    load(ConnectApi::class.java).setDefAddress(RAddressDeleteOrSetDef(id)).call {
        toast("设置成功")
        pullAddress()
    }
}

fun OrderAddressActivity.updata(address: OrderConfirm.RepAddresse? = null) {
    if (address != null) {
        // With a null address nothing is cached, and the new-address screen opens without data.
        Cache.putCache("${this.javaClass.name}to${OrderNewAddressActivity::class.java.name}-data", address)
    }
    startActivity(Intent(this, OrderNewAddressActivity::class.java))
}

/**
 * 删除地址
 */
fun OrderAddressActivity.delete(id: String) {
    val hintDialog = HintDialogView(this, "删除地址", "是否确认删除地址？") {
        // the request is bound to the confirmation dialog
        load(ConnectApi::class.java).deleteAddress(RAddressDeleteOrSetDef(id)).call {
            toast("删除成功")
            pullAddress()
            dismiss()
            this@delete.dissmissDialog()
        }
    }
    // The dialog is shown at 500 by 400 dp, and the returned dialog is stored on the view.
    hintDialog.dialog = hintDialog.showDialog(dip(500), dip(400)) {
    }
}

/**
 * 更新本地地址列表
 */
fun OrderAddressActivity.pullAddress() {
    load(ConnectApi::class.java).myaddress().call {
        this@pullAddress.model = result.addresses
        initAddressList()
    }
}
