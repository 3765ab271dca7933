/*
 * Binds one category cell. It gives the cell a full-width, 200dp-high layout whose side margins
 * depend on its column, then shows either a bundled image or the item's picture, sets the name and
 * sends clicks to CategoryClickBlock. Because it is a (DazzleAdapter, View, Int, HomePager2) ->
 * Unit, it can be handed over as a plain bind function.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomePager2

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

internal class CategoryItemBinder(
    val owner: CategoryListOwner
) :  (DazzleAdapter, View, Int, HomePager2) -> Unit{
    override fun invoke(adapter: DazzleAdapter, itemView: View, index: Int, bean: HomePager2) {
        // The column comes from bean.index % 4, not from the adapter's index parameter. Column 0
        // is the left edge and gets a 35dp left margin, column 3 is the right edge and gets a 35dp
        // right margin, and columns 1 and 2 get 10dp on both sides. For example, index 7 gives 3,
        // so the cell gets a 35dp right margin.
        when (bean.index % 4) {
            0 -> itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        matchParent,
                        itemView.context.dip(200)
                    ).apply {
                        leftMargin = itemView.context.dip(35)
                        rightMargin = itemView.context.dip(10)
                    }
            3 -> itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        matchParent,
                        itemView.context.dip(200)
                    ).apply {
                        leftMargin = itemView.context.dip(10)
                        rightMargin = itemView.context.dip(35)
                    }
            else -> itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        matchParent,
                        itemView.context.dip(200)
                    ).apply {
                        leftMargin = itemView.context.dip(10)
                        rightMargin = itemView.context.dip(10)
                    }
        }
        // The "全部" entry always shows the bundled mipmap, and any other category loads picUrl with
        // goods_pic shown on error.
        if(bean.data.categoryName=="全部"){
            itemView.findViewById<ImageView>(R.id.category_pic).loadImage(R.mipmap.ic_classify_right_item)
        }else{
            itemView.findViewById<ImageView>(R.id.category_pic).loadImageRes(bean.data.picUrl, error = R.mipmap.goods_pic)
        }
        itemView.findViewById<TextView>(R.id.category_name).text = bean.data.categoryName
        // Each bind sets a new listener that captures this bean, so a recycled view opens the item
        // it currently shows.
        itemView.onClick { CategoryClickBlock(this@CategoryItemBinder, bean)(this, it) }
    }
}
