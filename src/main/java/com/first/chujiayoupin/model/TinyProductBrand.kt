/*
 * Holds one product brand's id, name, display order, picture URL and description as a Serializable
 * value.
 */
package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.BModel
import java.io.Serializable

/**
 * Every field has a default, so an instance can be created with no arguments.
 */
data class TinyProductBrand(
        val id: Int = 0,
        val brandName: String = "",
        val DisplayOrder: Int = 0,
        val PicUrl: String = "",
        val Description: String = ""
) : BModel(), Serializable
