// Stand-in for the Anko layout DSL builders (org.jetbrains.anko, not served by any registry):
// each creates its view, runs [init] on it, then adds it to this parent.
package org.jetbrains.anko

import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

inline fun ViewManager.linearLayout(init: LinearLayout.() -> Unit): LinearLayout =
    LinearLayout(AnkoInternals.getContext(this)).also { it.init(); AnkoInternals.addView(this, it) }

inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
    TextView(AnkoInternals.getContext(this)).also { it.text = text; it.init(); AnkoInternals.addView(this, it) }

inline fun ViewManager.view(init: View.() -> Unit): View =
    View(AnkoInternals.getContext(this)).also { it.init(); AnkoInternals.addView(this, it) }
