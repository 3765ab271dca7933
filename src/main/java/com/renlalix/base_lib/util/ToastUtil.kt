/*
 * Shows a non-null message in a short toast on the given context.
 */
package com.renlalix.base_lib.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun toast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
