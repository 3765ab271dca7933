package com.first.chujiayoupin.external

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.renlalix.base_lib.data.file.createNewFile
import java.io.File

/**
 * Files of the camera, the saved and shared pictures and the assets.
 */
object FileUtil {

    /** Number of the next picture saveImageToSdCard writes. */
    private var imgIndex = 0

    /**
     * Opens the camera; the photo is written to file (handed out through the app's FileProvider,
     * as the camera may not open a file: uri) and the answer comes with requestCode.
     */
    fun startActionCapture(activity: Activity, file: File?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (file != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
        activity.startActivityForResult(intent, requestCode)
    }

    /** Saves bitmap as a JPEG in the pictures folder and tells the gallery. */
    fun saveBitmap(bitmap: Bitmap, context: Context): File {
        val file = createNewFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                "/" + System.currentTimeMillis() + ".jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return file
    }

    /** The pictures of the next share are named from IMG_0 again. */
    @Synchronized
    fun resetIMGName() {
        imgIndex = 0
    }

    /** Saves bitmap as cjypcache/IMG_<n>.jpg, n counting up from the last resetIMGName, for a share. */
    fun saveImageToSdCard(bitmap: Bitmap, context: Context): File {
        val name = synchronized(this) { "IMG_" + imgIndex++ + ".jpg" }
        val file = createNewFile(Environment.getExternalStorageDirectory().toString() + "/cjypcache/" + name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return file
    }

    /** bitmap scaled to newWidth x newHeight pixels. */
    fun zoomImage(bitmap: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val matrix = Matrix()
        matrix.postScale((newWidth / bitmap.width).toFloat(), (newHeight / bitmap.height).toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** The text of the asset fileName. */
    fun readAssets(context: Context, fileName: String): String =
            context.assets.open(fileName).bufferedReader().use { it.readText() }
}
