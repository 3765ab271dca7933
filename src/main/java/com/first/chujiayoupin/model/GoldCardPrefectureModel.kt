package com.first.chujiayoupin.model

/**
 *  黄金会员专区  数据模型
 **/
data class GoldCardPrefectureModel(
        val Description: String = "",
        val Total: Int = 0,
        val GroupFriends: Int = 0,
        val TotalMoney: Double = 0.0,
        val MemberInfo: GoldMember = GoldMember(),
        val Members: List<GoldMember> = emptyList(),
        val QuestionList: List<Question> = emptyList(),
        val ShareInfo: ShareInfo = ShareInfo(), //分享好友 分享去赚钱 业务模型
        val AuthgiftJoin: AuthgiftJoin = AuthgiftJoin(),//成为黄金会员
        val GoldCard: ShareGoldModel = ShareGoldModel()//分享朋友得黄金会员
)
