/*
 * Shows the detail page of one bargain ("砍价") order and drives its share-to-bargain-more flow.
 * initData reads the request parameter from Cache and calls loadData. loadData posts it to
 * BragainDetailInfos, stores the response in model and hands it to
 * ReducePriceDetailsLoadDataCallback; refreshView renders model, list and bargainType. The back
 * key and the title back button open the dialog_new_share prompt, whose continue button starts
 * shareBitmapDelay. A WeiXin share result with msg 0 reaches onEevent, and loadShare then reports
 * the share by bargainType and reloads.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.KeyEvent
import android.view.View

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.getHeight
import com.renlalix.base_lib.view.getWidth
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.RuleDialogView
import com.first.chujiayoupin.model.BaraginGoodsDetailParam2
import com.first.chujiayoupin.model.MineBaraginDetailParam
import com.first.chujiayoupin.model.MineBargainDetail
import com.first.chujiayoupin.model.MyBragainShareParam
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_reduce_details.*
import kotlinx.android.synthetic.main.dialog_new_share.view.*
import kotlinx.android.synthetic.main.item_reduce_people.view.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

//砍价免费拿二级页面
class ReducePriceDetailsActivity : BaseActivity() {
    /**
     * Default share headline; it is a var so a share dialog can replace it with its own content.
     */
    var shareTitle = "我发现一件好货，砍价免费拿！"

    var mineBaraginDetailParam: MineBaraginDetailParam? = null
    /**
     * Latest BragainDetailInfos response; refreshView and the click handlers dereference its
     * activityFriendsHelpDetails with !!, so they need a completed loadData first.
     */
    var model: MineBargainDetail? = null
    var userData: UserData? = null
    /**
     * Selects the server call in loadShare and the tip in refreshView: 1 and 2 report a share, 3
     * only reloads, and 0 enables the own-bargain image check.
     */
    var bargainType: Int = 0

    var bitmap: Bitmap? = null
    var bitmapId: Int = 0
    /**
     * Helper rows bound to rv_reduce_details; frame_reduce becomes visible only once this holds at
     * least one row.
     */
    var list: MutableList<MineBargainDetail.BargainFriends> = mutableListOf()
    val success_list: MutableList<Any> = mutableListOf()

    /** Shows the invitation dialog of the bargain type; shareBitmapDelay hands it the product image. */
    val shareViewController by lazy { ReducePriceDetailsActivityLoadNewShare2(this) }

    /** The product image that shareBitmapDelay loaded for the share. */
    fun getShareBitmap() = bitmap

    override fun initData() {
        // Senders cache parameters under "<sender>to<target>-data", as rl_goods_item does below,
        // so the lookup uses the "to<this class>-data" part.
        mineBaraginDetailParam = Cache.popContainsCache("to${this.javaClass.name}-data") as MineBaraginDetailParam?
        loadData()
    }

    override fun initView() {
        setContentView(R.layout.activity_reduce_details)
        initTitle("砍价免费拿")
        // The title back button shows the leave prompt instead of closing, matching onKeyDown.
        title_back.onClick {
            //跳转到分享出去页面
            loadNewShare()
        }
        check_img.visibility = View.VISIBLE
        check_img.setImageDrawable(resources.getDrawable(R.mipmap.help_ic_w))
        check_img.onClick {
            // The rules text comes from the shared-preference key "ruleStr".
            val content = getSpData(this@ReducePriceDetailsActivity, "ruleStr", "")
            RuleDialogView(this@ReducePriceDetailsActivity, "砍价规则", content, {}).apply {
                dialog = showDialog(this as BaseView, dip(550), dip(750), {})
            }
        }

        tv_reduce_type2.onClick { }

        frame_reduce.visibility = View.GONE

        rv_reduce_details?.vertical()
        // The main action button passes itself to ReducePriceDetailsClickHandler.
        tv_reduce_type?.onClick { ReducePriceDetailsClickHandler(this@ReducePriceDetailsActivity).handle(this, it!!) }

        rl_goods_item.onClick {
            // Both ids are unwrapped with !!, so a tap before model has loaded throws.
            val p: BaraginGoodsDetailParam2 = BaraginGoodsDetailParam2(model?.activityFriendsHelpDetails?.producDetails?.productId!!
                    , model?.activityFriendsHelpDetails?.CustomerBargainId!!, types)
            // ReduceGoodsDetailActivity reads this key, built from both class names, to get its
            // parameter.
            Cache.putCache("${this@ReducePriceDetailsActivity.javaClass.name}to${ReduceGoodsDetailActivity::class.java.name}-data", p)
            startActivity(Intent(this@ReducePriceDetailsActivity, ReduceGoodsDetailActivity::class.java))
        }
        rv_reduce_details?.adapter = object : BpAdapter<MineBargainDetail.BargainFriends>() {
            override fun getView(context: Context, viewType: Int): View = layoutInflater.inflate(R.layout.item_reduce_people, null)
            override fun onNotify(v: View, position: Int, data: MineBargainDetail.BargainFriends) {
                v.user_bargain_money.text = "砍掉" + to2Double(data.bargainPrice) + "元"
                v.image_h_people.loadImage(data.headimgurl)
                v.friend_nickname.text = data.wxNiceName
                v.tv_list_tip.text = data.shareConten
            }

            override fun getItemViewType(position: Int): Int = position
        }

    }

    //重寫监听返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
        // super.onKeyDown is skipped for back, so the default back handling does not start; the
        // page closes only through the prompt's cancel button.
        loadNewShare()
        false
    } else super.onKeyDown(keyCode, event)

    /**
     * 刷新
     */
    fun loadShare() {
        // After a reported share, the toast shows result.price as the extra cut, e.g. 1.5 becomes
        // "多砍了一刀 1.50元" if to2Double formats it that way; type 2 only toasts when price is above
        // 0.
        if (bargainType == 1) {
            load(ConnectApi::class.java).MyBragainShare(MyBragainShareParam(model?.activityFriendsHelpDetails?.CustomerBargainId!!)).call {
                toast(this@ReducePriceDetailsActivity, "分享成功，多砍了一刀 ${to2Double(result.price)}元")
                loadData()
            }
        } else if (bargainType == 2) {
            load(ConnectApi::class.java).activitysharecount(MyBragainShareParam(model?.activityFriendsHelpDetails?.CustomerBargainId!!)).call {
                if (result.price > 0) toast(this@ReducePriceDetailsActivity, "分享群聊成功，多砍了一刀 ${to2Double(result.price)}元")
                loadData()
            }
        } else if (bargainType == 3) {
            loadData()
        }
    }

    //二级页面数据请求
    fun loadData() {
        // Runs at start and again after every share report, so refreshView must tolerate being
        // called repeatedly on the same views.
        load(ConnectApi::class.java).BragainDetailInfos(mineBaraginDetailParam).call {
            model = result
            ReducePriceDetailsLoadDataCallback(this@ReducePriceDetailsActivity)(this)
        }
    }

    fun refreshView() {
        //列表数据为空，不显示界面
        if (list.isNotEmpty()) {
            frame_reduce.visibility = View.VISIBLE
        }
        if (bargainType == 2) {
            // The group-share tip counts remaining groups as oneNumCount − oneNum, e.g. 5 − 2 = 3
            // groups still worth shareOnePrice.
            tv_qun_tip.setShow(true)
            tv_qun_tip.text = "再分享${model!!.activityFriendsHelpDetails!!.oneNumCount - model!!.activityFriendsHelpDetails!!.oneNum}个群聊，可多砍${model!!.activityFriendsHelpDetails!!.shareOnePrice}元"
        } else if (bargainType == 3) {
            tv_qun_tip.setShow(true)
            tv_qun_tip.text = "再邀请${model!!.activityFriendsHelpDetails!!.surplusBargainNum}个好友帮砍，可再砍一刀"
        } else {
            tv_qun_tip.setShow(false)
        }

        when {
            // State 2 is failed, 0 unfinished and 1 succeeded; any other value leaves the button
            // visibility as it was.
            model?.activityFriendsHelpDetails?.state == 2 -> {//砍价失败
                tv_reduce_type2.visibility = View.VISIBLE
                tv_reduce_type.visibility = View.GONE
                tv_reduce_type2.text = "砍价失败"
            }
            model?.activityFriendsHelpDetails?.state == 0 -> {//砍价未完成
                tv_reduce_type.visibility = View.VISIBLE
                tv_reduce_type2.visibility = View.GONE
                if (bargainType == 0) {
                    // For an own bargain this overwrites the tip set above, replacing it with the
                    // helper count from surplusBargainSum.
                    if (model!!.activityFriendsHelpDetails!!.IsMyBargain == 1) {
                        tv_reduce_type.loadImage(R.mipmap.bargainself)
                        tv_qun_tip.setShow(true)
                        tv_qun_tip.text = "已邀请${model!!.activityFriendsHelpDetails!!.surplusBargainSum}人帮砍，可再砍一刀"
                    } else {
                        tv_reduce_type.loadImage(R.mipmap.bargain_again)
                    }
                } else {
                    tv_reduce_type.loadImage(R.mipmap.bargain_again)
                }
            }
            model?.activityFriendsHelpDetails?.state == 1 -> {
                tv_reduce_type2.visibility = View.VISIBLE
                tv_reduce_type2.text = "砍价成功"
                tv_reduce_type.visibility = View.GONE
            }
        }

        // Builds "已砍X元，还差Y元", with both amounts drawn at size 64 in #ec7676.
        tv_price.text = TextStorage().addText("已砍").addText(to2Double(model?.activityFriendsHelpDetails?.friendSumPrice!!), 64, "#ec7676")
                .addText("元，还差").addText(to2Double(model?.activityFriendsHelpDetails?.surplusprice!!), 64, "#ec7676").addText("元").spb
        rv_reduce_details.toBpAdapter().notifyDataSetChanged(list)


        mreduce_title.text = model?.activityFriendsHelpDetails?.producDetails?.productName
        mreduce_image.loadImageRes(model?.activityFriendsHelpDetails?.producDetails?.productImgUrl)
        tv_get_count.text = "${model?.activityFriendsHelpDetails?.producDetails?.bargainNum}人已0元拿"

        // Sets the displayed price from the spec matching specId; with no match reduce_price keeps
        // its previous text, and with several the last one wins.
        model?.activityFriendsHelpDetails?.producDetails?.sepList!!.forEach {
            if (it.id == model?.activityFriendsHelpDetails?.producDetails?.specId) {
                reduce_price.text = "￥" + to2Double(it.price)
            }
        }

        //我的信息数据初始化
        riv_people_pic.loadImage(model?.activityFriendsHelpDetails?.memberDetails?.headimgurl)
        tv_wechatname.text = model?.activityFriendsHelpDetails?.memberDetails?.wxNiceName
        tv_title.text = "\"${model?.activityFriendsHelpDetails?.memberDetails?.wxCentent}\""
        // The timer field is converted from seconds to milliseconds, e.g. 3600 becomes 3 600 000.
        bargain_detail_timer.times = (model?.activityFriendsHelpDetails?.timer!!) * 1000L

        bargain_detail_timer.setBackColorTimer(0)
        bargain_detail_timer.setTimerSColor(Color.BLACK)
        bargain_detail_timer.setTextColor(Color.BLACK)
        // A fully transparent background for the seconds cells.
        bargain_detail_timer.setBackColorTimerS(0x00000000)
        bargain_detail_timer.setModle(2)

        // start is only called when the timer is not already running, so a reload after sharing
        // leaves the running countdown alone.
        if (!bargain_detail_timer.isRun) bargain_detail_timer.start()
        // Progress is the share of the full price already cut: cut 30 and remaining 70 give 30 /
        // (70 + 30) × 100 = 30; with both 0 the quotient is NaN and toInt yields 0.
        progressBar.progress = (to2Double(model?.activityFriendsHelpDetails?.friendSumPrice!!).toDouble()
                / (to2Double(model?.activityFriendsHelpDetails?.surplusprice!!).toDouble() + to2Double(model?.activityFriendsHelpDetails?.friendSumPrice!!).toDouble()) * 100).toInt()

    }

    var types = 0
    /**
     * 注册接收订阅事件EventBus
     */
    @Subscribe
    fun onEevent(wx: WeiXin.WXShareResult) {
        // A msg of 0 marks a successful share; any other result triggers no report.
        if (wx.msg.toInt() == 0) {
            //分享成功后多砍一刀
            loadShare()
        }
    }

    private fun ReducePriceDetailsActivity.initView4(activity: ReducePriceDetailsActivity) {
        ReduceSharQunDialog(activity, model, types) { title, content, type, imgUrl ->
            shareTitle = content
            ShareDialog(activity, title, content, imgUrl).showShareDialog()
        }.showShareDialog()
    }

    /**
     * 加载管理提示弹窗
     */
    fun loadNewShare() {
        //跳转到分享出去页面
        inflate(this, { R.layout.dialog_new_share }).apply {
            // The prompt is sized to the full screen; tapping the outer ll_main dismisses it.
            val dialogs = showDialog(this, getWidth(this@ReducePriceDetailsActivity), getHeight(this@ReducePriceDetailsActivity), {})
            ll_main.onClick { dialogs.dismiss() }
            // The empty handler takes clicks on the center panel so, lying over ll_main, they do
            // not dismiss the dialog.
            ll_center.onClick { }

            iv_goods_main_image.loadImageRes(model?.activityFriendsHelpDetails?.producDetails?.productImgUrl)
            tv_free_get.text = "已有${model?.activityFriendsHelpDetails?.producDetails?.bargainNum}人免费拿"
            share_cancel.onClick {
                // Cancel closes both the prompt and the activity, the only exit offered from the
                // back flow.
                dialogs.dismiss()
                this@ReducePriceDetailsActivity.finish()
            }
            // Continue hands the clicked view to shareBitmapDelay, which loads the product image
            // for the share.
            share_continue.onClick { shareBitmapDelay(this@ReducePriceDetailsActivity, it) }
        }
    }

}
