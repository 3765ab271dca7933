package com.renlalix.base_lib.img

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.View
import android.widget.ImageView

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import java.util.WeakHashMap

/*
 * Image loading. An image is a drawable id, a Bitmap, a Uri or a URL; a URL is fetched with
 * OkHttp off the main thread and set on the UI thread. Id 0 means "no image" and clears the view;
 * -1 leaves the view as it is. The placeholder shows until the image arrives, and stays when it
 * fails and no error image is given.
 * The many names of the two ids are the ones the screens pass.
 */

private val client by lazy { OkHttpClient() }

/** The image each view asked for last; an answer for an older one is dropped. */
private val requested = WeakHashMap<View, Any?>()

/** Fetches and decodes the picture at url; null when either fails. Blocks. */
private fun fetch(url: String): Bitmap? = try {
    client.newCall(Request.Builder().url(url).build()).execute().use {
        if (it.isSuccessful) it.body()?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
    }
} catch (e: Exception) {
    null
}

private fun View.put(drawable: Drawable) {
    if (this is ImageView) setImageDrawable(drawable) else background = drawable
}

private fun View.putRes(res: Int) {
    if (res == -1) return
    if (res == 0) return if (this is ImageView) setImageDrawable(null) else setBackground(null)
    if (this is ImageView) setImageResource(res) else setBackgroundResource(res)
}

private fun View.putBitmap(bitmap: Bitmap, radius: Int) {
    put(if (radius > 0) RoundedBitmapDrawableFactory.create(resources, bitmap).apply { cornerRadius = radius.toFloat() }
        else BitmapDrawable(resources, bitmap))
}

private fun first(vararg ids: Int) = ids.firstOrNull { it != 0 } ?: 0

/** Shows image (rounded by radius px when > 0); auto lets an ImageView take the picture's proportions. */
private fun View.show(image: Any?, holder: Int, error: Int, radius: Int, auto: Boolean) {
    if (auto && this is ImageView) adjustViewBounds = true
    requested[this] = image
    val failed = if (error == 0) holder else error
    when (image) {
        is Int -> putRes(image)
        is Bitmap -> putBitmap(image, radius)
        is Uri -> if (this is ImageView) setImageURI(image) else putRes(failed)
        is String -> if (image.isBlank()) putRes(failed) else {
            putRes(holder)
            launch(CommonPool) {
                val bitmap = fetch(image)
                launch(UI) {
                    if (requested[this@show] === image) {
                        if (bitmap != null) putBitmap(bitmap, radius) else putRes(failed)
                    }
                }
            }
        }
        else -> putRes(failed)
    }
}

fun View.loadImage(url: Any?, placeholder: Int = 0, error: Int = 0, radius: Int = 0,
                   default: Int = 0, defaultImg: Int = 0, defaultRes: Int = 0, defplace: Int = 0, head: Int = 0,
                   imgDefault: Int = 0, place: Int = 0, preview: Int = 0,
                   errorId: Int = 0, placeFail: Int = 0, resErr: Int = 0) =
    show(url, first(placeholder, default, defaultImg, defaultRes, defplace, head, imgDefault, place, preview),
        first(error, errorId, placeFail, resErr), radius, false)

fun View.loadImageRes(url: Any?, placeholder: Int = 0, error: Int = 0, radius: Int = 0,
                      default: Int = 0, defaultResId: Int = 0, holder: Int = 0, img: Int = 0, mipmapId: Int = 0,
                      placeDrawable: Int = 0, placeHolder: Int = 0, res: Int = 0,
                      errorRes: Int = 0, iconError: Int = 0, imgError: Int = 0) =
    show(url, first(placeholder, default, defaultResId, holder, img, mipmapId, placeDrawable, placeHolder, res),
        first(error, errorRes, iconError, imgError), radius, false)

/** With holder false nothing shows until the picture or, when it fails, error. */
fun View.loadImageRes(url: Any?, holder: Boolean, error: Int) = show(url, if (holder) error else 0, error, 0, false)

/** loadImageRes(image, url = placeholder). */
fun View.loadImageRes(image: Any?, url: Int) = show(image, url, 0, 0, false)

fun loadImageRes(view: View, url: Any?) = view.loadImageRes(url)

/** As loadImage, and an ImageView takes the picture's proportions. */
fun View.loadAutoImage(url: Any?, placeholder: Int = 0, error: Int = 0, radius: Int = 0,
                       default: Int = 0, defaultRes: Int = 0, defaultResId: Int = 0, hDef: Int = 0, placeHolder: Int = 0,
                       errorImage: Int = 0, errorResId: Int = 0) =
    show(url, first(placeholder, default, defaultRes, defaultResId, hDef, placeHolder),
        first(error, errorImage, errorResId), radius, true)

/**
 * Fetches the picture at url scaled to width × height px (its own size when either is 0). When the
 * fetch fails the answer is a blank bitmap of that size. Blocks: call it off the main thread.
 */
fun Context.getBitmapRes(url: String?, width: Int = 0, height: Int = 0): Bitmap {
    val bitmap = url?.let { fetch(it) }
    return when {
        bitmap == null -> Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
        width > 0 && height > 0 -> Bitmap.createScaledBitmap(bitmap, width, height, true)
        else -> bitmap
    }
}

@JvmName("bitmapResOf")
fun getBitmapRes(context: Context, url: String?, width: Int, height: Int) = context.getBitmapRes(url, width, height)

/** The same as getBitmapRes. */
fun getBitmap(context: Context, url: String?, width: Int, height: Int) = context.getBitmapRes(url, width, height)

/** As getBitmapRes, scaled to fit inside width × height with its proportions kept. */
fun getAutoBitmap(context: Context, url: String?, width: Int, height: Int): Bitmap {
    val bitmap = context.getBitmapRes(url)
    val scale = Math.min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
    return Bitmap.createScaledBitmap(bitmap, Math.max((bitmap.width * scale).toInt(), 1), Math.max((bitmap.height * scale).toInt(), 1), true)
}
