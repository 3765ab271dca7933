package com.first.chujiayoupin.model

/**
 * Offset and total are strings, not numbers. Every property has a non-null type and defaults to
 * empty, so omitted arguments give empty values.
 */
data class CommentProduct(val Offset: String = "",
                          val total: String = "",
                          val results: List<CommentResult> = emptyList()) {
    data class CommentResult(val DPContent: String = "",
                             val addTime: String = "",
                             val hfContent: List<ConentResponse> = emptyList(),
                             val DPStar: String = "",
                             val nikName: String = "",
                             val imgUrls: List<String> = emptyList(),
                             val spec: String = "",
                             val headUrl: String = "") {
        val dPContent: String
            @JvmName("getDPContentAlias") get() = DPContent
        val dpContent: String
            get() = DPContent
        val dPStar: String
            @JvmName("getDPStarAlias") get() = DPStar
        val dpStar: String
            get() = DPStar
    }

    data class ConentResponse(val conent: String = "", val AddTime: String = "")
}
