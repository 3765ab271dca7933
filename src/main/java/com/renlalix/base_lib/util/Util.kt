package com.renlalix.base_lib.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Null, or text that is empty or blank. */
fun Any?.isNull(): Boolean = this == null || (this is CharSequence && this.isBlank())

fun Any?.isNotNull(): Boolean = !isNull()

@JvmName("isNullOf")
fun isNull(value: Any?): Boolean = value.isNull()

@JvmName("isNotNullOf")
fun isNotNull(value: Any?): Boolean = !value.isNull()

/** Two decimals, e.g. 12.5 -> "12.50". */
fun Number?.to2Double(): String = String.format(Locale.US, "%.2f", this?.toDouble() ?: 0.0)

/** value as to2Double; text is read as a number. */
fun to2Double(value: Any?): String = (value as? Number ?: value?.toString()?.toDoubleOrNull()).to2Double()

/** At most two decimals and no trailing zeros, e.g. 12.0 -> "12", 12.5 -> "12.5". */
fun Number?.toAutoDouble(): String = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(this?.toDouble() ?: 0.0)

fun toAutoDouble(value: Any?): String = (value as? Number ?: value?.toString()?.toDoubleOrNull()).toAutoDouble()

/** Puts text on the clipboard and says so. */
fun Context.copyTo(text: String) {
    copyToNotoast(text)
    ToastUtil.toast(this, "复制成功")
}

@JvmName("copyToOf")
fun copyTo(context: Context, text: String) = context.copyTo(text)

fun Context.copyToNotoast(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))
}

/**
 * Runs call when every permission is granted; otherwise asks for the missing ones (the user
 * repeats the action after granting).
 */
fun Context.reqPermission(permission: Array<String>, call: () -> Unit = {}) {
    val missing = permission.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) call()
    else if (this is Activity) ActivityCompat.requestPermissions(this, missing.toTypedArray(), 1)
}

@JvmName("reqPermissions")
fun Context.reqPermission(vararg permission: String, call: () -> Unit = {}) = reqPermission(arrayOf(*permission), call)

@JvmName("reqPermissionOf")
fun reqPermission(context: Context, permission: Array<String>, call: () -> Unit = {}) = context.reqPermission(permission, call)

@JvmName("reqPermissionsOf")
fun reqPermission(context: Context, vararg permission: String, call: () -> Unit = {}) = context.reqPermission(arrayOf(*permission), call)

/** A black-on-white QR code of content, width x height pixels; null for empty content. */
fun Any?.createQRImage(content: String?, width: Int, height: Int): Bitmap? {
    if (content.isNullOrEmpty()) return null
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
            mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1))
    val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

@JvmName("createQRImageOf")
fun createQRImage(owner: Any?, content: String?, width: Int = 300, height: Int = 300): Bitmap? =
        owner.createQRImage(content, width, height)

/** The baseline that centres this paint's text on centerY. */
fun Paint.measureTextCenterY(centerY: Float): Float {
    val metrics = fontMetrics
    return centerY - (metrics.ascent + metrics.descent) / 2
}
