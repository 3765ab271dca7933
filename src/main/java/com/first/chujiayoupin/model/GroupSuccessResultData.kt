package com.first.chujiayoupin.model

/**
 * 参团结果; its content is not read.
 */
class GroupSuccessResultData
