package com.first.chujiayoupin.model

/**
 * A page of venues. results defaults to an empty list, not null, and Offset and total default to
 * zero.
 */
data class HotBroadCastVenue(
    val Offset: Int = 0,
    val total: Int = 0,
    val results: List<HotBroadCastVenue_2> = emptyList()
) {
    /**
     * One live-room entry. Its toString prints the outer name HotBroadCastVenue with only this
     * entry's fields, so a logged entry looks like the page wrapper without Offset or total. Every
     * field has a default, so Kotlin also generates a no-argument constructor.
     */
    data class HotBroadCastVenue_2(
        val productImgList: List<String> = emptyList(),
        val venueName: String = "",
        val SubTitle: String = "",// 直播间标题
        val VenueTag: String = "",// 直播间标签
        val VenueNo: String = "",// 编号
        val BeginTime: String = "",// 直播开始时间
        val endTime: String = "",// 直播结束时间
        val displayBeginTime: String = "",//前台开始显示时间
        val DisplayEndTime: String = "",// 前台结束显示时间
        val description: String = "",// 直播摘要
        val imgUrl: String = "",// 直播封面图片路径
        val Remark: String = "",// 备注
        val Sort: Int = 0,// 排序
        val IsForeNotice: Boolean = false,//是否前台提醒
        val isDisplay: Boolean = false,//是否前台显示
        val State: String = "",//直播状态。Checking:审核中,Enable:已启用,Disable:未启用
        val ProductNum: Int = 0,// 直播商品数量
        val id: Int = 0,
        val AddTime: String = "",
        val Delstatus: Boolean = false //删除状态
    ) {
        // Printed under the outer class name
        override fun toString(): String =
            "HotBroadCastVenue(ProductImgList=" + productImgList + ", VenueName=" + venueName + ", SubTitle=" +
                SubTitle + ", VenueTag=" + VenueTag + ", VenueNo=" + VenueNo + ", BeginTime=" + BeginTime +
                ", EndTime=" + endTime + ", DisplayBeginTime=" + displayBeginTime + ", DisplayEndTime=" +
                DisplayEndTime + ", Description=" + description + ", ImgUrl=" + imgUrl + ", Remark=" + Remark +
                ", Sort=" + Sort + ", IsForeNotice=" + IsForeNotice + ", IsDisplay=" + isDisplay + ", State=" +
                State + ", ProductNum=" + ProductNum + ", Id=" + id + ", AddTime=" + AddTime + ", Delstatus=" +
                Delstatus + ")"
    }
}
