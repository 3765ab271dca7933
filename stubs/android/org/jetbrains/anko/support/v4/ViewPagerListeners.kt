// Stand-in for Anko's ViewPager listener builder (org.jetbrains.anko.support.v4, not served by any
// registry): `pager.onPageChangeListener { onPageSelected { ... } }`.
package org.jetbrains.anko.support.v4

import android.support.v4.view.ViewPager

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) =
    addOnPageChangeListener(__ViewPager_OnPageChangeListener().apply(init))

/** Forwards each page event to the handler set for it, if any. */
class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var scrolled: ((Int, Float, Int) -> Unit)? = null
    private var selected: ((Int) -> Unit)? = null

    fun onPageScrolled(listener: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit) {
        scrolled = listener
    }

    fun onPageSelected(listener: (position: Int) -> Unit) {
        selected = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
