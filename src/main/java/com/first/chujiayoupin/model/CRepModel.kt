package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.RepModel

/**
 * 返回类; Result is the spelling some readers use.
 */
open class CRepModel<T>(
    val result:T
):RepModel() {
    val Result: T
        @JvmName("getResultAlias") get() = result
}
