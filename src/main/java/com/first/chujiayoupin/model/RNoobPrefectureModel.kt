package com.first.chujiayoupin.model

/**
 * 新人专区; the request carries no fields.
 */
class RNoobPrefectureModel
