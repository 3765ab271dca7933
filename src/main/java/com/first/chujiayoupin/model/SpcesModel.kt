package com.first.chujiayoupin.model

/**
 * 商品规格; no screen reads it.
 */
class SpcesModel
