package com.renlalix.base_lib.show.toast

import android.content.Context
import android.widget.Toast

/** Shows msg in a short toast; nothing for null. */
fun Context.toast(msg: String?) {
    if (msg != null) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("toastOn")
fun toast(context: Context, msg: String?) = context.toast(msg)
