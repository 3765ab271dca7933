// Stand-in for the radio-group helpers of the com.ppx.kotlin utility library (not served by any
// registry). `view.radio(...)` makes a view one option of a radio group, the group being the
// view's parent; `group.notifyAny(index)` chooses the child at that index (-1: none), and a tap
// on an enabled option chooses it. View.isSelected marks the chosen option.
package com.ppx.kotlin.utils.inject

import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Two forms, told apart by what [unselect] returns:
 * - `radio({ unchecked look }, { chosen })`: [unselect] runs on the other options when one is
 *   chosen (on every other one for notifyAny, on the selected one for a tap), and on the chosen
 *   option just before [select], unless a tap hits the option already chosen: then [select] runs
 *   alone and may clear the group itself (the toggling spec chips). The option is marked selected
 *   after [select] unless the group was cleared meanwhile.
 * - `radio({ canSelect }, { selected -> })`: [unselect] returns Boolean and guards the option; a
 *   tap on the chosen option drops it. [select] hears every change, with the new state.
 */
inline fun <reified R : Any> View.radio(noinline unselect: View.() -> R, noinline select: View.(Boolean) -> Unit) {
    if (R::class.javaObjectType == Boolean::class.javaObjectType) {
        register(ToggleOption(this, { unselect() as Boolean }, select, null))
    } else {
        register(CallbackOption(this, { unselect() }, { select(true) }))
    }
}

/**
 * Forms with handler objects: `radio(onCheck, onClick)` with `onCheck: (Boolean) -> Unit` told
 * each change of state and `onClick: () -> Unit` run when the option is chosen or tapped; or
 * `radio(unselect: View.() -> Unit, select: (View) -> Unit)` as in the first form above.
 */
@Suppress("UNCHECKED_CAST")
fun View.radio(first: Function<*>, second: Function<*>) {
    if (second is Function0<*>) {
        val onCheck = first as (Boolean) -> Any?
        val onClick = second as () -> Any?
        register(ToggleOption(this, { true }, { onCheck(it) }, { onClick() }))
    } else {
        val unselect = first as View.() -> Any?
        val select = second as (View) -> Any?
        register(CallbackOption(this, { unselect() }, { select(this) }))
    }
}

/** Toggle form with two listeners of the state: `radio(view, { look(it) }, { state(it) })`. */
fun radio(view: View, onCheck: (Boolean) -> Unit, onChange: (Boolean) -> Unit) =
    register(ToggleOption(view, { true }, { onCheck(it); onChange(it) }, null))

/** Chooses the child at [index] of this group, or none when no option stands there (e.g. -1). */
fun View.notifyAny(index: Int) {
    val group = this as? ViewGroup ?: return
    val chosen = if (index in 0 until group.childCount) optionOf(group.getChildAt(index)) else null
    if (chosen != null) {
        chosen.pick(false)
    } else {
        for (i in 0 until group.childCount) optionOf(group.getChildAt(i))?.drop(true)
    }
}

@JvmName("notifyAnyOf")
fun notifyAny(group: View, index: Int) = group.notifyAny(index)

/** The option of each registered view; the view's click listener holds the option itself. */
private val options = WeakHashMap<View, WeakReference<RadioOption>>()

private fun optionOf(view: View): RadioOption? = options[view]?.get()

@PublishedApi
internal fun register(option: RadioOption) {
    options[option.view] = WeakReference(option)
    option.view.setOnClickListener { if (it.isEnabled) option.pick(true) }
}

/** Drops the other options of [view]'s group: all of them, or only the selected ones. */
private fun dropOthers(view: View, all: Boolean) {
    val group = view.parent as? ViewGroup ?: return
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        if (child !== view) optionOf(child)?.drop(all)
    }
}

@PublishedApi
internal abstract class RadioOption(val view: View) {
    /** Cleared when the option is dropped while it is being chosen. */
    protected var pending = false

    /** Chooses this option, by a tap or by notifyAny. */
    abstract fun pick(tap: Boolean)

    /** Unmarks this option; [all] asks it to reset even when it was not selected. */
    abstract fun drop(all: Boolean)

    protected fun markIfPending() {
        if (pending) view.isSelected = true
        pending = false
    }
}

@PublishedApi
internal class CallbackOption(view: View, private val unselect: View.() -> Unit, private val select: View.() -> Unit) :
    RadioOption(view) {
    override fun pick(tap: Boolean) {
        dropOthers(view, !tap)
        if (!tap || !view.isSelected) view.unselect()
        pending = true
        view.select()
        markIfPending()
    }

    override fun drop(all: Boolean) {
        if (!all && !view.isSelected) return
        pending = false
        view.isSelected = false
        view.unselect()
    }
}

@PublishedApi
internal class ToggleOption(
    view: View,
    private val canSelect: View.() -> Boolean,
    private val onState: View.(Boolean) -> Unit,
    private val onPick: (() -> Unit)?
) : RadioOption(view) {
    override fun pick(tap: Boolean) {
        if (!view.canSelect()) return
        if (view.isSelected) {
            if (tap) {
                view.isSelected = false
                view.onState(false)
                onPick?.invoke()
            }
            return
        }
        dropOthers(view, false)
        pending = true
        view.onState(true)
        onPick?.invoke()
        markIfPending()
    }

    override fun drop(all: Boolean) {
        if (!view.isSelected) return
        pending = false
        view.isSelected = false
        view.onState(false)
    }
}
