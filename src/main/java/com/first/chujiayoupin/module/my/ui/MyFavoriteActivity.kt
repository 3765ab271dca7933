/*
 * Shows the user's favorites list. initView sets the layout and title, and configures the
 * recycle_track list, using the helper functions initRcyPullLoad, initRcyTouchListener and
 * initRcyAdapter for pull loading, touch handling and the adapter. initData requests the favorites
 * from ConnectApi and passes the response handling to pullFavorite(). model holds results behind
 * getModel and setModel.
 */
package com.first.chujiayoupin.module.my.ui

import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.FavoriteOrTrackList
import com.first.chujiayoupin.model.RFavoriteOrTrack
import com.first.chujiayoupin.module.my.include.initRcyAdapter
import com.first.chujiayoupin.module.my.include.initRcyPullLoad
import com.first.chujiayoupin.module.my.include.initRcyTouchListener
import com.first.chujiayoupin.module.my.include.pullFavorite
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_my_favorite.*

class MyFavoriteActivity : BaseActivity() {

    internal var model: MutableList<FavoriteOrTrackList.Result>? = null

    // Returns the stored list itself through a read-only type, so it is not copied.
    fun getModel(): List<FavoriteOrTrackList.Result>? {
        return model
    }

    fun setModel(model: List<FavoriteOrTrackList.Result>?) {
        // toMutableList builds a new list, so later changes to the caller's list don't reach
        // model; passing null clears it.
        this.model = model?.toMutableList()
    }

    override fun initData() {
        load(ConnectApi::class.java).myfavorites(RFavoriteOrTrack(2)).call(pullFavorite())

    }

    override fun initView() {
        setContentView(R.layout.activity_my_favorite)
        initTitle("我的收藏")
        recycle_track.vertical()
        recycle_track.forbidMoveLeft(true)
        recycle_track.onPullLoad(initRcyPullLoad())
        recycle_track.addOnItemTouchListener(initRcyTouchListener())
        recycle_track.adapter = initRcyAdapter()
    }
}
