/*
 * Binds one recommended product into a list cell of a DazzleAdapter. The whole cell is filled in
 * one call: its size and margins, price, name, description, image, the status badge, up to three
 * price tags, and the click handler. The margins depend on the parity of data.index, not on the
 * index argument. A click passes the product id to GoodsActivity through a Cache entry that is
 * written before the activity starts, so GoodsActivity can read it back under the same key.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvoro.external.FlowLayoutCompat
import com.renlalix.base_lib.base.BApplication
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * The adapter and index parameters are not read here, and every value comes from data.
 */
val MainRecommendBinder =
	{ adapter: DazzleAdapter, item_layout: View, index: Int, data: RecommendData ->

		if (data.index % 2 == 0) {//偶数条
			// Each cell is 510dp tall. An even data.index gets 30dp on the left and 10dp on the
			// right, and an odd one gets the mirror of that, so the wider margin alternates sides
			// from item to item.
			item_layout.layoutParams = RecyclerView.LayoutParams(
				matchParent,
				item_layout.context.dip(
					510
				)
			).apply {
				leftMargin = item_layout.context.dip(30)
				rightMargin = item_layout.context.dip(10)
			}
		} else {//奇数条
			item_layout.layoutParams = RecyclerView.LayoutParams(
				matchParent,
				item_layout.context.dip(
					510
				)
			).apply {
				leftMargin = item_layout.context.dip(
					10
				)
				rightMargin = item_layout.context.dip(
					30
				)
			}
		}

		item_layout.findViewById<TextView>(R.id.tv_price).text =
			"¥${to2Double(data.recommendData.price)}"
		item_layout.findViewById<TextView>(R.id.tv_name).text = data.recommendData.name
		item_layout.findViewById<TextView>(R.id.tv_desc).text = data.recommendData.description
		item_layout.findViewById<TextView>(R.id.tv_desc).setShow(data.recommendData.description.isNotNull())

		item_layout.findViewById<ImageView>(R.id.goods_pic)
			.loadImageRes(data.recommendData.imgUrl)

		item_layout.findViewById<TextView>(R.id.sell_out).setShow(data.recommendData.totalStock == 0 || !data.recommendData.isDisplay)

		if (!data.recommendData.isDisplay)
			item_layout.findViewById<TextView>(R.id.sell_out).text = "已下架"
		else if (data.recommendData.totalStock == 0)
			item_layout.findViewById<TextView>(R.id.sell_out).text = "已售罄"

		item_layout.findViewById<FlowLayoutCompat>(R.id.fl_heard2)
			.setShow(data.recommendData.priceTags.isNotEmpty())

		when (data.recommendData.priceTags.size) {
			// With no tags there is nothing to fill, because fl_heard2 was already hidden just
			// above.
			0 -> {
			}
			1 -> {
				item_layout.findViewById<TextView>(R.id.textview1).text =
					data.recommendData.priceTags[0]
				item_layout.findViewById<TextView>(R.id.textview1).visibility =
					View.VISIBLE
				item_layout.findViewById<TextView>(R.id.textview2).visibility =
					View.GONE
				item_layout.findViewById<TextView>(R.id.textview3).visibility =
					View.GONE
			}
			2 -> {
				item_layout.findViewById<TextView>(R.id.textview1).text =
					data.recommendData.priceTags[0]
				item_layout.findViewById<TextView>(R.id.textview2).text =
					data.recommendData.priceTags[1]
				item_layout.findViewById<TextView>(R.id.textview1).visibility =
					View.VISIBLE
				item_layout.findViewById<TextView>(R.id.textview2).visibility =
					View.VISIBLE
				item_layout.findViewById<TextView>(R.id.textview3).visibility =
					View.GONE
			}
			// This branch matches any size the earlier branches did not take, that is three or
			// more. It reads indices 0 to 2 only, so a list of 5 tags shows its first three.
			data.recommendData.priceTags.size -> {
				item_layout.findViewById<TextView>(R.id.textview1).text =
					data.recommendData.priceTags[0]
				item_layout.findViewById<TextView>(R.id.textview2).text =
					data.recommendData.priceTags[1]
				item_layout.findViewById<TextView>(R.id.textview3).text =
					data.recommendData.priceTags[2]
				item_layout.findViewById<TextView>(R.id.textview1).visibility =
					View.VISIBLE
				item_layout.findViewById<TextView>(R.id.textview2).visibility =
					View.VISIBLE
				item_layout.findViewById<TextView>(R.id.textview3).visibility =
					View.VISIBLE
			}
		}

		item_layout.onClick {
			// If there is no current activity, the click does nothing. A null id skips the cache
			// write but GoodsActivity still starts. The key is the current activity's class name,
			// then "to", then GoodsActivity's class name, then "-data".
			BApplication.currentActivity?.let { activity ->
				data.recommendData.id?.let { id ->
					Cache.putCache(
						"${activity.javaClass.name}to${GoodsActivity::class.java.name}-data",
						id
					)
				}
				activity.startActivity(
					Intent(activity, GoodsActivity::class.java)
				)
			}
		}
	}
