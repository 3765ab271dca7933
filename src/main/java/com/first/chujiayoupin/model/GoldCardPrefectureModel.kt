package com.first.chujiayoupin.model

/**
 *  黄金会员专区  数据模型
 **/
data class GoldCardPrefectureModel(
        val description: String = "",
        val total: Int = 0,
        val groupFriends: Int = 0,
        val totalMoney: Double = 0.0,
        val memberInfo: GoldMember = GoldMember(),
        val members: List<GoldMember> = emptyList(),
        val questionList: List<Question> = emptyList(),
        val shareInfo: ShareInfo = ShareInfo(), //分享好友 分享去赚钱 业务模型
        val authgiftJoin: AuthgiftJoin = AuthgiftJoin(),//成为黄金会员
        val goldCard: ShareGoldModel = ShareGoldModel()//分享朋友得黄金会员
)
