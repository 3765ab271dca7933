package com.first.chujiayoupin.model

/**
 * 批量删除购物车商品的结果; its content is not read.
 */
class SBatchDelect
