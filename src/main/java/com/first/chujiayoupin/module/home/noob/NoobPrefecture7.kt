/*
 * Wraps one NoobPrefectureModel.NoobProduct, with value-based equality and copy.
 */
package com.first.chujiayoupin.module.home.noob

import com.first.chujiayoupin.model.NoobPrefectureModel

data class NoobPrefecture7(val data: NoobPrefectureModel.NoobProduct)
