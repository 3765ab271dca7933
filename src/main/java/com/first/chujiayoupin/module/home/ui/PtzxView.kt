/*
 * Fills a caller-supplied LinearLayout with platform-trust entries, each row holding a large black
 * dot and the one-line title, with a thin black bar after every row. The bar after the last entry
 * is then removed, so bars only appear between neighbours. PtzxView itself only inflates its
 * layout, and its initData does nothing.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PtzxView:BaseView{
    constructor(context:Context):super(context)
    override fun initView() {
        initContentView(R.layout.home_ptzx)
    }

    override fun initData() {
    }

    companion object {
        /**
         * Clears v before adding anything, so each call replaces the old entries rather than
         * adding to them; an empty list leaves v empty.
         */
        fun getZXView(v:LinearLayout,str: List<HomeData.RepPlatformTrust>) {
            v.removeAllViews()
            val layout = v
            for (it in str) {
                layout.linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    textView("·") {
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50f)
                        textColor = Color.BLACK
                        rightPadding = dip(5)
                        leftPadding = dip(5)
                    }
                    textView(it.title) {
                        leftPadding = dip(5)
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        textColor = Color.BLACK
                        maxLines = 1
                        rightPadding = dip(5)
                    }
                    // Each row is as wide as its words, with weight 1 sharing what is left over equally.
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent, 1F)
                }
                // vertical divider between entries
                layout.view {
                    val params = ViewGroup.LayoutParams(dip(2), dip(30))
                    // layout is v itself, so this sets the gravity of the parent and centres all
                    // its children vertically, not just this bar.
                    layout.gravity = Gravity.CENTER_VERTICAL
                    layoutParams = params
                    backgroundColor = Color.BLACK
                }
            }
            // Each entry adds two children, a row and then a bar: with 3 entries v holds 6
            // children and removing index 5 drops the trailing bar. The guard stops
            // removeViewAt(-1) on an empty list.
            if (str.isNotEmpty()) 	v.removeViewAt(layout.childCount - 1)
            // Overwrites v's layout params so it spans the parent's width and is as tall as its
            // tallest child.
            v.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }
    }


}
