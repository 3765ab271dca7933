/*
 * Places children either in a grid of lineCount equal-width columns or, when lineCount is zero or
 * less, in a wrapping flow from left to right. onMeasure computes item sizes and the flow
 * positions in pointList, and onLayout places children from those values, so layout depends on the
 * measure pass before it.
 */
package com.norvoro.external

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class FlowLayout : ViewGroup {
    constructor(context: Context?):super(context)
    constructor(context: Context?, attrs:AttributeSet?):super(context,attrs)
    constructor(context: Context?, attrs:AttributeSet?, defStyleAttr:Int):super(context,attrs,defStyleAttr)

    /** 每行元素个数，小于等于 0 时按宽度流式排列 */
    var lineCount = 3

    /** 每个元素高度 */
    var itemHeight = 0

    /** 每个元素的宽度 */
    var itemWidth = 0

    /** 流式排列时各子元素的位置 */
    val pointList: MutableList<Rect> by lazy { mutableListOf<Rect>() }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if(lineCount > 0) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                // Children fill rows left to right: with lineCount 3, child 4 goes to row 1 (4 /
                // 3) and column 1 (4 % 3).
                val startTop = i / lineCount * itemHeight + paddingTop
                childAt.layout(itemWidth * (i % lineCount) + paddingLeft, startTop, itemWidth * (i % lineCount + 1) + paddingLeft,
                        itemHeight + startTop)
            }
        }else{
            // Each Rect is relative to the content area, so padding is added only here.
            pointList.forEachIndexed { index, rect ->
                getChildAt(index).layout(rect.left + paddingLeft,rect.top+paddingTop,rect.right+paddingLeft,rect.bottom+paddingTop)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMeasureSpecInner = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        if(lineCount > 0) {
            itemWidth = widthMeasureSpecInner / lineCount
            var totalHeight = 0
            if (childCount > 0) {
                // Each child is forced to the column width exactly but gets the parent's own
                // height spec unchanged.
                measureChildren(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
                // Every row uses the first child's height, so taller later children are cut to
                // that cell height.
                itemHeight = getChildAt(0).measuredHeight
                // Rounds the row count up: 7 children in 3 columns give (7 - 1) / 3 + 1 = 3 rows;
                // with no children the height is just padding.
                totalHeight = ((childCount - 1) / lineCount + 1) * itemHeight
            }
            setMeasuredDimension(
                widthMeasureSpecInner + paddingLeft + paddingRight,
                totalHeight + paddingTop + paddingBottom
            )
        }else{
            measureChildren(widthMeasureSpec,heightMeasureSpec)
            var lineTop = 0
            var left = 0
            var maxHeight = 0
            pointList.clear()
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val w = child.measuredWidth
                val h = child.measuredHeight
                // A child wraps when it would pass the content width. With width 300 and widths
                // 120, 120, 120 and heights 40, 50, 30, the third child wraps to top 50 and the
                // total height is 80.
                if (left + w > widthMeasureSpecInner) {
                    lineTop += maxHeight
                    maxHeight = 0
                    left = 0
                }
                if (maxHeight < h) {
                    maxHeight = h
                }
                pointList.add(Rect(left,lineTop,left+w,lineTop+h))
                left += w
            }
            setMeasuredDimension(widthMeasureSpecInner+paddingLeft+paddingRight,lineTop+maxHeight+paddingTop+paddingBottom)
        }
    }

}
