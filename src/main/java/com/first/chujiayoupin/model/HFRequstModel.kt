/*
 * Holds ProductId, SpecId, AddressId and IsApp as strings in a ReqModel subclass.
 */
package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.ReqModel

data class HFRequstModel(
    val ProductId: String,
    val SpecId: String,
    val AddressId: String,
    val IsApp: String
) : ReqModel()
