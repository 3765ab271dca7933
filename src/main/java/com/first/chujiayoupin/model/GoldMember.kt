package com.first.chujiayoupin.model

//黄金会员专区  好友
data class GoldMember(val Id: String = "",
                      val headUrl: String = "",//头像url
                      val wxNickname: String = "",//用户微信昵称
                      val IsGoldRole: Boolean = false,//是否是黄金会员
                      val VipLevel: String = "",//会员等级Code
                      val vipLevelName: String = "",//会员等级
                      val Subscribe: Boolean = false,//是否关注 true关注
                      val RoleId: String = ""//角色id
)
