// Stand-in for the uCrop image cropper (com.yalantis.ucrop, not served by any registry). There is
// no cropping screen: UCropActivity hands the picture back whole, copied to the destination.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** Crops [source] into [destination]: `UCrop.of(src, dst).withOptions(o).start(activity)`. */
class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private val extras = Bundle()

    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        extras.putFloat("aspectRatioX", x)
        extras.putFloat("aspectRatioY", y)
    }

    fun withMaxResultSize(width: Int, height: Int): UCrop = apply {
        extras.putInt("maxWidth", width)
        extras.putInt("maxHeight", height)
    }

    fun withOptions(options: Options): UCrop = apply { extras.putAll(options.bundle) }

    /** Opens the cropper; its answer comes to onActivityResult with [REQUEST_CROP]. */
    fun start(activity: Activity) = activity.startActivityForResult(
        Intent(activity, UCropActivity::class.java)
            .putExtras(extras)
            .putExtra(EXTRA_INPUT_URI, source)
            .putExtra(EXTRA_OUTPUT_URI, destination),
        REQUEST_CROP
    )

    /** Look and behaviour of the cropping screen. */
    class Options {
        internal val bundle = Bundle()

        fun setAllowedGestures(tabScale: Int, tabRotate: Int, tabAspectRatio: Int) =
            bundle.putIntArray("allowedGestures", intArrayOf(tabScale, tabRotate, tabAspectRatio))

        fun setToolbarColor(color: Int) = bundle.putInt("toolbarColor", color)
        fun setStatusBarColor(color: Int) = bundle.putInt("statusBarColor", color)
        fun setMaxScaleMultiplier(multiplier: Float) = bundle.putFloat("maxScaleMultiplier", multiplier)
        fun setImageToCropBoundsAnimDuration(duration: Int) = bundle.putInt("imageToCropBoundsAnimDuration", duration)
        fun setCircleDimmedLayer(circle: Boolean) = bundle.putBoolean("circleDimmedLayer", circle)
    }

    companion object {
        const val REQUEST_CROP = 69
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        /** The cropped picture in a result intent, or null. */
        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
