package com.first.chujiayoupin.external

import android.content.Context
import android.net.Uri
import com.first.chujiayoupin.service.ConnectApi
import com.renlalix.base_lib.net.load
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Uploads a picture through ConnectApi.UpImage: the file f, else the content of resultUri, else the
 * file at path. const gets the paths the server stored it under, or null when the picture can't be
 * read or the upload fails.
 */
fun Context.uploadImage(path: String? = null, f: File? = null, resultUri: Uri? = null, const: (List<String>?) -> Unit) {
    val bytes = try {
        when {
            f != null -> f.readBytes()
            resultUri != null -> contentResolver.openInputStream(resultUri).use { it.readBytes() }
            else -> File(path ?: "").readBytes()
        }
    } catch (e: Exception) {
        null
    }
    if (bytes == null) {
        const(null)
        return
    }
    val name = f?.name ?: resultUri?.lastPathSegment ?: File(path ?: "").name
    val body = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("image/jpeg"), bytes))
    load(ConnectApi.UpImage::class.java).UpLoadImage("android", "images", body).enqueue(object : Callback<List<String>> {
        override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
            const(if (response.isSuccessful) response.body() else null)
        }

        override fun onFailure(call: Call<List<String>>, t: Throwable) {
            const(null)
        }
    })
}
