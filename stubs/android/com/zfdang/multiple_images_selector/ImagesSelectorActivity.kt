// Stand-in for the multiple-images-selector picker (com.zfdang.multiple_images_selector, not
// served by any registry). There is no gallery to browse: the pictures on offer are the files the
// system property images.selector.files lists (separated by the path separator). The picker
// answers those that exist and have at least "selector_min_image_size" bytes, at most
// "selector_max_image_number" of them, as the path list "selector_results"; with none it answers
// RESULT_CANCELED. Declare it in the manifest.
package com.zfdang.multiple_images_selector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.io.File

class ImagesSelectorActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val maxNumber = intent.getIntExtra("selector_max_image_number", 9)
        val minSize = intent.getIntExtra("selector_min_image_size", 0)
        val offered = System.getProperty("images.selector.files").orEmpty().split(File.pathSeparator)
        val picked = offered.map { File(it) }
            .filter { it.isFile && it.length() >= minSize }
            .take(maxNumber.coerceAtLeast(0))
            .mapTo(ArrayList()) { it.absolutePath }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("selector_results", picked))
        }
        finish()
    }
}
