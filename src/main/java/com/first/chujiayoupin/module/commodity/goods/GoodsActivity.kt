/*
 * Goods detail screen that reads an id from Cache, keyed by this class name, and loads it through
 * pull. It repeats the same pull whenever a GoodsDetails event arrives. The loaded model supplies
 * kfUrl to the title menu popup. Leaving the screen cancels the shared DetailsJob if it is still
 * running.
 */
package com.first.chujiayoupin.module.commodity.goods

import android.graphics.Bitmap
import android.widget.ImageView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.DetailsJob
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.module.commodity.goods.include.pull
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsFodder
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsLeft
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsRight
import com.first.chujiayoupin.module.main.MenuPopupView

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsActivity : BaseActivity() {
    var model: GoodsDetails? = null
    var isVIP = false
    /**
     * itemViewFodder adds GoodsFodder after its own left and right views. itemView holds separate
     * GoodsLeft and GoodsRight instances.
     */
    val itemViewFodder = arrayOf<BaseView>(GoodsLeft(this), GoodsRight(this), GoodsFodder(this))
    var itemView = arrayOf<BaseView>(GoodsLeft(this), GoodsRight(this))
    var type: Any? = null
    var id: String? = ""
    var lastPix = -1
    var bitmap: Bitmap? = null

    @Subscribe
    fun onEvent(mode: GoodsDetails) {
        // Refetches with the id already stored by initData, so this relies on initData having run
        // first.
        pull(id!!)
    }

    override fun initData() {
        itemView[0].view.setShow(false)
        type = Cache.popContainsCache("to" + this.javaClass.name + "-data")
        // The cached value may be a String or an Int; for example, Int 42 becomes "42". Any other
        // type, or null, leaves id as the initial empty string.
        when (type) {
            is String -> id = type.toString()
            is Int -> id = type.toString()
        }
        pull(id!!)
    }

    override fun initView() {
        setContentView(R.layout.activity_goods)
        findViewById<ImageView>(R.id.title_menu).onClick {
            // Passes an empty URL when no model has loaded yet.
            MenuPopupView(this@GoodsActivity, model?.kfUrl ?: "").show(findViewById<ImageView>(R.id.title_menu))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only while the job is active, so a request still running for this screen is
        // stopped when it closes.
        if (DetailsJob.job?.isActive == true) {
            DetailsJob.job?.cancel()
        }
    }
}
