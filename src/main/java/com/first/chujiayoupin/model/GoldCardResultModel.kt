package com.first.chujiayoupin.model

/**
 * Wraps the gold member zone data under result, which defaults to an empty model.
 */
data class GoldCardResultModel(val result: GoldCardPrefectureModel = GoldCardPrefectureModel())
