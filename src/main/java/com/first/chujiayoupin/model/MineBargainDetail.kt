/*
 * Holds a 砍价 detail inside a single FriendsHelpDetails. That object has the state, timer, share
 * url, price sums and counters, the starter in MemberDetails, the product in ProducDetails and the
 * friends who have cut so far. The product's spec list reuses BargainInfo.BargainInfoResults.Sep.
 */
package com.first.chujiayoupin.model

/**
 * 砍价详情 (好友帮砍). CustomerBargainId and IsMyBargain are spellings some readers use.
 */
data class MineBargainDetail(
    val activityFriendsHelpDetails: FriendsHelpDetails = FriendsHelpDetails()
) {
    /**
     * bargainFriendsList is a MutableList, so friend rows can be appended in place. The other
     * lists and fields here are read-only.
     */
    data class FriendsHelpDetails(
        val customerBargainId: Int = 0,
        //1 我发起的砍价
        val isMyBargain: Int = 0,
        val bargainType: Int = 0,
        val state: Int = 0,
        val timer: Long = 0L,
        val shareUrl: String = "",
        val friendSumPrice: Double = 0.0,
        val surplusprice: Double = 0.0,
        val shareOnePrice: Double = 0.0,
        val oneNum: Int = 0,
        val oneNumCount: Int = 0,
        val surplusBargainNum: Int = 0,
        val surplusBargainSum: Int = 0,
        val memberDetails: MemberDetails = MemberDetails(),
        val producDetails: ProducDetails = ProducDetails(),
        val bargainFriendsList: MutableList<BargainFriends> = mutableListOf()
    ) {
        /**
         * customerBargainId and CustomerBargainId would both compile to getCustomerBargainId, and
         * JvmName moves this getter to getCustomerBargainIdAlias to avoid the clash.
         */
        val CustomerBargainId: Int
            @JvmName("getCustomerBargainIdAlias") get() = customerBargainId
        /**
         * No JvmName is needed here, because isMyBargain keeps the getter name isMyBargain while
         * IsMyBargain becomes getIsMyBargain.
         */
        val IsMyBargain: Int
            get() = isMyBargain
    }

    /**
     * The starter's WeChat avatar, nickname and text, with the names spelt as sent.
     */
    data class MemberDetails(
        val headimgurl: String = "",
        val wxNiceName: String = "",
        val wxCentent: String = ""
    )

    /**
     * The bargained product, with its chosen specId and the spec list shared with BargainInfo.
     */
    data class ProducDetails(
        val productId: Int = 0,
        val specId: Int = 0,
        val productName: String = "",
        val productImgUrl: String = "",
        val productPrice: Double = 0.0,
        val imgUrls: List<String> = emptyList(),
        val bargainNum: Int = 0,
        val shareUrl: String = "",
        val sepList: List<BargainInfo.BargainInfoResults.Sep> = emptyList()
    )

    /**
     * type 1 is the bargain of the member himself.
     */
    data class BargainFriends(
        val headimgurl: String = "",
        val wxNiceName: String = "",
        val bargainPrice: Double = 0.0,
        val shareConten: String = "",
        val type: Int = 0
    )
}
