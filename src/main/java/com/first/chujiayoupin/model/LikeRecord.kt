package com.first.chujiayoupin.model

/**
 * 点赞结果; its content is not read.
 */
class LikeRecord
