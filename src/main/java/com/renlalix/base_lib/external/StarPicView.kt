/*
 * Draws the rating by reusing one Path: onDraw rebuilds it with starAt for each of the five slots
 * and fills it red when the slot index is below select, grey otherwise. onTouchEvent turns a
 * touch's x into a star number and stores it through setStarSelect, which redraws.
 */
package com.renlalix.base_lib.external

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A rating of five stars, the first `select` of them lit. While enabled, touching the n-th star
 * selects n and tells the call set by setCall.
 */
class StarPicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val count = 5
    private val size = 20 * resources.displayMetrics.density
    private val gap = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val star = Path()
    private var select = 0
    private var call: ((Int) -> Unit)? = null

    fun setStarSelect(select: Int) {
        this.select = select
        invalidate()
    }

    fun setCall(call: (Int) -> Unit) {
        this.call = call
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the stars plus the gaps between them: at density 1, 5 × 20 + 4 × 4 = 116 px.
        setMeasuredDimension(resolveSize((count * size + (count - 1) * gap).toInt(), widthMeasureSpec),
            resolveSize(size.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i < select) Color.parseColor("#eb7a7a") else Color.parseColor("#dddddd")
            starAt(i * (size + gap) + size / 2, size / 2)
            canvas.drawPath(star, paint)
        }
    }

    /** A five-pointed star centred at (cx, cy): ten points alternating outer and inner radius. */
    private fun starAt(cx: Float, cy: Float) {
        star.reset()
        for (p in 0 until 10) {
            val r = if (p % 2 == 0) size / 2 else size / 5
            // Points are 36° apart starting at −90°, so point 0, an outer one, is the top tip.
            val angle = Math.PI / 5 * p - Math.PI / 2
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        // Each slot includes its gap: at density 1, x = 30 gives 30 / 24 → 1, so star 2. The clamp
        // keeps n in 1..5, so a touch never clears the rating.
        val n = Math.min(count, Math.max(1, (event.x / (size + gap)).toInt() + 1))
        if (n != select) {
            setStarSelect(n)
            call?.invoke(n)
        }
        return true
    }
}
