/*
 * Temporarily swaps a view for an image placeholder in the same parent. replace inserts a 600 dp
 * high ImageView at the view's index, then hides the view and keeps it in oldView. reset removes
 * the child just before oldView and shows oldView again, so each reset must follow a replace.
 */
package com.first.chujiayoupin.module.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.view.setShow
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class ReplaceView {

    var oldView: View? = null

    fun replace(v: View, id: Int) {
        val index = (v.parent as ViewGroup).indexOfChild(v)
        (v.parent as ViewGroup).let {
            var newImg = ImageView(v.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    matchParent,
                    context.dip(600)
                )
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                val pad = context.dip(150)
                setPadding(pad, pad, pad, pad)
                loadImage(id)
            }
            it.addView(newImg, index)
            // Inserting at index pushes v to index + 1, so this fetches v itself.
            oldView = (v.parent as ViewGroup).getChildAt(index + 1)
            oldView?.setShow(false)
        }
    }

    fun reset() {
        oldView?.let {
            val index = (it.parent as ViewGroup).indexOfChild(it)
            (it.parent as ViewGroup).removeViewAt(index-1)
            it.setShow(true)
            oldView = null
        }
    }
}
