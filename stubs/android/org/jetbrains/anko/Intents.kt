// Stand-in for Anko's intent and toast helpers (org.jetbrains.anko, not served by any registry).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity [T] with [params] as intent extras, e.g. `startActivity<A>("id" to 3)`. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts activity [T] for a result answered to onActivityResult with [requestCode]. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

/** Shows [message] in a short toast. */
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
