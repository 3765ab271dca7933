// Stand-in for Anko's internals object (org.jetbrains.anko.internals, not served by any
// registry): the members the DSL builders and activity starters rely on.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import java.io.Serializable

/**
 * Unlike Anko, which also takes its AnkoContext, getContext here throws for any parent but a
 * ViewGroup, while addView adds to any other manager rather than throwing.
 */
object AnkoInternals {
    /** The context of a parent the DSL adds views to. */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw IllegalArgumentException("$manager is not a view group")
    }

    fun wrapContextIfNeeded(context: Context, theme: Int): Context =
        if (theme != 0) ContextThemeWrapper(context, theme) else context

    fun addView(manager: ViewManager, view: View) = when (manager) {
        is ViewGroup -> manager.addView(view)
        else -> manager.addView(view, view.layoutParams
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        context.startActivity(createIntent(context, activity, params))

    /** An intent for [clazz] carrying [params] as extras; a value of another type throws. */
    fun <T> createIntent(context: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, clazz)
        for ((key, value) in params) {
            // Array extras, which Anko accepts, throw here.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }
}
