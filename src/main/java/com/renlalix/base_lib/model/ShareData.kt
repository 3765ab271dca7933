package com.renlalix.base_lib.model

import android.graphics.Bitmap
import java.io.File

/**
 * What a share popup sends to WeChat. A shareImg of -1 means the app's default icon, 0 means use
 * bitmap. Type 1 shares the image files instead of the link.
 */
class ShareData(
        val shareLink: String?,
        val shareTitle: String?,
        val shareContent: String?,
        val shareImg: Int? = -1,
        val bitmap: Bitmap? = null,
        val type: Int = 0,
        val files: List<File>? = null
)
