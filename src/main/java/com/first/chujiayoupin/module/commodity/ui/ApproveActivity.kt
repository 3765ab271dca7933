/*
 * Shows the articles that have received praise in a list. initView sets the layout, the title and
 * a vertical list with its adapter. initData reads an id from Cache, asks
 * ConnectApi.articlepraises for the praises with it, and either fills the list or shows an
 * empty-state text. Each row opens another screen by first putting a value in Cache and then
 * starting that activity. onDestroy sends a Masters event.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ArticlePrai
import com.first.chujiayoupin.model.ArticlePraises
import com.first.chujiayoupin.model.Masters
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_my_focus.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 获得的赞（文章）
 */
class ApproveActivity : BaseActivity() {

    /**
     * Replaced in initData by the value taken from Cache. If no value is found it becomes null,
     * and id!! then throws before the request is made.
     */
    var id:Int? = 0

    override fun initData() {
        // The key is "to" + this class name + "-data". It is the receiving half of the sender +
        // "to" + receiver + "-data" pattern that the putCache calls below build.
        id = Cache.popContainsCache("to${this::class.java.name}-data") as Int?
        load(ConnectApi::class.java)
                .articlepraises(ArticlePrai(id!!))
                .to {
            onSuccess {
                // An empty result shows tv_kong with the text below and hides the list. Any rows
                // reverse this.
                tv_kong.setShow(it.result.results.isEmpty())
                tv_kong.text = "暂无获赞文章"
                rv_my_focus.setShow(!it.result.results.isEmpty())
                rv_my_focus.toBpAdapter().notifyDataSetChanged(it.result.results)
                // reset runs on success and on failure alike.
                rv_my_focus.reset()
            }
            onFail { _, _ ->
                rv_my_focus.reset()
            }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_my_focus)
        initTitle("获得的赞")
        initRcy()
    }

    fun initRcy() {
        rv_my_focus.vertical()
        rv_my_focus.adapter = object : BpAdapter<ArticlePraises.Praises>(){
            override fun onNotify(v: View, index: Int, data: ArticlePraises.Praises) {
                // Falls back to ic_default_head when the head portrait fails to load.
                v.findViewById<RoundImageView>(R.id.riv_pic).loadImage(data.headPortrait, error = R.mipmap.ic_default_head)
                // Only the first image URL of the praise is shown.
                v.findViewById<ImageView>(R.id.iv_article_pic).loadImageRes(data.imgUrls[0])
                v.findViewById<TextView>(R.id.tv_name).text = data.nickName
                v.findViewById<TextView>(R.id.tv_time).text = data.praiseTime
                v.findViewById<TextView>(R.id.tv_article_title).text = data.grassTitle
                v.findViewById<TextView>(R.id.tv_article_content).text = data.grassContent
                v.findViewById<RoundImageView>(R.id.riv_pic).onClick {
                    // The key is this class name + "to" + PersonalGrassActivity name + "-data", so
                    // the value is filed for that screen. It holds grassMasterId.
                    Cache.putCache("${this@ApproveActivity::class.java.name}to${PersonalGrassActivity::class.java.name}-data", data.grassMasterId)
                    startActivity(Intent(this@ApproveActivity, PersonalGrassActivity::class.java))
                }
                v.findViewById<RelativeLayout>(R.id.rl_article).onClick {
                    // The same handoff for the article: the title and articleId go into an
                    // RMyGroup filed for GrassDetailsActivity.
                    Cache.putCache("${this@ApproveActivity::class.java.name}to${GrassDetailsActivity::class.java.name}-data", RMyGroup(data.grassTitle,data.articleId))
                    startActivity(Intent(this@ApproveActivity, GrassDetailsActivity::class.java))
                }
            }

            override fun getView(context: Context, type: Int): View {
                // Every row, whatever its type, is inflated from item_approve.
                return inflate { R.layout.item_approve }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Masters event is sent only after super.onDestroy has run.
        sendEvent(this  , Masters())
    }
}
