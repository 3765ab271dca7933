/*
 * Works like a grid-or-flow layout but honours each child's left and right margins. In grid mode
 * every child is measured to its column width less its margins, and the row height is the tallest
 * child. In flow mode the margins count toward line wrapping but stay outside each child's stored
 * Rect. onLayout reads itemWidth, itemHeight and pointList, so it relies on the onMeasure pass
 * before it.
 */
package com.norvoro.external

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class FlowLayoutCompat : ViewGroup{
    constructor(context: Context?):super(context)
    constructor(context: Context?, attrs: AttributeSet?):super(context,attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr:Int):super(context,attrs,defStyleAttr)

    /** 每行元素个数，小于等于 0 时按宽度流式排列 */
    var lineCount = -1

    /** 每个元素高度 */
    var itemHeight = 0

    /** 每个元素的宽度 */
    var itemWidth = 0

    /** 流式排列时各子元素的位置 */
    val pointList: MutableList<Rect> by lazy { mutableListOf<Rect>() }

    /**
     * These overrides make every child carry MarginLayoutParams, which the casts in onMeasure and
     * onLayout require.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if(lineCount > 0) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                val startTop = i / lineCount * itemHeight + paddingTop
                val mp = childAt.layoutParams as MarginLayoutParams
                // The cell is inset by the horizontal margins. With itemWidth 100, margins 8 and
                // 8, and i 4 with lineCount 3, the child spans 108 to 192 plus left padding. Top
                // and bottom margins are not applied.
                childAt.layout(i % lineCount * itemWidth + mp.leftMargin + paddingLeft, startTop,
                    (i % lineCount + 1) * itemWidth - mp.rightMargin + paddingLeft,
                    itemHeight + startTop)
            }
        }else{
            pointList.forEachIndexed { index, rect ->
                val child = getChildAt(index)
                child.layout(rect.left + paddingLeft,rect.top+paddingTop,rect.right+paddingLeft,rect.bottom+paddingTop)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMeasureSpecInner = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // Children may be as tall as the parent's given height but no taller, whatever mode the
        // parent used.
        val heightMeasureSpecInner = MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST)
        if(lineCount > 0) {
            itemWidth = widthMeasureSpecInner / lineCount
            itemHeight = 0
            pointList.clear()
            (0 until childCount).forEach{
                val child = getChildAt(it)
                val mp = child.layoutParams as MarginLayoutParams
                child.measure(MeasureSpec.makeMeasureSpec(itemWidth- mp.leftMargin - mp.rightMargin,MeasureSpec.EXACTLY),heightMeasureSpecInner)
                val ch = child.measuredHeight
                // The row height is the tallest child, so shorter children are stretched to it in
                // onLayout.
                if(itemHeight < ch)
                    itemHeight = ch
                pointList.add(Rect())
            }
            // This is ceiling division. 7 children in 3 columns give 2 + 1 = 3 rows, while 0
            // children give 0 rows and a height of only padding.
            val count = childCount / lineCount + if(childCount % lineCount == 0) 0 else  1
            setMeasuredDimension(
                widthMeasureSpecInner + paddingLeft + paddingRight,
                count * itemHeight + paddingTop + paddingBottom
            )
        }else{
            measureChildren(widthMeasureSpec,heightMeasureSpec)
            var lineTop = 0
            var left = 0
            var maxHeight = 0
            pointList.clear()
            (0 until childCount).forEach {
                val child = getChildAt(it)
                val h = child.measuredHeight
                val mp = child.layoutParams as MarginLayoutParams
                // The horizontal margins are part of the space a child takes up, so they decide
                // when it wraps.
                val w = child.measuredWidth + mp.leftMargin + mp.rightMargin
                if (left + w > widthMeasureSpecInner) {
                    lineTop += maxHeight
                    maxHeight = 0
                    left = 0
                }
                if (maxHeight < h) {
                    maxHeight = h
                }
                // The stored box leaves out the margins, so the child is drawn inside its margin
                // space.
                pointList.add(Rect(left + mp.leftMargin,lineTop,left+w-mp.rightMargin,lineTop+h))
                left += w
            }
            setMeasuredDimension(widthMeasureSpecInner+paddingLeft+paddingRight,lineTop+maxHeight+paddingTop+paddingBottom)
        }
    }



}
