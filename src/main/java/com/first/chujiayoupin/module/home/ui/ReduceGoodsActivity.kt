/*
 * Shows the user's bargain records in a pull-to-refresh list, filtered by a status chosen with a
 * bottom radio group. downLoad fetches the first page from ConnectApi.MyBragainList and replaces
 * hList; onPullNext appends further pages, using hList.size as the offset. Each row is bound from
 * its item's own state, which sets the button label, the timer and the price text. The button
 * either opens a bargain popup or stores a parameter in Cache under a key built from class names
 * and then starts the next activity. When the first page is empty, ReplaceView swaps the list for
 * a placeholder image.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.TimerTextView
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.MineBaraginDetailParam
import com.first.chujiayoupin.model.MineBargainListModel
import com.first.chujiayoupin.model.MyBragainListParam2
import com.first.chujiayoupin.module.group.ui.GroupOrderDetailsActivity
import com.first.chujiayoupin.module.main.ReplaceView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_free_goods.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReduceGoodsActivity : BaseActivity() {
    val list: MutableList<Any> = java.util.ArrayList()
    var isbottom = true
    var skip = 0
    /**
     * Page size sent with every request. Offsets come from hList.size, not from skip.
     */
    var take = 10
    val HSATEINFO = 0
    val HSATESUCCESS = 1
    val HSATEFAIL = 2
    var helpGoods: HelpFreeGoods.HActivityHelpList? = null
    var hList: MutableList<MineBargainListModel.Result> = java.util.ArrayList()
    var sizes = 0
    var specId = 0
    /**
     * Status filter sent to the server: 0 for rb_bottom1, 2 for any other tab. onNotify also reads
     * it to decide whether to show the fail image.
     */
    var state = 0
    /**
     * Holds the tapped item when a state-2 row's button opens the popup.
     */
    var model: MineBargainListModel.Result? = null
    /**
     * Lazy, so it is only built the first time downLoad needs to replace or reset the list.
     */
    val replayceView:ReplaceView by lazy { ReplaceView() }

    override fun initData() {
        downLoad()
    }

    /**
     * Always requests offset 0, so the result replaces hList instead of extending it. Initial
     * load, pull-to-refresh and tab changes all go through here.
     */
    fun downLoad() {
        load(ConnectApi::class.java).MyBragainList(MyBragainListParam2(state, 0, take)).call {
            hList = result.results.toMutableList()
            rv_free_goods.toBpAdapter().notifyDataSetChanged(hList)
            rv_free_goods.reset()
            // An empty page swaps the list for the placeholder. When oldView shows an earlier
            // replacement, that one is reset first. A non-empty page resets the replacement so the
            // list is visible again.
            if (hList.size==0){
                if (replayceView.oldView!=null){
                    replayceView.reset()
                }
                replayceView.replace(rv_free_goods, R.mipmap.not_bargain_good)
            }
            else replayceView.reset()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
            setContentView(R.layout.activity_free_goods)
            rg_bottom.visibility = View.VISIBLE
            tv_tip.visibility = View.VISIBLE
            initTitle("砍价免费拿")
            rv_free_goods.vertical()
            rv_free_goods.adapter = object : BpAdapter<MineBargainListModel.Result>() {
                override fun getView(context: Context, type: Int): View {
                    return inflate(context) {
                        R.layout.r_goods_item
                    }
                }

                // Returning the position gives every row its own view type, so a row view is only
                // reused at the same position. getView ignores the type and inflates the same
                // layout each time.
                override fun getItemViewType(position: Int): Int {
                    return position
                }

                override fun onNotify(v: View, index: Int, data: MineBargainListModel.Result) {
                    v.findViewById<ImageView>(R.id.mreduce_image).loadImage(data.imgUrl)
                    // Styled text of the amount cut and the amount left. For price 50 and cutPirce
                    // 12.5, the second value passed is 37.5.
                    val str = TextStorage()
                            .addText("已砍", 26, "#333333")
                            .addText(data.cutPirce.to2Double(), 26, "#ec7676")
                            .addText("元，还剩", 26, "#333333")
                            .addText((data.price-data.cutPirce).to2Double(), 26, "#ec7676")
                            .addText("元", 26, "#333333")
                            .spb
                    v.findViewById<TextView>(R.id.mreduce_title).text = data.name
                    // Rows are rebound repeatedly, so the fail image is hidden first and shown
                    // again only under the state-2 filter.
                    v.findViewById<ImageView>(R.id.mreduce_fail_image).visibility = View.GONE
                    when{
                        data.state==0->{
                            v.findViewById<Button>(R.id.reduce_price_again).text = "继续砍价"
                            // timer is multiplied by 1000 before setTimes, e.g. 90 becomes 90000.
                            // The timer is started only if it is not already running, so a rebind
                            // does not restart it.
                            if (data.timer>0){
                                v.findViewById<TimerTextView>(R.id.reduce_timer).setTimes(data.timer*1000.toLong())
                                v.findViewById<TimerTextView>(R.id.reduce_timer).setModle(2)
                                if (!v.findViewById<TimerTextView>(R.id.reduce_timer).isRun()) v.findViewById<TimerTextView>(R.id.reduce_timer).start()
                                v.findViewById<TimerTextView>(R.id.reduce_timer).visibility = View.VISIBLE
                                v.findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                                v.findViewById<TextView>(R.id.reduce_price).text = str
                            }else{
                                v.findViewById<TimerTextView>(R.id.reduce_timer).visibility = View.INVISIBLE
                                v.findViewById<TextView>(R.id.tv_tip).visibility = View.INVISIBLE
                            }

                        }
                        data.state==1->{
                            v.findViewById<Button>(R.id.reduce_price_again).text = "查看订单"
                              v.findViewById<TimerTextView>(R.id.reduce_timer).visibility = View.INVISIBLE
                            v.findViewById<TextView>(R.id.tv_tip).visibility = View.INVISIBLE
                            v.findViewById<TextView>(R.id.reduce_price).text = "砍价成功，待发货"
                        }
                        data.state==2->{
                            v.findViewById<Button>(R.id.reduce_price_again).text = "重砍一次"
                            v.findViewById<TimerTextView>(R.id.reduce_timer).visibility = View.INVISIBLE
                            v.findViewById<TextView>(R.id.tv_tip).visibility = View.INVISIBLE
                            v.findViewById<TextView>(R.id.reduce_price).text = "砍价失败"
                        }
                    }
                    // This checks the activity's filter state, not the item's own state.
                    if (state==2){
                        v.findViewById<ImageView>(R.id.mreduce_fail_image).visibility = View.VISIBLE
                    }
                    // The button's action follows the item's state: 2 opens the popup, 0 opens
                    // bargain details, 1 opens the order.
                    v.findViewById<Button>(R.id.reduce_price_again).onClick {
                        if (data.state==2){
                            model = data
                            // The first entry of sepList becomes specId. An empty list leaves the
                            // previous specId in place.
                            if (data.sepList.isNotEmpty()) specId = data.sepList[0].id
                            val bargainView =BargainFreeView2(v.context)
                            bargainView.setModel(data,0,"")
                            // The dialog is dismissed through the view's close callback rather
                            // than from the popup lambda.
                            val dialog = bargainView.showPopup {
                            }
                            bargainView.setVisibility()
                            bargainView.close {
                                dialog.dismiss()
                            }
                        }else if (data.state==0){
                            // The key joins this class name, "to", the target class name and
                            // "-data". MineBaraginDetailParam carries the item id and customerId.
                            Cache.putCache(this@ReduceGoodsActivity.javaClass.name + "to" + ReducePriceDetailsActivity::class.java.name + "-data", MineBaraginDetailParam(data.id,data.customerId))
                            startActivity(Intent(this@ReduceGoodsActivity, ReducePriceDetailsActivity::class.java))
                        }else if (data.state==1){
                            // A null orderNo caches nothing, but GroupOrderDetailsActivity is
                            // still started.
                            data.orderNo?.let {
                                Cache.putCache(this@ReduceGoodsActivity.javaClass.name + "to" + GroupOrderDetailsActivity::class.java.name + "-data", it)
                            }
                            startActivity(Intent(this@ReduceGoodsActivity, GroupOrderDetailsActivity::class.java))
                        }
                    }
                }
            }
            rv_free_goods.onPullLoad {
                downLoad()
            }
            // Any tab change reloads the first page for the new status.
            rg_bottom.setOnCheckedChangeListener { group, checkedId ->
                skip = 0
                when (checkedId) {
                    R.id.rb_bottom1 -> {
                        state = 0
                        downLoad()
                    }
                    else -> {
                        state=2
                        downLoad()
                    }
                }
            }
            // The next page starts at the current row count. With 10 rows loaded, it requests
            // offset 10 with take 10 and appends the results to hList.
            rv_free_goods.onPullNext { rv ->
                load(ConnectApi::class.java).MyBragainList(MyBragainListParam2(state, hList.size, take)).call {
                    hList.addAll(result.results)
                    rv.adapter?.notifyDataSetChanged()
                    rv_free_goods.toBpAdapter().notifyDataSetChanged(hList)
                    rv.reset()
                }
            }
        }


    }
