// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk25.coroutines, not served by any
// registry): each event launches its handler on the main thread with the experimental coroutines.
package org.jetbrains.anko.sdk25.coroutines

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlin.coroutines.experimental.CoroutineContext

/** A click runs [action] in the main-thread coroutine context. */
fun View.onClick(action: suspend CoroutineScope.(v: View?) -> Unit) = onClick(UI, action)

/** The same in a chosen coroutine [context]; callers pass the handler by name. */
fun View.onClick(context: CoroutineContext = UI, handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnClickListener { v -> launch(context) { handler(v) } }

/** A long press runs [handler] and counts as handled. */
fun View.onLongClick(handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnLongClickListener { v -> launch(UI) { handler(v) }; true }

/** An editor action runs [handler]; the text view still does its own action. */
fun TextView.onEditorAction(handler: suspend CoroutineScope.(v: TextView?, actionId: Int, event: KeyEvent?) -> Unit) =
    setOnEditorActionListener { v, actionId, event -> launch(UI) { handler(v, actionId, event) }; false }
