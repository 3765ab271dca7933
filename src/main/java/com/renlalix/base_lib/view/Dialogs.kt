package com.renlalix.base_lib.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.renlalix.base_lib.R
import com.renlalix.base_lib.base.BaseView

/**
 * Shows the view in a dialog without title of width × height px (-1 fills the screen, -2 wraps),
 * after call has adjusted the window attributes. Returns the dialog.
 */
fun View.showDialog(width: Int, height: Int, call: WindowManager.LayoutParams.() -> Unit): AppCompatDialog =
    dialogOf(this, width, height).apply {
        window?.let { it.attributes = it.attributes.apply(call) }
        show()
    }

fun BaseView.showDialog(width: Int, height: Int, call: WindowManager.LayoutParams.() -> Unit) = view.showDialog(width, height, call)

@JvmName("showDialogOf")
fun showDialog(view: View, width: Int, height: Int, call: WindowManager.LayoutParams.() -> Unit) = view.showDialog(width, height, call)

@JvmName("showDialogOf")
fun showDialog(view: BaseView, width: Int, height: Int, call: WindowManager.LayoutParams.() -> Unit) = view.showDialog(width, height, call)

/** As showDialog, and neither back nor a touch outside closes it. */
fun BaseView.showNoCancelDialog(width: Int, height: Int, call: WindowManager.LayoutParams.() -> Unit): AppCompatDialog =
    dialogOf(view, width, height).apply {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.let { it.attributes = it.attributes.apply(call) }
        show()
    }

/** As showDialog with the window at alpha (0 clear to 1 opaque); call gets the content view first. */
fun BaseView.showDialogLucency(alpha: Float, width: Int, height: Int, call: View.() -> Unit): AppCompatDialog {
    view.call()
    return dialogOf(view, width, height).apply {
        window?.let { it.attributes = it.attributes.apply { this.alpha = alpha } }
        show()
    }
}

@JvmName("showDialogLucencyOf")
fun showDialogLucency(view: BaseView, alpha: Float, width: Int, height: Int, call: View.() -> Unit) = view.showDialogLucency(alpha, width, height, call)

/** As showDialog, sitting at the bottom of the screen and fading in and out. */
fun View.showAnimDialog(width: Int, height: Int, call: WindowManager.LayoutParams.() -> Unit): AppCompatDialog =
    dialogOf(this, width, height).apply {
        window?.let {
            it.setWindowAnimations(R.style.showPopupAnimation)
            it.attributes = it.attributes.apply { gravity = Gravity.BOTTOM }.apply(call)
        }
        show()
    }

private fun dialogOf(view: View, width: Int, height: Int) = AppCompatDialog(view.context, R.style.FullScreenDialog).apply {
    setContentView(view)
    window?.setLayout(width, height)
}

/**
 * Shows the view full width at the bottom of its activity's window, above the rest; a touch
 * outside or back closes it. call sets up the popup before it shows. Returns the popup.
 */
fun View.showPopup(call: PopupWindow.() -> Unit = {}): PopupWindow =
    PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.showPopupAnimation
        call()
        showAtLocation((this@showPopup.context as Activity).window.decorView, Gravity.BOTTOM, 0, 0)
    }

fun BaseView.showPopup(call: PopupWindow.() -> Unit = {}) = view.showPopup(call)

/** Shows view in a popup of width × height px just below anchor. */
fun showAsPopup(view: View, anchor: View, width: Int, height: Int, call: PopupWindow.() -> Unit): PopupWindow =
    PopupWindow(view, width, height, true).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        call()
        showAsDropDown(anchor)
    }
