package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.RepModel

/**
 * 返回类
 */
open class CRepModel<T>(
    val Result:T
):RepModel()
