package com.first.chujiayoupin.model

/**
 * 判断手机号是否存在; no screen sends it.
 */
class RCheckPhoneExist
