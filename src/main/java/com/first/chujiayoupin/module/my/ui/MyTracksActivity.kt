/*
 * Shows the browsing history as a pull-to-load list and lets the user clear it all from the title
 * bar. initData asks ConnectApi for records of kind 3 and hands the response to pullFavorite1. The
 * clear button reads model for the record ids. It then queues the delete requests from a
 * confirmation dialog.
 */
package com.first.chujiayoupin.module.my.ui

import android.widget.Toast
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.FavoriteOrTrackList
import com.first.chujiayoupin.model.RFavoriteOrTrack
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView
import com.first.chujiayoupin.module.my.include.del1
import com.first.chujiayoupin.module.my.include.del2
import com.first.chujiayoupin.module.my.include.initRcy1
import com.first.chujiayoupin.module.my.include.initRcy2
import com.first.chujiayoupin.module.my.include.initRcy3
import com.first.chujiayoupin.module.my.include.pullFavorite1
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_my_tracks.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyTracksActivity : BaseActivity() {

    /**
     * Built only on first access, passing 3 as the view's mode.
     */
    val recommend by lazy { MainOrRecommendView(this, 3).view }
    /**
     * Null or empty means there is nothing to clear.
     */
    var model: MutableList<FavoriteOrTrackList.Result>? = null
    override fun initData() {
        load(ConnectApi::class.java)
                .myfavorites(RFavoriteOrTrack(3))
                .to(pullFavorite1())
    }

    override fun initView() {
        setContentView(R.layout.activity_my_tracks)
        initTitle("浏览记录")
        title_share.text = "清空"
        title_share.setShow(true)
        title_share.onClick {
            // "!= true" treats both a null and an empty model as no history, so only a toast is
            // shown.
            if (model?.isNotEmpty() != true) {
                Toast.makeText(this@MyTracksActivity, "暂无浏览记录", Toast.LENGTH_SHORT).show()
            } else {
                val dialog = HintDialogView(this@MyTracksActivity, "提示", "是否清空所有浏览记录",
                        "取消", "清除", {
                    // Gathers the id of every loaded record so one request can delete them all.
                    val list = ArrayList<String>()
                    model?.let {
                        for (m in it) {
                            list.add(m.id)
                        }
                    }
                    // Sends del1 with the ids and del2 through one queue on the same ConnectApi.
                    netQueue(ConnectApi::class.java, del1(list), del2())
                    dismiss()
                })
                // The returned dialog is stored back on the view so its confirm callback can close
                // it; the size is 500 by 400 dp.
                dialog.dialog = dialog.showDialog(dip(500), dip(400)) {

                }
            }
        }
        // Vertical layout first, then pull-to-load, item touch handling and the adapter, each
        // built by an include helper.
        recycle_track.vertical()
        recycle_track.forbidMoveLeft(true)
        recycle_track.onPullLoad(initRcy1())
        recycle_track.addOnItemTouchListener(initRcy2())
        recycle_track.adapter = initRcy3()
    }

}
