package com.first.chujiayoupin.model

/**
 * Wraps the gold member zone data under Result, which defaults to an empty model.
 */
data class GoldCardResultModel(val Result: GoldCardPrefectureModel = GoldCardPrefectureModel())
