// Stand-in for Anko's custom-view DSL builder (org.jetbrains.anko.custom, not served by any
// registry).
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/** Creates a view with [factory] (in a context themed by [theme] when it is not 0), runs [init]
 * on it and adds it to this parent. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
