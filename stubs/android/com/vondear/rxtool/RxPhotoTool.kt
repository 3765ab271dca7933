// Stand-in for RxTool's photo helper (com.vondear.rxtool, not served by any registry).
package com.vondear.rxtool

import android.net.Uri

object RxPhotoTool {
    /** Where the camera photo of the last GET_IMAGE_BY_CAMERA (5001) request is written; the
     * code that opens the camera sets it, onActivityResult reads it. */
    @JvmStatic
    var imageUriFromCamera: Uri = Uri.EMPTY
}
