/*
 * Renders a list that mixes grass articles with a trailing no-more-data entry for
 * PersonalGrassActivity. getItemViewType picks a type from each item's runtime class, getView
 * inflates the matching layout, and onNotify binds article fields and click handlers on every
 * bind. Comment and picture lists are filled by calling back into the activity, and deletion goes
 * through the activity's delect after a confirm dialog. Clicks that open another screen first
 * store their argument in Cache under a key made of this activity's class name, the word to and
 * the target class name, then start the target with a plain Intent.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.view.isShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.RMyGroup
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class PersonalGrassAdapter(private val activity: PersonalGrassActivity): BpAdapter<Any>() {
    /**
     * Type 1 gets the article layout and type 2 the no-more-data layout; type 3, or any other
     * value, gets a bare View that onNotify leaves untouched.
     */
    override fun getView(context: Context, type: Int): View {
        return when (type){
            1-> activity.inflate { R.layout.item_personal_grass }
            2-> activity.inflate { R.layout.item_no_more_data }
            else -> View(context)
        }
    }

    override fun onNotify(v: View, index: Int, data: Any) {
        when (getItemViewType(index)){
            1->
                //草文
            {
                // The cast holds because getItemViewType returns 1 only for ArticleList.Articles
                // items.
                data as ArticleList.Articles
                //草文标题
                (v.findViewById(R.id.tv_title) as TextView).apply {
                    // Title and content arrive encoded and are decoded here with a new Base64Uitls
                    // on each bind.
                    text = Base64Uitls().decode(data.grassTitle)

                }
                //草文内容
                (v.findViewById(R.id.tv_conntext) as TextView).apply {
                    text = Base64Uitls().decode(data.grassContent)
                }
                //发表时间
                (v.findViewById(R.id.tv_time) as TextView).apply {
                    text = data.releaseTime
                }
                //发表时间
                (v.findViewById(R.id.tv_time) as TextView).apply {
                    text = data.releaseTime
                }
                //是否关联商品
                (v.findViewById(R.id.ll_association) as LinearLayout).apply {
                    isShow = data.productList.isNotEmpty()
                }
                //商品图片
                (v.findViewById(R.id.product_image) as ImageView).apply {
                    // Only the first linked product is shown; with no products the image and name
                    // get an empty value while the block above is hidden.
                    loadImageRes(if(data.productList.isNotEmpty())data.productList[0].imgUrl else "")
                }
                //商品名称
                (v.findViewById(R.id.product_name) as TextView).apply {
                    text = if(data.productList.isNotEmpty()) data.productList[0].name else ""
                }
                //分隔符
                v.findViewById<View>(R.id.view).apply {
                    // The divider is visible only when the article has both comments and praises;
                    // if either list is empty it is removed from layout.
                    visibility = if(data.articleComments.isNotEmpty() && data.articlePraises.isNotEmpty()) View.VISIBLE else View.GONE
                }
                //点赞部分
                (v.findViewById(R.id.rv_zan_item) as RelativeLayout).apply {
                    isShow = data.articlePraises.isNotEmpty()
                }
                //评论部分
                (v.findViewById(R.id.comm_item) as FrameLayout).apply {
                    onClick{
                        // The article id goes through Cache instead of Intent extras, under the
                        // same key the more-comments click below uses.
                        Cache.putCache("${activity::class.java.name}to${CommentActivity::class.java.name}-data", data.id)
                        activity.startActivity(Intent(activity, CommentActivity::class.java))
                    }
                }
                //评论
                activity.commemtRcy(v,data)
                //图片
                activity.initPicRcy(v,data)
                //判断是否有点赞
                if(data.articlePraises.isNotEmpty()){
                    // Joins nicknames with 、, so A, B, C becomes A、B、C; the label is leading
                    // spaces, that list, then 等N人点了赞 with N taken from liked rather than from the
                    // list size.
                    data.articlePraises.foldIndexed(""){
                        index,s,item->
                        "$s${if(index != 0)"、" else ""}${item.nickName}"
                    }.apply {
                        (v.findViewById(R.id.tv_zan_item) as TextView).text =
                                TextStorage().addText("       $this").addText("等${data.liked}人点了赞").spb
                    }
                }
                //删除
                (v.findViewById(R.id.tv_delect) as TextView).apply {
                    // Delete is shown only when isSelf is true.
                    isShow = data.isSelf
                    onClick{
                        // The confirm callback calls delect on the activity with the article id,
                        // then closes the dialog.
                        HintDialogView(activity,"删除","是否删除文章？","我再想想"){
                            activity.delect(data.id)
                            dismiss()
                        }.apply {
                            // The dialog is sized 500 by 400 dip, converted through the activity's
                            // density.
                            dialog = showDialog(activity.dip(500), activity.dip(400)){}
                        }
                    }
                }
                //点击商品跳转
                (v.findViewById(R.id.ll_item_product) as LinearLayout).apply {
                    onClick {
                        // Passes the title as stored, still encoded, together with the id, not the
                        // decoded text shown above.
                        RMyGroup(data.grassTitle,data.id).apply {
                            Cache.putCache("${activity::class.java.name}to${GrassDetailsActivity::class.java.name}-data", this)
                            activity.startActivity(Intent(activity, GrassDetailsActivity::class.java))
                        }
                    }
                }
                //查看更多评论
                (v.findViewById(R.id.ll_more) as RelativeLayout).apply {
                    onClick {
                        data.id.apply {
                            Cache.putCache("${activity::class.java.name}to${CommentActivity::class.java.name}-data", this)
                            activity.startActivity(Intent(activity, CommentActivity::class.java))
                        }
                    }
                }
            }
            2->
                //没有更多数据
                (v.findViewById(R.id.tv_isdata) as TextView).apply {
                // Fixed text for the end-of-list entry.
                text = "没有更多种草"
            }
        }
    }

    /**
     * Articles map to 1, Int entries to 2 and anything else to 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when(currentPosition(position)){
            is ArticleList.Articles-> 1
            is Int-> 2
            else  -> 3
        }
    }
}
