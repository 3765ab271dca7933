/*
 * A RecyclerView that adds pull-down refresh and pull-up loading, drawn as a spinning bitmap with
 * status text in the gap the pull opens above or below the content. dispatchTouchEvent checks each
 * move, and once the projected offset leaves the content range it shifts the children (or, with no
 * children, the counter totalMove) by a damped amount and updates isLoad or isNext. On release,
 * reset, resetToLoad or resetToNext start a Scroller animation that computeScroll applies frame by
 * frame, and the last two call the registered callback. A background coroutine advances rotate and
 * invalidates while the indicator shows, and dispatchDraw paints the header or footer from the
 * current offset.
 */
package com.renlalix.base_lib.external

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.support.v4.view.MotionEventCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller

import com.renlalix.base_lib.R
import com.renlalix.base_lib.util.measureTextCenterY

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

import org.jetbrains.anko.dip

import kotlin.math.pow

class BMPRecyclerView : RecyclerView {
    /**
     * Spinner coroutine. A cancelled Job cannot restart, so whenever the spinner must run and this
     * job is not active, it is replaced by a new one from getJob.
     */
    private var jobs: Job

    constructor(context: Context) : super(context) {
        // Each constructor creates a job and cancels it at once, so the non-null field exists
        // before any pull starts the spinner.
        jobs = getJob()
        jobs.cancel()
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        jobs = getJob()
        jobs.cancel()
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        jobs = getJob()
        jobs.cancel()
        init(context)
    }

    private fun init(context: Context) {
        overScroller = Scroller(context)
        post { scrollTo(0, 0) }
        if (bitmap == null) {
            loadBitmap(R.drawable.load)
        }
        // The platform edge effect is turned off because the overscroll area is painted in
        // dispatchDraw.
        overScrollMode = View.OVER_SCROLL_NEVER
        val configuration = ViewConfiguration.get(context)
        //获取TouchSlop值
        mTouchSlope = configuration.scaledPagingTouchSlop
    }

    var bitmap: Bitmap? = null
    /**
     * Decodes the drawable and scales it to an r by r square, 45dp by default, for use as the
     * spinning indicator.
     */
    fun loadBitmap(@DrawableRes id: Int, r: Int = dip(45)) {
        bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, id), r, r, false)
    }

    var fontSize = dip(24).toFloat()
        set(value) {
            field = value
            paint.textSize = value
        }
    /**
     * Built on first use with the current fontSize; after that the fontSize setter keeps textSize
     * in step.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#8a8a8a")
            isAntiAlias = true
            style = Paint.Style.STROKE
            textSize = fontSize
        }
    }
    /**
     * Both lists are indexed by isLoad or isNext: 0 while pulling short of the threshold, 1 when a
     * release would trigger, 2 while the callback's work is running.
     */
    var refreshStrs = listOf("下拉刷新....", "松开刷新....", "正在刷新....")
    var moreStrs = listOf("上拉加载....", "松开加载....", "正在加载....")
    /**
     * Height in pixels of the header or footer band, and how far the view stays pulled while
     * loading.
     */
    private val loadHeight = dip(120)
    private var rotate = 0f
    /**
     * Runs on CommonPool, adding one degree to rotate every 8 ms and posting an invalidate, so the
     * bitmap turns at most about 125 degrees per second until cancelled.
     */
    private fun getJob() = launch(CommonPool) {
        delay(8)
        while (true) {
            rotate++
            postInvalidate()
            delay(8)
        }
    }.apply { start() }

    private fun getVerticalSpace() = height - paddingBottom - paddingTop
    /**
     * Damps a pull-up step by a factor raised to the fifth power. Example: space 1000, range 3000,
     * offset 2100, deltaY 50 gives (3000-2100-50)/1000 = 0.85, and 0.85^5 ≈ 0.44, so the content
     * moves 22px.
     */
    private fun getFootPy(deltaY: Int) = if (childCount > 0)
        if (getVerticalSpace() > computeVerticalScrollRange())
            (deltaY * (((getVerticalSpace().toFloat() - computeVerticalScrollOffset() - deltaY) / getVerticalSpace()).toDouble().pow(5))).toInt()
        else
            (deltaY * (((computeVerticalScrollRange() - computeVerticalScrollOffset() - deltaY).toFloat() / (getVerticalSpace())).toDouble().pow(5))).toInt()
    else {
        (deltaY * (((getVerticalSpace().toFloat() - totalMove - deltaY) / getVerticalSpace()).toDouble().pow(5))).toInt()
    }

    /**
     * Same damping for pull-down. Example: space 1000, offset -200, deltaY 50 gives
     * (1000-200+50)/1000 = 0.85, so a 50px drag moves the content 22px.
     */
    private fun getHeadPy(deltaY: Int) = if (childCount > 0)
        (deltaY * (((getVerticalSpace() + computeVerticalScrollOffset() + deltaY).toFloat() / getVerticalSpace()).toDouble().pow(5))).toInt()
    else
        (deltaY * (((getVerticalSpace() + (totalMove + deltaY)).toFloat() / getVerticalSpace()).toDouble().pow(5))).toInt()

    /**
     * 记录上一次滑动的坐标
     */
    private var mLastY = 0f
    private val INVALID_POINTER = -1
    /**
     * 记录处理事件的pointerId
     */
    private var mActivePointerId = 0
    /**
     * Runs before RecyclerView's own touch handling and always passes the event on, so normal
     * scrolling still happens and the pull offset is added on top.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // ts is the current offset: read from the layout when items exist, otherwise the virtual
        // totalMove.
        var ts = totalMove
        if (childCount > 0)
            ts = computeVerticalScrollOffset()
        when (MotionEventCompat.getActionMasked(ev)) {
            MotionEvent.ACTION_DOWN -> {
                mLastY = ev.y
                mActivePointerId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerId = mActivePointerId
                if (activePointerId == INVALID_POINTER) {
                    //若mActivePointerId=INVALID_POINTER,则不处理Move事件
                    return super.dispatchTouchEvent(ev)
                }

                //拿到活动的PointerId所对应的索引
                val pointerIndex = ev.findPointerIndex(activePointerId)
                val y = ev.getY(pointerIndex)
                val deltaY = mLastY - y
                // hs is where the offset would be after this move; a value of zero or less means
                // the view is at or past the top.
                val hs = ts + deltaY
                mLastY = y
                if (hs <= 0) {
                    // A finger moving down gives a negative deltaY, so the head damping gets a
                    // positive step and moveTo shifts the content down.
                    val h = getHeadPy(-deltaY.toInt())
                    moveTo(h)
                    if (!jobs.isActive) {
                        jobs = getJob()
                    }
                    // Refresh is armed once the pull goes beyond loadHeight plus 30dp, and only
                    // when an onLoad callback is set.
                    isLoad = if ((hs <= -loadHeight - dip(30) && onLoad != null)) 1 else 0
                } else if (hs >= computeVerticalScrollRange() - getVerticalSpace()) {
                    val h = getFootPy(deltaY.toInt())
                    moveTo(-h)
                    if (!jobs.isActive) {
                        jobs = getJob()
                    }
                    // For content shorter than the view the test reduces to hs >= loadHeight +
                    // 30dp; for longer content the same margin is measured past the scroll end.
                    isNext = if (computeVerticalScrollRange() > getVerticalSpace()) if ((hs >= computeVerticalScrollRange() - getVerticalSpace() + loadHeight + dip(30))) 1 else 0
                    else if ((getVerticalSpace() + hs >= getVerticalSpace() + loadHeight + dip(30))) 1 else 0
                    if (onNext == null) isNext = 0
                } else {
                    // Back inside the content range, so the spinner stops.
                    if (jobs.isActive) {
                        jobs.cancel()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                //重置触摸点ID
                mActivePointerId = INVALID_POINTER
                // If one flag is 2 and the other is not 1, no branch here runs and the pulled
                // position stays until reset is called.
                if (isLoad == 1) {
                    resetToLoad()
                } else if (isNext == 1) {
                    resetToNext()
                } else if (isNext == 0 && isLoad == 0) {
                    // Requires a LinearLayoutManager; with any other layout manager this cast
                    // throws.
                    val lm = this.layoutManager as LinearLayoutManager
                    val positon = lm.findFirstVisibleItemPosition()
                    // A negative first visible position means no item is laid out, and that case
                    // is sent through resetToNext unless the view was pulled down.
                    if (positon < 0 && totalMove >= 0) resetToNext() else reset()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                //重置触摸点ID
                mActivePointerId = INVALID_POINTER
                if (isLoad == 1) {
                    resetToLoad()
                } else if (isNext == 1) {
                    resetToNext()
                } else if (isNext == 0 && isLoad == 0) {
                    reset()
                }
            }
            MotionEventCompat.ACTION_POINTER_UP -> {
                //处理多点触摸
                onSecondaryPointerUp(ev)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    fun forbidMoveLeft(mode: Boolean) {
        forbid = mode
    }

    /**
     * A positive move shifts the children down. Without children, totalMove is lowered by the same
     * amount, so pulling down makes it negative.
     */
    private fun moveTo(move: Int) {
        if (childCount > 0) offsetChildrenVertical(move)
        else totalMove -= move
    }

    private fun onSecondaryPointerUp(ev: MotionEvent) {
        // The index of the pointer that went up is packed into the action bits.
        val pointerIndex = (ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == mActivePointerId) {
            //若移走的触摸点，是用来处理事件的触摸点，则选取另一个触摸点作为处理点
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            mLastY = ev.getY(newPointerIndex)
            mActivePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    private var overScroller: Scroller? = null
    /**
     * Animates from move back into range. scrollyY = 0 makes computeScroll read the live offset; a
     * nonzero scrollyY makes it track the position by hand from move.
     */
    private fun resetScroller(move: Int) {
        if (move < 0) {
            overScroller!!.startScroll(0, move, 0, -move, 250)
            scrollyY = 0
            invalidate()
        } else if (move > computeVerticalScrollRange() - getVerticalSpace()) {
            if (computeVerticalScrollRange() > getVerticalSpace()) {
                // A pull past the end leaves a gap between the last child's bottom and the view's
                // bottom. Example: bottom 880 and space 1000 give a scroll of -120.
                overScroller!!.startScroll(0, move, 0, -(getVerticalSpace() - getChildAt(childCount - 1).bottom), 250)
                scrollyY = move
                invalidate()
            } else {
                // Content shorter than the view is scrolled back by the whole offset, over 500 ms.
                overScroller!!.startScroll(0, move, 0, -computeVerticalScrollOffset(), 500)
                scrollyY = move
                invalidate()
            }
        }
    }

    private var isLoad = 0

    /**
     * Public so the host can end a refresh or load: it stops any running animation, animates back
     * into range, stops the spinner and clears both flags.
     */
    fun reset() {
        if (!overScroller!!.isFinished) {
            overScroller!!.abortAnimation()
        }
        if (childCount > 0)
            resetScroller(computeVerticalScrollOffset())
        else resetScroller(totalMove)
        if (jobs.isActive) jobs.cancel()
        if (isLoad != 0) isLoad = 0
        if (isNext != 0) isNext = 0
        totalMove = 0
    }

    private var totalMove = 0
    /**
     * When nonzero, computeScroll uses this hand-tracked position instead of the layout's scroll
     * offset.
     */
    var scrollyY = 0
    private fun resetToLoad() {
        if (!overScroller!!.isFinished) {
            overScroller!!.abortAnimation()
        }
        if (childCount > 0) {
            if (computeVerticalScrollOffset() < 0) {
                // Animates from the pulled offset to -loadHeight. Example: offset -200 and
                // loadHeight 360 give dy = 200 - 360 = -160, which ends at -360.
                overScroller!!.startScroll(0, computeVerticalScrollOffset(), 0, (-computeVerticalScrollOffset() - loadHeight), 250)
                scrollyY = 0
            }
        } else if (totalMove < 0) {
            overScroller!!.startScroll(0, totalMove, 0, (-totalMove - loadHeight), 250)
            scrollyY = 0
        }
        invalidate()
        if (onLoad != null) {
            // The callback fires only on the change to state 2, so releasing again while loading
            // does not call it a second time.
            if (isLoad != 2) onLoad?.invoke(this)
            isLoad = 2
        }
        totalMove = 0
    }

    private fun nextScroll(move: Int) {
        if (computeVerticalScrollRange() > getVerticalSpace()) {
            // Ends loadHeight past the scroll end. Example: range 3000, space 1000, loadHeight
            // 360, move 2200 give dy 160, which ends at 2360.
            overScroller!!.startScroll(0, move, 0, computeVerticalScrollRange() - getVerticalSpace() - move + loadHeight, 250)
            scrollyY = 0
            Log.w("test", "move=" + move)
        } else {
            // For short content the animation ends at an offset of exactly loadHeight.
            overScroller!!.startScroll(0, move, 0, -move + loadHeight, 250)
            scrollyY = move
            Log.w("test", "move=" + move)
        }
    }

    private var onNext: ((BMPRecyclerView) -> Unit)? = null
    private var isNext = 0

    private fun resetToNext() {
        if (!overScroller!!.isFinished) {
            overScroller!!.abortAnimation()
        }
        if (childCount > 0) {
            nextScroll(computeVerticalScrollOffset())
        } else nextScroll(totalMove)
        invalidate()
        if (onNext != null) {
            if (isNext != 2) onNext?.invoke(this)
            isNext = 2
        }
        totalMove = 0
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the spinner if a refresh or load was still in state 2 when the view was
        // detached.
        if ((isLoad == 2 || isNext == 2) && !jobs.isActive) jobs = getJob()
    }

    override fun onDetachedFromWindow() {
        // Stops the background loop so it no longer invalidates a detached view.
        if (jobs.isActive) jobs.cancel()
        super.onDetachedFromWindow()
    }

    private var forbid = false
    private var onLoad: ((BMPRecyclerView) -> Unit)? = null
    private var mTouchSlope = 0

    private var lastPointX = 0f
    private var lastPointY = 0f

    // 设置下拉刷新回调
    fun onPullLoad(call: (BMPRecyclerView) -> Unit) {
        onLoad = call
    }

    // 设置上拉加载回调
    fun onPullNext(call: (BMPRecyclerView) -> Unit) {
        onNext = call
    }

    protected override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the indicator is painted over them.
        super.dispatchDraw(canvas)
        var scrollToMove = totalMove
        if (childCount > 0) scrollToMove = computeVerticalScrollOffset()
        if (bitmap != null)
            if (scrollToMove <= 0) {
                if (onLoad != null) {
                    val str = refreshStrs[isLoad]
                    // Centers the group of bitmap, 20dp gap and text horizontally; wstr is the
                    // group's left edge.
                    val wstr = (measuredWidth.toFloat() - (bitmap!!.width + dip(20) + paint.measureText(str))) / 2
                    val texth = paint.measureTextCenterY(loadHeight / 2f)
                    // The header band runs from -scrollToMove - loadHeight to -scrollToMove, just
                    // above the content's top, and the text is placed in it using
                    // measureTextCenterY.
                    canvas.drawText(str, wstr + bitmap!!.width + dip(20), -(scrollToMove + (loadHeight - texth)), paint)
                    val matrix = Matrix()
                    matrix.postRotate(rotate, bitmap!!.width / 2f, bitmap!!.height / 2f)
                    // The bitmap is turned about its own center, then placed so that center sits
                    // in the middle of the header band.
                    matrix.postTranslate(wstr, -scrollToMove.toFloat() - (loadHeight + bitmap!!.height) / 2f)
                    canvas.drawBitmap(bitmap, matrix, paint)
                }
            } else if (scrollToMove >= computeVerticalScrollRange() - getVerticalSpace()) {
                if (onNext != null) {
                    val str = moreStrs[isNext]
                    val wstr = (measuredWidth.toFloat() - (bitmap!!.width + dip(20) + paint.measureText(str))) / 2
                    val hstr = if (computeVerticalScrollRange() > getVerticalSpace())
                        (measuredHeight - (scrollToMove + getVerticalSpace() - computeVerticalScrollRange())).toFloat()
                    else (measuredHeight - (scrollToMove + getVerticalSpace() - computeVerticalScrollRange())).toFloat()
                    val texth = paint.measureTextCenterY(loadHeight / 2f)
                    canvas.drawText(str, wstr + bitmap!!.width + dip(20), hstr + texth, paint)
                    val matrix = Matrix()
                    matrix.postRotate(rotate, bitmap!!.width / 2f, bitmap!!.height / 2f)
                    matrix.postTranslate(wstr, loadHeight / 2f - bitmap!!.height / 2f + hstr)
                    canvas.drawBitmap(bitmap, matrix, paint)
                }
            }
    }

    /**
     * Called during drawing after invalidate. Each frame, dy is the current position minus the
     * Scroller's currY, so applying dy moves the position to currY.
     */
    public override fun computeScroll() {
        if (overScroller!!.computeScrollOffset()) {
            if (scrollyY != 0) {
                val i = if (childCount > 0) scrollyY else totalMove
                val dy = i - overScroller!!.currY
                if (childCount > 0) {
                    // For content shorter than the view, the animation is stopped once the offset
                    // would reach 0. The children are snapped exactly to 0 and the layout is
                    // redone.
                    if (computeVerticalScrollRange() < getVerticalSpace()) {
                        if (computeVerticalScrollOffset() - dy <= 0) {
                            offsetChildrenVertical(-computeVerticalScrollOffset())
                            overScroller?.abortAnimation()
                            requestLayout()
                            return
                        } else if (isNext == 2 && computeVerticalScrollOffset() - dy <= context.dip(120)) {
                            overScroller?.abortAnimation()
                            offsetChildrenVertical(scrollyY - overScroller!!.finalY)
                            scrollyY -= dy
                            invalidate()
                            return
                        }
                    }
                    offsetChildrenVertical(dy)
                } else totalMove -= dy
                scrollyY -= dy
                invalidate()
            } else {
                // With scrollyY at 0, the position is read live from the layout or from totalMove.
                val i = if (childCount > 0) computeVerticalScrollOffset() else totalMove
                val dy = i - overScroller!!.currY
                moveTo(dy)
                invalidate()
            }
        }
    }
}
