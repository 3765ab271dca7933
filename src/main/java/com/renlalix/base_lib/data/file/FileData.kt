package com.renlalix.base_lib.data.file

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.View
import java.io.File

/** Creates the file at path (and its folders) if it is missing. */
fun createNewFile(path: String): File {
    val file = File(path)
    file.parentFile?.mkdirs()
    if (!file.exists()) file.createNewFile()
    return file
}

/** What the view shows, as a bitmap of its size. */
fun View.getBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/**
 * Saves what the view shows as a JPEG in the pictures folder and tells the gallery; count tells
 * apart images saved in one go.
 */
fun View.savaBitmap(count: Int = 0): File {
    val file = createNewFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
            "/" + System.currentTimeMillis() + "_" + count + ".jpg")
    file.outputStream().use { getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, it) }
    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    return file
}

fun savaBitmap(view: View): File = view.savaBitmap()
