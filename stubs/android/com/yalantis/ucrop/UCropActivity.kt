// Stand-in for the uCrop cropping screen (com.yalantis.ucrop, not served by any registry): it
// crops nothing; it copies the picture it is handed to the destination and answers that file.
// Declare it in the manifest.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.IOException

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val destination = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        if (source != null && destination?.path != null && copy(source, File(destination.path))) {
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun copy(source: Uri, target: File): Boolean = try {
        val input = contentResolver.openInputStream(source) ?: throw IOException("no picture at $source")
        input.use { from -> target.outputStream().use { from.copyTo(it) } }
        true
    } catch (e: IOException) {
        false
    }

    companion object {
        /** Gestures the cropping screen may allow. */
        const val SCALE = 1
        const val ROTATE = 2
        const val ALL = 3
    }
}
