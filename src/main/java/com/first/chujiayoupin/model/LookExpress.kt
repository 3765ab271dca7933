/*
 * Describes one parcel's tracking: carrier name, waybill number, images and the trace entries.
 */
package com.first.chujiayoupin.model

/**
 * 物流信息 of one parcel.
 */
data class LookExpress(
    val expressCompanyName: String = "",
    val expressNo: String = "",
    val imgs: List<String> = emptyList(),
    val traceList: List<STraceList> = emptyList()
) {
    /**
     * One trace step, holding its time and station text as given.
     */
    data class STraceList(
        val acceptTime: String = "",
        val acceptStation: String = ""
    )
}
