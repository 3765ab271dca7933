/*
 * Builds a dialog body that shows a QR code image made from str, inflating its layout through
 * initContentView before looking up the image view.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.ImageView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.util.createQRImage
import com.first.chujiayoupin.R
import org.jetbrains.anko.imageBitmap

class GroupDialogView(context: Context, val str: String, val call: (dialog: AppCompatDialog) -> Unit) : BaseView(context) {
    var dialog: AppCompatDialog? = null
    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.dialog_group_view)
        // str is fixed at construction, so the image encodes the value passed in.
        v?.findViewById<ImageView>(R.id.iv_code)?.imageBitmap = createQRImage(context, str)
    }

}
