package com.first.chujiayoupin.external

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object TakePhotoUtil {

    /** The file path of a picture's content:// uri (the gallery's DATA column), else the uri's own path. */
    fun getRealPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0)?.let { path -> return path }
            }
        } catch (e: Exception) {
        }
        return uri.path ?: ""
    }
}
