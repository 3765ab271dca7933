package com.renlalix.base_lib.show.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * Runs a value from `from` to `to` over 300 ms and hands each step to call; before runs when it
 * starts, end when it is done. The view only times it.
 */
fun View.animation(from: Float, to: Float, before: () -> Unit = {}, end: () -> Unit = {}, call: (Float) -> Unit) {
    ValueAnimator.ofFloat(from, to).apply {
        duration = 300
        addUpdateListener { call(it.animatedValue as Float) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) = before()
            override fun onAnimationEnd(animation: Animator) = end()
        })
        start()
    }
}

/** Scales the view from (fromX, fromY) to (toX, toY) over 300 ms. */
fun View.scale(fromX: Float, fromY: Float, toX: Float, toY: Float) {
    scaleX = fromX
    scaleY = fromY
    animate().scaleX(toX).scaleY(toY).setDuration(300).start()
}
