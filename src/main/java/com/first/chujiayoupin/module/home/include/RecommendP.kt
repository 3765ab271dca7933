/*
 * Binds each home recommendation section's model into that section's view: every RecommendView
 * extension takes a HomeN model and the section's root view, fills in images, text or RecyclerView
 * lists, and attaches click handlers that open other screens. Arguments for a target screen go
 * through the shared Cache under a key joining a class name, "to", the target class name and
 * "-data", written just before the activity starts. Entries that need a login check isLogin()
 * first: they either navigate at once or store the same navigation under "nextEvent" and open
 * LoginActivity. The only state the functions share is that Cache.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home1
import com.first.chujiayoupin.model.Home10
import com.first.chujiayoupin.model.Home12
import com.first.chujiayoupin.model.Home13
import com.first.chujiayoupin.model.Home2
import com.first.chujiayoupin.model.Home3
import com.first.chujiayoupin.model.Home4
import com.first.chujiayoupin.model.Home5
import com.first.chujiayoupin.model.Home6
import com.first.chujiayoupin.model.Home7
import com.first.chujiayoupin.model.Home8
import com.first.chujiayoupin.model.SubjectData
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSubjectActivity
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivity
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity
import com.first.chujiayoupin.module.group.ui.GroupListActivity
import com.first.chujiayoupin.module.home.noob.NoobPrefectureActivity
import com.first.chujiayoupin.module.home.ui.CollectPrefectureActivity
import com.first.chujiayoupin.module.home.ui.HelpFreeActivity
import com.first.chujiayoupin.module.home.ui.PtzxView
import com.first.chujiayoupin.module.home.ui.RecommendView
import com.first.chujiayoupin.module.home.ui.ReducePriceFreeActivity
import com.first.chujiayoupin.module.home.ui.ShareShopActivity
import com.first.chujiayoupin.module.home.ui.TimeLimitActivity
import com.first.chujiayoupin.module.home.ui.initHomeModule
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import com.first.chujiayoupin.module.my.ui.UpgradeVipActivity

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity


// 顶部轮播
fun RecommendView.initBanner(data: Home1, vs: View) {
    // The banner list reuses the RecyclerView's existing adapter through toBpAdapter and replaces
    // its items with data.data.
    vs.findViewById<RecyclerView>(R.id.rv_banner).toBpAdapter().notifyDataSetChanged(data.data)
}

// 平台专享
fun RecommendView.initPtzx(data: Home2, vs: View) {
    // The cast requires the section's root view to be a LinearLayout; any other view type throws
    // ClassCastException before PtzxView builds its content.
    PtzxView.getZXView(vs as LinearLayout, data.data)
}

// 快捷入口
fun RecommendView.initFastIn(vs: View) {
    vs.findViewById<FrameLayout>(R.id.fl_fast_in_1).onClick {
        context.startActivity(Intent(context, GroupListActivity::class.java)) // 拼团
    }
    // The context must be both the base_lib BaseActivity (for isLogin) and the external
    // BaseActivity (for starting); a context that is not both fails the cast.
    vs.findViewById<FrameLayout>(R.id.fl_fast_in_2).onClick {
        val activity = context as BaseActivity
        if (activity.isLogin()) {
            val target = activity as com.first.chujiayoupin.external.BaseActivity
            target.startActivity(Intent(target, ReducePriceFreeActivity::class.java)) // 降价免费
        } else {
            // 登录后继续跳转
            Cache.putCache("nextEvent", NetEventModel("", "", {
                val target = activity as com.first.chujiayoupin.external.BaseActivity
                target.startActivity(Intent(target, ReducePriceFreeActivity::class.java))
            }))
            activity.startActivity<LoginActivity>()
        }
    }
    vs.findViewById<FrameLayout>(R.id.fl_fast_in_3).onClick {
        val activity = context as BaseActivity
        if (activity.isLogin()) {
            val target = activity as com.first.chujiayoupin.external.BaseActivity
            // The 0 is written under a key built from the activity's class name and
            // HelpFreeActivity's name, immediately before that screen is started.
            Cache.putCache(target.javaClass.name + "to" + HelpFreeActivity::class.java.name + "-data", 0)
            target.startActivity(Intent(target, HelpFreeActivity::class.java)) // 助力免费
        } else {
            // 登录后继续跳转
            Cache.putCache("nextEvent", NetEventModel("", "", {
                val target = activity as com.first.chujiayoupin.external.BaseActivity
                // The deferred branch repeats the same Cache write, so HelpFreeActivity finds the
                // same value whichever path starts it.
                Cache.putCache(target.javaClass.name + "to" + HelpFreeActivity::class.java.name + "-data", 0)
                target.startActivity(Intent(target, HelpFreeActivity::class.java))
            }))
            activity.startActivity<LoginActivity>()
        }
    }
    vs.findViewById<FrameLayout>(R.id.fl_fast_in_4).onClick {
        context.startActivity(Intent(context, TimeLimitActivity::class.java)) // 限时秒杀
    }
}

// 新手专区
fun RecommendView.initNoob(data: Home3, vs: View) {
    // Up to three slots are filled, one per list entry. A slot with no entry (for example slots 2
    // and 3 when the list has one item) keeps whatever image and listener it already had.
    if (data.data.isNotEmpty()) {
        vs.findViewById<ImageView>(R.id.iv_noob_1).loadImageRes(data.data[0])
        vs.findViewById<ImageView>(R.id.iv_noob_1).onClick {
            // Each slot stores its own index (0, 1 or 2) under the shared key, so
            // NoobPrefectureActivity is opened with a value that tells which image was tapped.
            Cache.putCache(javaClass.name + "to" + NoobPrefectureActivity::class.java.name + "-data", 0)
            context.startActivity(Intent(context, NoobPrefectureActivity::class.java))
        }
    }
    if (data.data.size > 1) {
        vs.findViewById<ImageView>(R.id.iv_noob_2).loadImageRes(data.data[1])
        vs.findViewById<ImageView>(R.id.iv_noob_2).onClick {
            Cache.putCache(javaClass.name + "to" + NoobPrefectureActivity::class.java.name + "-data", 1)
            context.startActivity(Intent(context, NoobPrefectureActivity::class.java))
        }
    }
    if (data.data.size > 2) {
        vs.findViewById<ImageView>(R.id.iv_noob_3).loadImageRes(data.data[2])
        vs.findViewById<ImageView>(R.id.iv_noob_3).onClick {
            Cache.putCache(javaClass.name + "to" + NoobPrefectureActivity::class.java.name + "-data", 2)
            context.startActivity(Intent(context, NoobPrefectureActivity::class.java))
        }
    }
}

// 成为店主
fun RecommendView.initShopk(data: Home4, vs: View) {
    // The whole section view shows the image and also takes the click.
    vs.loadImageRes(data.data, 0, R.mipmap.become_shopkeeper)
    vs.onClick {
        val ctx = context
        // Follows the same login gate as the fast entries, but isLogin is called on the Context,
        // and the cast to the external BaseActivity happens only when navigating.
        if (ctx.isLogin()) {
            val target = ctx as com.first.chujiayoupin.external.BaseActivity
            target.startActivity(Intent(target, BlackCardVipActivity::class.java))
        } else {
            // 登录后继续跳转
            Cache.putCache("nextEvent", NetEventModel("", "", {
                val target = ctx as com.first.chujiayoupin.external.BaseActivity
                target.startActivity(Intent(target, BlackCardVipActivity::class.java))
            }))
            ctx.startActivity<LoginActivity>()
        }
    }
}

// 限时秒杀
fun RecommendView.initSeckill(data: Home5, vs: View) {
    // Each item is routed by showType; only 1 and 2 are handled and other values are skipped. If
    // two items share a showType, the later one overwrites the same views and listeners.
    for (adapterList5item in data.data) {
        when (adapterList5item.showType) {
            1 -> {
                // showType 1 needs at least two activityItems, and showType 2 needs at least
                // three; fewer throws IndexOutOfBoundsException.
                vs.findViewById<ImageView>(R.id.iv_today_img1).loadImageRes(adapterList5item.activityItems[0].imgUrl)
                val beginTime = adapterList5item.activityItems[0].beginTime
                // Assumes beginTime is laid out as "yyyy-MM-dd HH:mm:ss": indices 11 to 12 hold
                // HH, so an hour of 10 shows "10 点场". A string shorter than 13 characters throws.
                val hourTime = beginTime.substring(11, 13)
                vs.findViewById<TextView>(R.id.tv_begin_time).text = "$hourTime 点场"
                adapterList5item.activityItems[0].setSellTime(vs.findViewById<TextView>(R.id.tv_time_h), vs.findViewById(R.id.tv_time_m), vs.findViewById(R.id.tv_time_s))
                // countdown is read once at bind time. A value of 0 or below shows the started
                // badge, and from then on taps on the first image do nothing until the section is
                // bound again.
                val diffSecond = adapterList5item.activityItems[0].countdown
                vs.findViewById<ImageView>(R.id.iv_seckill_start).setShow(diffSecond <= 0)
                vs.findViewById<ImageView>(R.id.iv_today_img1).onClick {
                    if (diffSecond > 0) {
                        context.startActivity(Intent(context, TimeLimitActivity::class.java))
                    }
                }
                vs.findViewById<ImageView>(R.id.iv_today_img2).loadImageRes(adapterList5item.activityItems[1].imgUrl)
                val id2 = adapterList5item.activityItems[1].activityId
                val name2 = adapterList5item.activityItems[1].activityName
                // id2 and name2 are copied out before the listener is set, so a tap sends the
                // SubjectData of the item that was bound.
                vs.findViewById<ImageView>(R.id.iv_today_img2).onClick {
                    Cache.putCache(javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data", SubjectData(id2, name2))
                    context.startActivity(Intent(context, GoodsSubjectActivity::class.java))
                }
            }
            2 -> {
                vs.findViewById<ImageView>(R.id.iv_today_img3).loadImageRes(adapterList5item.activityItems[0].imgUrl)
                vs.findViewById<ImageView>(R.id.iv_today_img4).loadImageRes(adapterList5item.activityItems[1].imgUrl)
                vs.findViewById<ImageView>(R.id.iv_today_img5).loadImageRes(adapterList5item.activityItems[2].imgUrl)
                // Each of the three images carries its own id and name pair into SubjectData, so
                // every tile opens GoodsSubjectActivity for a different activity.
                val id3 = adapterList5item.activityItems[0].activityId
                val name3 = adapterList5item.activityItems[0].activityName
                val id4 = adapterList5item.activityItems[1].activityId
                val name4 = adapterList5item.activityItems[1].activityName
                val id5 = adapterList5item.activityItems[2].activityId
                val name5 = adapterList5item.activityItems[2].activityName
                vs.findViewById<ImageView>(R.id.iv_today_img3).onClick {
                    Cache.putCache(javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data", SubjectData(id3, name3))
                    context.startActivity(Intent(context, GoodsSubjectActivity::class.java))
                }
                vs.findViewById<ImageView>(R.id.iv_today_img4).onClick {
                    Cache.putCache(javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data", SubjectData(id4, name4))
                    context.startActivity(Intent(context, GoodsSubjectActivity::class.java))
                }
                vs.findViewById<ImageView>(R.id.iv_today_img5).onClick {
                    Cache.putCache(javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data", SubjectData(id5, name5))
                    context.startActivity(Intent(context, GoodsSubjectActivity::class.java))
                }
            }
        }
    }
}

// 首页模块
fun RecommendView.initModule(data: Home6, vs: View) {
    vs.initHomeModule(data.data)
}

// 猜你喜欢
fun RecommendView.initCnxh(vs: View) {
}

// 底部卡片
fun RecommendView.initBottomCard(data: Home8, vs: View) {
    vs.findViewById<ImageView>(R.id.iv_home_mmp_bottom).loadImageRes(data.data, 0, R.mipmap.recommend_salutation)
}

// 凑单商品
fun RecommendView.initAddOnItem(data: Home7, vs: View) {
    // Needs at least two coudanItem entries. Both tiles open the same CollectPrefectureActivity
    // and pass nothing about which item was tapped.
    vs.findViewById<ImageView>(R.id.iv_home_coudan_img1).loadImageRes(data.coudanItem[0].imgUrl)
    vs.findViewById<TextView>(R.id.tv_home_coudan_activity1).text = data.coudanItem[0].activityName
    vs.findViewById<ImageView>(R.id.iv_home_coudan_img1).onClick {
        context.startActivity(Intent(context, CollectPrefectureActivity::class.java))
    }
    vs.findViewById<ImageView>(R.id.iv_home_coudan_img2).loadImageRes(data.coudanItem[1].imgUrl)
    vs.findViewById<TextView>(R.id.tv_home_coudan_activity2).text = data.coudanItem[1].activityName
    vs.findViewById<ImageView>(R.id.iv_home_coudan_img2).onClick {
        context.startActivity(Intent(context, CollectPrefectureActivity::class.java))
    }
}


// 会员入口
fun RecommendView.initMember(data: Home10, vs: View) {
    // The background is always the bundled mipmap; the Home10 data is not read.
    vs.findViewById<ImageView>(R.id.iv_home_shopkeeper_bg).loadImage(R.mipmap.home_shopkeeper_bg)
    vs.findViewById<ImageView>(R.id.fl_limit_time).onClick { // 限时购买
        context.startActivity(Intent(context, UpgradeVipActivity::class.java))
    }
    vs.findViewById<ImageView>(R.id.fl_product_material).onClick { // 爆款货源
        context.startActivity(Intent(context, HotVenueActivity::class.java))
    }
    vs.findViewById<ImageView>(R.id.fl_grass).onClick {
        context.startActivity(Intent(context, GrassCommunityActivity::class.java)) // 种草社区
    }
    vs.findViewById<ImageView>(R.id.fl_share_shop).onClick {
        context.startActivity(Intent(context, ShareShopActivity::class.java)) // 分享开店
    }
}

// 种草社区
fun RecommendView.initGrass(data: Home12, vs: View) {
    vs.findViewById<RecyclerView>(R.id.rv_community).toBpAdapter().notifyDataSetChanged(data.data)
}

// 促销商品
fun RecommendView.initSalePro(data: Home13, vs: View) {
    // The product list and the background image both come from data.data. On a tap, that object's
    // activityId and activityName go into SubjectData for GoodsSubjectActivity.
    vs.findViewById<RecyclerView>(R.id.rv_sale_product).toBpAdapter().notifyDataSetChanged(data.data.productList)
    vs.findViewById<ImageView>(R.id.iv_sale_bg).loadImageRes(data.data.imgUrl)
    vs.findViewById<ImageView>(R.id.iv_sale_bg).onClick {
        Cache.putCache(javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data", SubjectData(data.data.activityId, data.data.activityName))
        context.startActivity(Intent(context, GoodsSubjectActivity::class.java))
    }
}
