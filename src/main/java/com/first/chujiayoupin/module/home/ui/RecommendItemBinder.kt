/*
 * Fills the home page's recommend item views from a Home5 model and makes their images open
 * activity screens when tapped. RecommendItemBinder is a function object that receives the
 * adapter, item view, position and data. It binds only while data.isNotify is set and clears the
 * flag once done, so repeat calls with the same data leave the views as they are. Each entry in
 * data.data is bound by its showType. Type 1 fills a timed sale slot and one subject image; type 2
 * fills three subject images.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home5
import com.first.chujiayoupin.model.SubjectData
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSubjectActivity

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Only outer.recommendView is used from the handler, as the Context for starting activities and as
 * part of the cache key.
 */
internal class RecommendItemBinder(val outer: RecommendInitHandler) : (DazzleAdapter, View, Int, Home5) -> Unit {
    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home5) {
        // When the flag is false the view is left untouched, keeping whatever it showed from its
        // last bind.
        if (data.isNotify) {
            val recommend = outer.recommendView
            data.data.forEach {
                it.apply {
                    when (showType) {
                        // This branch reads activityItems[0] and activityItems[1], so it needs at
                        // least two items or indexing throws.
                        1 -> {
                            item.findViewById<ImageView>(R.id.iv_today_img1).loadImageRes(activityItems[0].imgUrl)
                            // Takes the characters at index 11 and 12, so beginTime must be at
                            // least 13 characters long. For a value laid out as yyyy-MM-dd
                            // HH:mm:ss, those two characters are the hour digits.
                            val beginTime = activityItems[0].beginTime.substring(11, 13)
                            item.findViewById<TextView>(R.id.tv_begin_time).text = "$beginTime 点场"
                            activityItems[0].setSellTime(
                                item.findViewById<TextView>(R.id.tv_time_h),
                                item.findViewById<TextView>(R.id.tv_time_m),
                                item.findViewById<TextView>(R.id.tv_time_s)
                            )
                            // The countdown is read once at bind time and captured by the tap
                            // listener below. A tap therefore acts on this bound value, not on any
                            // later countdown.
                            var countdown = activityItems[0].countdown
                            item.findViewById<ImageView>(R.id.iv_seckill_start).setShow(countdown <= 0)
                            // A tap opens TimeLimitActivity only when the bound countdown is zero
                            // or below; otherwise it does nothing.
                            item.findViewById<ImageView>(R.id.iv_today_img1).onClick {
                                when {
                                    countdown <= 0 -> {
                                        recommend.context.startActivity(Intent(recommend.context, TimeLimitActivity::class.java))
                                    }
                                    else -> {
                                    }
                                }
                            }
                            item.findViewById<ImageView>(R.id.iv_today_img2).loadImageRes(activityItems[1].imgUrl)
                            // The id and name are copied into locals here so the tap listener
                            // captures the values current at bind time.
                            var id = activityItems[1].activityId
                            var name = activityItems[1].activityName
                            item.findViewById<ImageView>(R.id.iv_today_img2).onClick {
                                // GoodsSubjectActivity reads its subject from the cache under this key
                                Cache.putCache(
                                        "${recommend::class.java.name}to${GoodsSubjectActivity::class.java.name}-data",
                                        SubjectData(id, name)
                                    )
                                recommend.context.startActivity(Intent(recommend.context, GoodsSubjectActivity::class.java))
                            }
                        }
                        // This branch indexes activityItems 0 to 2, so it needs at least three
                        // items.
                        2 -> {
                            item.findViewById<ImageView>(R.id.iv_today_img3).loadImageRes(activityItems[0].imgUrl)
                            item.findViewById<ImageView>(R.id.iv_today_img4).loadImageRes(activityItems[1].imgUrl)
                            item.findViewById<ImageView>(R.id.iv_today_img5).loadImageRes(activityItems[2].imgUrl)
                            var id3 = activityItems[0].activityId
                            var name3 = activityItems[0].activityName
                            var id4 = activityItems[1].activityId
                            var name4 = activityItems[1].activityName
                            var id5 = activityItems[2].activityId
                            var name5 = activityItems[2].activityName
                            item.findViewById<ImageView>(R.id.iv_today_img3).onClick {
                                // All three images write to the same cache key, so each tap
                                // overwrites the entry and GoodsSubjectActivity reads the subject
                                // tapped last.
                                Cache.putCache(
                                        "${recommend::class.java.name}to${GoodsSubjectActivity::class.java.name}-data",
                                        SubjectData(id3, name3)
                                    )
                                recommend.context.startActivity(Intent(recommend.context, GoodsSubjectActivity::class.java))
                            }
                            item.findViewById<ImageView>(R.id.iv_today_img4).onClick {
                                Cache.putCache(
                                        "${recommend::class.java.name}to${GoodsSubjectActivity::class.java.name}-data",
                                        SubjectData(id4, name4)
                                    )
                                recommend.context.startActivity(Intent(recommend.context, GoodsSubjectActivity::class.java))
                            }
                            item.findViewById<ImageView>(R.id.iv_today_img5).onClick {
                                Cache.putCache(
                                        "${recommend::class.java.name}to${GoodsSubjectActivity::class.java.name}-data",
                                        SubjectData(id5, name5)
                                    )
                                recommend.context.startActivity(Intent(recommend.context, GoodsSubjectActivity::class.java))
                            }

                        }
                        else -> {
                        }
                    }
                }
            }
            // Cleared only after every entry is bound. If an index or substring call throws first,
            // the flag stays set and the next call binds again.
            data.isNotify = false
        }
    }

}
