/*
 * Wraps a horizontally scrolling RecyclerView in a layout that carries a row of dot indicators,
 * and highlights the dot for the current page. The scroll listener treats each page as dip(750)
 * wide. It acts only when the offset lies within edge of a page boundary, rounds the offset to the
 * nearest page, repaints the dots and passes that page to the callback. The static loadDot fills
 * the dot row with one dot per adapter item, so it must run before any highlighting has dots to
 * change.
 */
package com.first.chujiayoupin.module.commodity.goods.include

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import org.jetbrains.anko.dip

class DotView(context: Context, val rv: RecyclerView) : BaseView(context) {
    /**
     * Page whose dot is highlighted; it starts at 0 to match loadDot, which highlights the first
     * dot.
     */
    var index = 0;
    /**
     * Tolerance around a page boundary; an offset farther than this from any boundary is ignored.
     */
    var edge: Int = context.dip(50);

    override fun initData() {

    }

    /**
     * 当 < edge 切换到上一个
     * 当 (width(item)-x)% width(item)< edge de 切换到下一个
     * indexOf(item) !=index 需要切换
     */

    override fun initView() {
        //把rv插入到view中
        if (rv.parent != null) {
            //获取rv父控件，rv父控件为rv父容器
            val parent = rv.parent as ViewGroup
            //获取rv在父控件的位置
            val index = parent.indexOfChild(rv)
            //rv不在父控件中时为-1
            if (index != -1) {
                //移除父容器的rv
                parent.removeViewAt(index)
            }
            //创建dv
            initContentView(R.layout.layout_dotview) {
                // The listener reads rv's total horizontal offset rather than dx, so the result
                // does not depend on how the scroll was split into events.
                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // With density 1, page is 750 and edge is 50. Offset 1480 gives 1480 % 750
                        // = 730 and 750 - 730 = 20 < 50, so it passes. Offset 1100 gives a
                        // remainder of 350, which fails both tests.
                        if ((rv.computeHorizontalScrollOffset() % it.context.dip(750) < edge)
                                || (it.context.dip(750) - rv.computeHorizontalScrollOffset() % it.context.dip(750) < edge)) {
                        } else {
                            return;
                        }
                        //  indexOf(item) !=index 需要切换
                        val index = Math.round(rv.computeHorizontalScrollOffset().toDouble() / it.context.dip(750)).toInt()
                        // Dots repaint and the callback fires only when the page changes, not on
                        // every scroll event near a boundary.
                        if (this@DotView.index != index) {
                            val ll = it.findViewById<LinearLayout>(R.id.ll_dot)
                            for (i in 0 until ll.childCount) {
                                val child = ll.getChildAt(i)
                                // If the page is at or past childCount, no dot matches and every
                                // dot is shown grey.
                                if (index == i) {
                                    (child as ImageView).setImageResource(R.drawable.c333_dot)
                                } else {
                                    (child as ImageView).setImageResource(R.drawable.c999_dot)
                                }
                            }
                            this@DotView.index = index
                            call(this@DotView.index)
                        }
                    }
                })
                (it as ViewGroup).addView(rv, 0)
                // View elevation exists only from API 21, so the dot row is raised only on those
                // versions.
                if (Build.VERSION.SDK_INT >= 21) {
                    val ll = it.findViewById<LinearLayout>(R.id.ll_dot)
                    ll.elevation = 5f
                }
            }
            parent.addView(v, index)
        }else{
            // rv has no parent here, so nothing is removed and the built layout is not inserted
            // into any container by this method.
            initContentView(R.layout.layout_dotview) {
                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if ((rv.computeHorizontalScrollOffset() % it.context.dip(750) < edge)
                                || (it.context.dip(750) - rv.computeHorizontalScrollOffset() % it.context.dip(750) < edge)) {
                        } else {
                            return;
                        }
                        //  indexOf(item) !=index 需要切换
                        val index = Math.round(rv.computeHorizontalScrollOffset().toDouble() / it.context.dip(750)).toInt()
                        if (this@DotView.index != index) {
                            val ll = it.findViewById<LinearLayout>(R.id.ll_dot)
                            for (i in 0 until ll.childCount) {
                                val child = ll.getChildAt(i)
                                if (index == i) {
                                    (child as ImageView).setImageResource(R.drawable.c333_dot)
                                } else {
                                    (child as ImageView).setImageResource(R.drawable.c999_dot)
                                }
                            }
                            this@DotView.index = index
                            call(this@DotView.index)
                        }
                    }
                })
                (it as ViewGroup).addView(rv, 0)
                if (Build.VERSION.SDK_INT >= 21) {
                    val ll = it.findViewById<LinearLayout>(R.id.ll_dot)
                    ll.elevation = 5f
                }
            }
        }

    }

    /**
     * The default callback does nothing, and only one callback is kept at a time.
     */
    var call: (pos: Int) -> Unit = {
    }

    /**
     * Replaces any earlier callback. It is called with each newly selected page.
     */
    fun setOnScrollChange(call: (pos: Int) -> Unit) {
        this.call = call
    }


    companion object {
        /**
         * Clears the dot row of v and rebuilds it from rv's current adapter, so call it again
         * whenever the item count changes.
         */
        fun loadDot(v: View, rv: RecyclerView) {
            val ll=v.findViewById<LinearLayout>(R.id.ll_dot)
            if(ll!=null){
                ll.removeAllViews()
            }
            // rv must already have an adapter; with zero items the row stays empty.
            for (i in 0 until rv.adapter!!.itemCount) {
                if(v!=null){
                v.findViewById<LinearLayout>(R.id.ll_dot)?.let{
                    val iv = ImageView(v.context)
                    if (i == 0) {
                        iv.setImageResource(R.drawable.c333_dot)
                    } else {
                        iv.setImageResource(R.drawable.c999_dot)
                    }
                    // Each dot is 15dp square with 5dp on each side, so every dot takes 25dp of
                    // row width.
                    val lp = LinearLayout.LayoutParams(iv.context.dip(15), iv.context.dip(15))
                    lp.rightMargin = iv.context.dip(5)
                    lp.leftMargin = iv.context.dip(5)
                    iv.layoutParams=lp
                    it.addView(iv)
                }
                }
            }
            if(Build.VERSION.SDK_INT>=21){
                v.findViewById<LinearLayout>(R.id.ll_dot).elevation=5f
            }
        }
    }
}
