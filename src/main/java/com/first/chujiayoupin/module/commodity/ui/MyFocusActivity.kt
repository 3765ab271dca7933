/*
 * Shows the current user's followed accounts as a paged list. The list comes from attentionlist,
 * using a GrassMaster request that carries the id taken from Cache plus skip and take. initView
 * has to run before initData, because it creates grassMaster and reads id. Pull-to-refresh resets
 * paging and reloads, while pull-next either moves skip forward or appends a footer string.
 * Tapping a row's button posts a follow change, reloads from the first page and sends events to
 * other screens.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.view.View

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.Attention
import com.first.chujiayoupin.model.AttentionList
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.GrassMaster
import com.first.chujiayoupin.model.Masters
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.activity_my_focus.*
import kotlinx.android.synthetic.main.item_focus.view.*
import kotlinx.android.synthetic.main.item_not_data.view.*

import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyFocusActivity : BaseActivity() {

    /**
     * Holds AttentionList.Attentions rows plus at most one trailing String footer, and the adapter
     * chooses each row's type by the element's class.
     */
    var list = mutableListOf<Any>()

    var grassMaster: GrassMaster? = null

    // 条目总数
    var sizes = 0

    // 起始位置
    var skip = 0

    // 请求的条目数量 (每页)
    var take = 50
    /**
     * Filled from Cache in initView; if it stays null, initData throws at id!!.
     */
    var id: Int? = 0
    /**
     * Builds the request from the current paging fields and appends the results instead of
     * replacing them, so a fresh load needs list, skip and sizes reset first.
     */
    override fun initData() {
        grassMaster!!.id = id!!
        grassMaster!!.skip = skip
        grassMaster!!.take = take
        load(ConnectApi::class.java).attentionlist(grassMaster).to<CRepModel<AttentionList>> {
            onSuccess {
                // The empty text shows only when both the kept rows and the new page are empty.
                tv_kong.setShow(list.isEmpty() && it.result.results.isEmpty())
                tv_kong.text = "暂无关注的人"
                rv_my_focus.setShow(!list.isEmpty() || !it.result.results.isEmpty())
                list.addAll(it.result.results)
                sizes = it.result.total
                rv_my_focus.toBpAdapter().notifyDataSetChanged(list)
                // reset runs on both success and failure, so the pull indicator always stops.
                rv_my_focus.reset()
            }
            onFail { _, _ ->
                rv_my_focus.reset()
            }

        }

    }

    override fun initView() {
        setContentView(R.layout.activity_my_focus)
        initTitle("我的关注")
        grassMaster = GrassMaster()

        // "as Int?" gives null for a missing value, but a stored value of another type throws
        // ClassCastException.
        id = Cache.popContainsCache("to${javaClass.name}-data") as Int?

        initRcy()
    }

    fun initRcy() {
        rv_my_focus.vertical()
        // Refresh restores first-page values before reloading, so initData's append starts from an
        // empty list.
        rv_my_focus.onPullLoad {
            list.clear()
            skip = 0
            take = 50
            sizes = 0

            initData()
        }
        rv_my_focus.onPullNext {
            // Page step: with sizes = 120, the first request is skip 0, take 50. Next come skip
            // 50, take 50, then skip 100, take 50. Once skip + take reaches sizes, only the footer
            // row is shown.
            if (skip + take < sizes) {
                skip += take
            } else {
                // Keeps the footer from repeating: with sizes 120 and 120 rows loaded, 120 < 121
                // adds it once, and at 121 rows the check fails.
                if (list.size < sizes + 1) {
                    list.add("没有更多数据")
                }

                rv_my_focus.toBpAdapter().notifyDataSetChanged(list)
                rv_my_focus.reset()

                return@onPullNext
            }
            initData()
        }
        rv_my_focus.adapter = object : BpAdapter<Any>() {
            // The footer String maps to type 2, an attention record to type 1, and anything else
            // to 0, which getView renders as a blank View.
            override fun getItemViewType(position: Int): Int {
                return when (currentPosition(position)) {
                    is String -> 2
                    is AttentionList.Attentions -> 1
                    else -> 0
                }
            }

            override fun getView(context: Context, type: Int): View {
                return when (type) {
                    1 -> inflate { R.layout.item_focus }
                    2 -> inflate { R.layout.item_not_data }
                    else -> View(context)
                }
            }

            override fun onNotify(v: View, index: Int, data: Any) {
                when (getItemViewType(index)) {
                    1 ->{
                        val attentions = data as AttentionList.Attentions
                        v.riv_attent_iamge.loadImage(attentions.headPortrait,placeholder = R.mipmap.ic_default_head)
                        v.tv_name.text = attentions.nickName
                        // isAttention 0 means not followed, shown as "关注" with a red border. Any
                        // other value shows "已关注" in grey, and the click below sends flag 1 or 2
                        // to match.
                        v.tv_attention.text = if (attentions.isAttention == 0)"关注" else "已关注"
                        v.tv_attention.setBackgroundResource(if (attentions.isAttention == 0)R.drawable.r_red_border2 else R.drawable.r_frame_black_bg)
                        v.tv_attention.textColorResource = if (attentions.isAttention == 0)R.color.ea76 else R.color.c999
                        v.tv_attention.onClick { if (attentions.isAttention == 0) ifAttention(attentions.id,1) else ifAttention(attentions.id,2) }
                        v.riv_attent_iamge.onClick {
                            // Hands the tapped user's id to PersonalGrassActivity through Cache
                            // under a key built from both class names.
                            Cache.putCache("${this@MyFocusActivity.javaClass.name}to${PersonalGrassActivity::class.java.name}-data", attentions.id)
                            startActivity(Intent(this@MyFocusActivity, PersonalGrassActivity::class.java))
                        }
                    }
                    2 -> v.tv_isdata.text = "没有更多数据"
                }
            }
        }
    }

    /**
     * The block passed to call rebuilds the list from the first page, then sends a Masters event
     * and the "刷新种草社区" string event.
     */
    fun ifAttention(id: Int, AttentionFlag: Int) {
        load(ConnectApi::class.java).attention(Attention(id,AttentionFlag)).call<CRepModel<ArticleList>> {
            //刷新关注列表
            list.clear()
            skip = 0
            take = 50
            sizes = 0

            initData()

            sendEvent(Masters())
            sendEvent("刷新种草社区")
        }
    }

}
