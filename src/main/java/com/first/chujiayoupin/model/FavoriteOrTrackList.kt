package com.first.chujiayoupin.model

/**
 * 收藏或足迹; a Result with only shortTime is a date header of the tracks list.
 */
data class FavoriteOrTrackList(
    val results: MutableList<Result> = mutableListOf()
) {
    data class Result(
        val id: String = "",
        val productId: String = "",
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val isDisplay: Boolean = true,
        val shortTime: String = ""
    ) {
        val IsDisplay: Boolean
            get() = isDisplay
    }
}
