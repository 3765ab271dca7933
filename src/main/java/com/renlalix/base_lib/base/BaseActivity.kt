package com.renlalix.base_lib.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDialog
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView

import com.renlalix.base_lib.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of every screen: onCreate runs initWindow, initView and initData in that order. While
 * resumed the activity is BApplication.currentActivity, so a finished request can close its
 * loading dialog. Its @Subscribe methods get EventBus events from onCreate to onDestroy.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun initView()

    abstract fun initData()

    /** Window setup before the content view is set. */
    open fun initWindow() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus refuses a subscriber without @Subscribe methods.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) EventBus.getDefault().register(this)
        initWindow()
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        BApplication.currentActivity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        dissmissDialog()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        if (BApplication.currentActivity === this) BApplication.currentActivity = null
    }

    /**
     * Sets the title bar the layout carries: the text of tv_title, and fl_title_back finishes
     * the screen; a web page's own bar (fl_web_title) shows. A layout without them is left as it is.
     */
    fun initTitle(str: String) {
        findViewById<View>(R.id.fl_web_title)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title)?.text = str
        findViewById<View>(R.id.fl_title_back)?.setOnClickListener { finish() }
    }

    /** Hides the soft keyboard. */
    fun hideKeyBord() {
        val token = (currentFocus ?: window.decorView).windowToken
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    private var loading: AppCompatDialog? = null

    /** Shows the loading dialog (a spinner) until dissmissDialog. */
    fun showDialog() {
        if (isFinishing) return
        val dialog = loading ?: AppCompatDialog(this).apply {
            setContentView(ProgressBar(context))
            setCanceledOnTouchOutside(false)
        }
        loading = dialog
        if (!dialog.isShowing) dialog.show()
    }

    fun dissmissDialog() {
        loading?.let { if (it.isShowing) it.dismiss() }
    }

    /** When set, a swipe to the right that starts anywhere on the screen closes it. */
    @JvmField
    var swipeAnyWhere = false

    var isSwipeAnyWhere: Boolean
        get() = swipeAnyWhere
        @JvmName("setIsSwipeAnyWhere") set(value) {
            swipeAnyWhere = value
        }

    @JvmName("swipeAnyWhere")
    fun setSwipeAnyWhere(swipe: Boolean) {
        swipeAnyWhere = swipe
    }

    private var downX = 0f
    private var downY = 0f

    /** A swipe counts when it goes right over a third of the width and twice as far as up or down. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (swipeAnyWhere) when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.rawX - downX
                if (dx > window.decorView.width / 3f && dx > 2 * Math.abs(ev.rawY - downY)) {
                    finish()
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
