/*
 * Builds the grass community screen: a tab bar whose first tab is a fixed page and whose other
 * tabs come from a tag request, plus an avatar that leads either to login or to the user's master
 * page. initView sets up the layout and the search and write buttons. initData fills the parallel
 * tabs and itemView lists, fetches the avatar and sets up the avatar tap. Data for the next screen
 * goes into Cache under a key built from both activity class names, just before each
 * startActivity. A matching string event on the EventBus refreshes every page.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.support.design.widget.TabLayout
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.include.initViewPager
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_grasscommunity.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

class GrassCommunityActivity : BaseActivity() {

    /**
     * Tab titles, kept index-aligned with itemView: title i belongs to page i.
     */
    var tabs = mutableListOf<String>()
    /**
     * Pager pages; after initData, index 0 is the page built with 1 and later pages carry a tag
     * id.
     */
    var itemView = mutableListOf<GrassCommunityView>()
    var currentPosition: Int = 0
    var userData: UserData? = null
    var lastPix = -1



    override fun initView() {
        setContentView(R.layout.activity_grasscommunity)
        initTitle("种草社区")

        ll_search.onClick {
            startActivity(Intent(this@GrassCommunityActivity, GrassSearchActivity::class.java))
        }
        tv_article.onClick {
            // Stores 0 under a key joining both class names, e.g.
            // com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivitytocom.first.chujiayoupin.module.commodity.ui.WriteArticleActivity-data,
            // before the new screen is started.
            Cache.putCache(this@GrassCommunityActivity.javaClass.name + "to" + WriteArticleActivity::class.java.name + "-" + "data",0)
            startActivity(Intent(this@GrassCommunityActivity, WriteArticleActivity::class.java))
        }

    }

    override fun initData() {
        // Both lists are cleared first, so running initData again rebuilds them instead of adding
        // a second set.
        tabs.clear()
        itemView.clear()
        tabs.add("猜你喜欢")
        itemView.add(GrassCommunityView(this, 1))

        // Tags are added in the response callback; with three tags, tabs holds four titles: the
        // fixed one at index 0, then the tag names in order.
        load(ConnectApi::class.java).grassarticletag()
                .call {
                    if (result.results.isNotEmpty()) {
                        result.results.forEach {
                            tabs.add(it.tagName)
                            itemView.add(GrassCommunityView(this@GrassCommunityActivity, it.id))
                        }
                    }

                    // The tab bar and pager are set up only after the tags are added; an empty tag
                    // list leaves just the fixed tab.
                    tablayout_grass.setupWithViewPager(viewpager_grass)
                    tablayout_grass.tabMode = TabLayout.MODE_SCROLLABLE
                    this@GrassCommunityActivity.initViewPager()
                }

        //取头像
        if (hasSpData("isLogin") && getSpData("isLogin",false)) {
            load(ConnectApi::class.java).user()
                    .call {
                        userData = result
                        user_rimage.loadAutoImage(userData?.headUrl ?: "", hDef = R.mipmap.ic_default_head)
                        // This listener is set inside the response callback, and onClick replaces
                        // the view's listener, so whichever of this one and the one below is set
                        // last decides what a tap does.
                        user_rimage.onClick {
                            Cache.putCache(this@GrassCommunityActivity.javaClass.name + "to" + GrassMasterActivity::class.java.name + "-" + "data",
                                    GrassLiKeRecord(userData!!.grassMasterId, 0))
                            startActivity(Intent(this@GrassCommunityActivity, GrassMasterActivity::class.java))
                        }
                    }
        }

        user_rimage.onClick {
            // Before LoginActivity opens, a callback is stored in Cache under nextEvent; when
            // called with 0, it repeats the profile check and opens the master page.
            var toLogin: () -> Unit = {
                Cache.putCache("nextEvent", NetEventModel("", "", {
                    if (it==0) {
                        //取头像
                        if (userData==null||userData?.grassMasterId==0) {
                            load(ConnectApi::class.java).user()
                                    .call {
                                        userData = result
                                        user_rimage.loadAutoImage(userData?.headUrl
                                                ?: "", hDef = R.mipmap.ic_default_head)
                                        Cache.putCache(this@GrassCommunityActivity.javaClass.name + "to" + GrassMasterActivity::class.java.name + "-" + "data",
                                                GrassLiKeRecord(userData!!.grassMasterId, 0))
                                        startActivity(Intent(this@GrassCommunityActivity, GrassMasterActivity::class.java))
                                    }
                        }else{
                            Cache.putCache(this@GrassCommunityActivity.javaClass.name + "to" + GrassMasterActivity::class.java.name + "-" + "data",
                                    GrassLiKeRecord(userData!!.grassMasterId, 0))
                            startActivity(Intent(this@GrassCommunityActivity, GrassMasterActivity::class.java))
                        }

                    }
                }))
                AnkoInternals.internalStartActivity(this@GrassCommunityActivity, LoginActivity::class.java, arrayOf())
            }
            //检查有没有登录
            if (!isLogin()) {
                toLogin()
            } else {
                //如果博主id为0就再去查询一次
                if (userData==null||userData?.grassMasterId==0) {
                    load(ConnectApi::class.java).user()
                            .call {
                                userData = result
                                user_rimage.loadAutoImage(userData?.headUrl
                                        ?: "", hDef = R.mipmap.ic_default_head)
                                Cache.putCache(this@GrassCommunityActivity.javaClass.name + "to" + GrassMasterActivity::class.java.name + "-" + "data",
                                        GrassLiKeRecord(userData!!.grassMasterId, 0))
                                startActivity(Intent(this@GrassCommunityActivity, GrassMasterActivity::class.java))
                            }
                }else{
                    Cache.putCache(this@GrassCommunityActivity.javaClass.name + "to" + GrassMasterActivity::class.java.name + "-" + "data",
                            GrassLiKeRecord(userData!!.grassMasterId, 0))
                    startActivity(Intent(this@GrassCommunityActivity, GrassMasterActivity::class.java))
                }
            }
        }

    }

    /**
     * Acts only on the exact string 刷新种草社区, then calls refresh on every page in itemView,
     * including the fixed first one.
     */
    @Subscribe
    fun onEvent(model:String){
        if (model=="刷新种草社区") {
            for (index in 0..itemView.size - 1) {
                itemView[index].refresh()
            }
        }
    }
}
