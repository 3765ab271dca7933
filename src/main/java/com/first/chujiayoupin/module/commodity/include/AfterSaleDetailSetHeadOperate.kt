/*
 * Extension on AfterSaleDetailActivity that picks an action by the current text of the
 * tv_after_operat1 label in the given view. "撤销申请" asks for confirmation before calling
 * applyCancel. "重新发起售后" copies the order details into orderModel, caches it, and moves on to
 * AfterSaleTypeActivity.
 */
package com.first.chujiayoupin.module.commodity.include

import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.module.commodity.ui.AfterSaleDetailActivity
import com.first.chujiayoupin.module.commodity.ui.AfterSaleTypeActivity
import org.jetbrains.anko.dip
import android.content.Intent

fun AfterSaleDetailActivity.setHeadOperate(vs: View, data: SAfterSaleDetailModels) {
    // The when has no else branch, so any other label text does nothing.
    when {
        vs.findViewById<TextView>(R.id.tv_after_operat1).text.toString() == "撤销申请" -> {
            HintDialogView(this, "撤销申请", "是否确认撤销申请？") {
                applyCancel()
                dismiss()
                this.dismiss()
            }.apply {
                // The dialog is sized dip(500) by dip(400) in the activity's density.
                dialog = showDialog(this@setHeadOperate.dip(500), this@setHeadOperate.dip(400)) {}
            }
        }
        vs.findViewById<TextView>(R.id.tv_after_operat1).text.toString() == "重新发起售后" -> {
            // orderModel!! throws if orderModel is null, before anything is cached.
            orderModel!!.orderNo = data.orderDetail.orderNo
            orderModel!!.id = data.orderDetail.id
            orderModel!!.imgUrl = data.orderDetail.imgUrl
            orderModel!!.productName = data.orderDetail.productName
            orderModel!!.productPrice = data.orderDetail.productPrice
            orderModel!!.spec = data.orderDetail.spec
            orderModel!!.productCount = data.orderDetail.productCount

            // The cache key joins both fully qualified class names, as in "<detail class>to<type
            // class>-data".
            orderModel?.let { Cache.putCache("${this::class.java.name}to${AfterSaleTypeActivity::class.java.name}-data", it) }
            startActivity(Intent(this, AfterSaleTypeActivity::class.java))
            // Finishing removes this detail screen from the back stack.
            finish()
        }

    }

}
