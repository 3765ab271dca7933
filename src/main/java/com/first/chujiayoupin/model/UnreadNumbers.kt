package com.first.chujiayoupin.model

/**
 * 未读消息数; also posted as an event once messages were read.
 */
class UnreadNumbers
