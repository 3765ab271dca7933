package com.first.chujiayoupin.model

/**
 * Offset and Total are strings, not numbers. Every property has a non-null type and defaults to
 * empty, so omitted arguments give empty values.
 */
data class CommentProduct(val Offset: String = "",
                          val Total: String = "",
                          val Results: List<CommentResult> = emptyList()) {
    data class CommentResult(val DPContent: String = "",
                             val AddTime: String = "",
                             val HfContent: List<ConentResponse> = emptyList(),
                             val DPStar: String = "",
                             val NikName: String = "",
                             val ImgUrls: List<String> = emptyList(),
                             val Spec: String = "",
                             val HeadUrl: String = "")

    data class ConentResponse(val Conent: String = "", val AddTime: String = "")
}
