/*
 * Same shape as NoobPrefecture7, but a separate type wrapping a NoobProduct.
 */
package com.first.chujiayoupin.module.home.noob

import com.first.chujiayoupin.model.NoobPrefectureModel

data class NoobPrefecture8(val data: NoobPrefectureModel.NoobProduct)
