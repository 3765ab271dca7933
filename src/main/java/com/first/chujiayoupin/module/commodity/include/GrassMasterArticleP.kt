/*
 * Extension functions on GrassMasterArticleView that page through a user's published articles from
 * ConnectApi and render them in the rv_master list. downLoad writes the paging window into
 * grassMaster, fetches one page, appends the results to the shared listItem and refreshes the
 * adapter. initRcy wires pull-to-refresh and pull-for-more and installs an adapter that picks each
 * row's layout from the runtime type of its listItem element. Each article row fills its comments
 * through commemtRcy and its images through initPicRcy, which reuse the view-level buffers
 * lessModel and imgUrlslist. delect posts a deletion and, on success, repeats the refresh
 * sequence.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import android.view.View

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.GrassMaster1
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.ui.CommentActivity
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity
import com.first.chujiayoupin.module.commodity.ui.GrassMasterArticleView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.grass_master_article.view.*
import kotlinx.android.synthetic.main.grass_master_article_null.view.*
import kotlinx.android.synthetic.main.item_comment.view.*
import kotlinx.android.synthetic.main.item_imgurl.view.*
import kotlinx.android.synthetic.main.item_not_data.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 发布文章逻辑层
 */
fun GrassMasterArticleView.downLoad(){
        // Paging window for the request; onPullNext advances skip by one page of take.
        grassMaster!!.skip=skip
         grassMaster!!.take= take
       load(ConnectApi::class.java).articlelist(grassMaster!!).to {
               onSuccess {
                       // The server-side total is stored in sizes, and onPullNext compares it
                       // against skip + take to decide whether another page exists.
                       sizes = it.result.total
                          // An empty page on an empty list appends the String placeholder, which
                          // getItemViewType maps to type 1, the "no articles yet" row.
                          if (!it.result.results.isEmpty()){
                              it.result.results.forEach {
                                  listItem.add(it)
                              }
                          }else if (listItem.isEmpty()){
                              listItem.add("空")
                          }

                              // The adapter is given the whole accumulated listItem after every
                              // page, not only the new rows; reset then ends the pull state.
                              v!!.findViewById<BMPRecyclerView>(R.id.rv_master).toBpAdapter().notifyDataSetChanged(listItem)
                          v!!.findViewById<BMPRecyclerView>(R.id.rv_master).reset()


                  }
                  // On failure listItem is left as it was and only the pull indicator is reset, so
                  // the user can pull again.
                  onFail {t, r ->
                          v!!.findViewById<BMPRecyclerView>(R.id.rv_master).reset()

                      }
               }

    }


   fun GrassMasterArticleView.initRcy(){
        v!!.findViewById<BMPRecyclerView>(R.id.rv_master).vertical()
        v!!.findViewById<BMPRecyclerView>(R.id.rv_master).onPullLoad {
                // cleanData runs before downLoad, so whatever it resets is in place before the
                // request is built from skip and take.
                cleanData()
                downLoad()
            }
        v!!.findViewById<BMPRecyclerView>(R.id.rv_master).onPullNext {
                // Example: with take 10 and total 35, the next pulls request skip 10, 20, then 30;
                // once skip + take reaches the total, the else branch runs instead.
                if (skip + take < sizes) {
                        skip += take
                        // initData runs only after skip has been advanced by one page.
                        initData()
                    } else {
                        // The Int 1 end marker maps to row type 3. Example: with a total of 35,
                        // listItem holds 35 articles, so one marker is added to make 36, and later
                        // pulls add no more.
                        if (listItem.size <sizes+1){
                                listItem.add(1)
                            }

                              v!!.findViewById<BMPRecyclerView>(R.id.rv_master).toBpAdapter().notifyDataSetChanged(listItem)
                          v!!.findViewById<BMPRecyclerView>(R.id.rv_master).reset()


                }
            }
        v!!.findViewById<BMPRecyclerView>(R.id.rv_master).adapter = object : BpAdapter<Any>() {
            // getItemViewType only returns 1, 2 or 3, so the blank View fallback is not reached by
            // this adapter.
            override fun getView(context: Context,type: Int): View {
                return when(type){
                    1-> context.inflate { R.layout.grass_master_article_null }
                    2->context.inflate { R.layout.grass_master_article }
                    3->context.inflate { R.layout.item_not_data }
                    else-> View(context)
                }

            }

            override fun onNotify(v:View, index: Int, data: Any) {

                 // Binding dispatches on the same type function that chose the layout, so the
                 // synthetic view lookups always match the inflated layout.
                 when (getItemViewType(index)) {

                    1->{
                        v.tv_kong.text="您还没发布过文章哦"
                    }
                    2->{

                        // The cast holds because type 2 is only returned for ArticleList.Articles
                        // elements.
                        val model = data as  ArticleList.Articles

                        v.ll_association.visibility=
                                if (model.productList.isEmpty()) View.GONE
                                else View.VISIBLE

                        // Title and content are passed through Base64Uitls().decode before
                        // display.
                        v.tv_title_article.text= Base64Uitls().decode(model.grassTitle)

                        v.tv_conntext.text= Base64Uitls().decode(model.grassContent)
                        v.tv_time_a.text=model.releaseTime
                        // With no linked products the local goods_pic image and an empty name are
                        // shown; otherwise the first product supplies both.
                        v.product_image.loadImageRes(if (model.productList.isEmpty())
                            R.mipmap.goods_pic else model.productList[0].imgUrl)
                        v.product_name.text=if (model.productList.isEmpty())
                            "" else model.productList[0].name
                         v.rv_zan.visibility = if (model.articlePraises.isEmpty()) View.GONE
                        else View.VISIBLE
                        // The divider appears only when the article has both comments and praises.
                        v.view.visibility = if (model.articleComments.isEmpty()||model.articlePraises.isEmpty())
                            View.GONE  else View.VISIBLE
                         commemtRcy(v,model)//留言
                        initPicRcy(v,model)//图片
                         if (!model.articlePraises.isEmpty()){
                            var str=""
                            // Nicknames are joined with "、", e.g. A, B and C give "A、B、C".
                            model.articlePraises.forEachIndexed { index, articlePraise ->


                                when(index){
                                    0->str+=articlePraise.nickName
                                    else->str +="、"+articlePraise.nickName

                                }

                            }
                           // The count in the sentence comes from model.liked, not from the number
                           // of names listed.
                           v.tv_zan.text=TextStorage()
                                   .addText("       ")
                                   .addText(str)
                                    .addText("等"+model.liked+"人点了赞")
                                   .spb
                        }



                        v.iv_comm.onClick {

                            // mMorePopupWindow is shared by all rows: if any popup is open, a tap
                            // on any row only closes it, and a second tap is needed to open
                            // showMore for this row.
                            if (mMorePopupWindow!=null){
                                mMorePopupWindow!!.dismiss()
                                mMorePopupWindow=null

                            }else{
                                showMore(v,model)
                            }

                        }
                        v.tv_delect.onClick {
                            // The delete request runs only from the dialog's confirm callback,
                            // after which the dialog is dismissed.
                            HintDialogView(this@initRcy.context,"删除","是否删除文章？","我再想想"){
                               delect(model.id)
                                dismiss()
                            }.apply {
                                dialog = showDialog(context.dip(500), context.dip(400)) { }
                            }

                        }
                        v.ll_product.onClick {
                            // The article is handed over through Cache under a key made of this
                            // view's class name, "to", the target activity's class name and
                            // "-data", and the key is written before the activity starts.
                            Cache.putCache(this@initRcy.javaClass.name+"to"+GrassDetailsActivity::class.java.name+"-data",
                                    RMyGroup(model.grassTitle,model.id))
                            this@initRcy.context.startActivity(Intent(this@initRcy.context, GrassDetailsActivity::class.java))

                        }
                        v.ll_more.onClick {

                            val id=model.id
                            // Only the article id is handed to CommentActivity, under the same key
                            // pattern.
                            Cache.putCache(this@initRcy.javaClass.name+"to"+CommentActivity::class.java.name+"-data",
                                    id)
                            this@initRcy.context.startActivity(Intent(this@initRcy.context, CommentActivity::class.java))
                        }


                    }
                     3->{

                         v.tv_isdata.text="没有更多文章"
                     }
                 }

            }

             override fun getItemViewType(position: Int): Int {

                 // A String element (the empty placeholder) gives type 1, an article gives type 2,
                 // and anything else, including the Int end marker, gives type 3.
                 val viewType=when(currentPosition(position)){


                     is String->1
                     is ArticleList.Articles->2
                     else->3
                 }
                 return viewType
             }





         }

    }

/**
 * @param data   所有文本信息
 */

fun GrassMasterArticleView.initPicRcy(vs:View, data: ArticleList.Articles){
   // The count badge shows only when there are more than three images.
   vs.image_count_article.setShow(data.imgUrls.size>3)
        // Exactly one image uses the single large ImageView; every other count, zero included,
        // goes to the horizontal list.
        when(data.imgUrls.size){
            1->{
                vs.iv_product_article.setShow(true)
                vs.rv_image_article.setShow(false)
                vs.iv_product_article.loadImageRes(
                        data.imgUrls[0],iconError = R.mipmap.goods_pic)
                vs.iv_product_article.onClick {
                    Cache.putCache(this@initPicRcy.javaClass.name+"to"+GrassDetailsActivity::class.java.name+"-data",
                            RMyGroup(data.grassTitle,data.id))
                    this@initPicRcy.context.startActivity(Intent(this@initPicRcy.context, GrassDetailsActivity::class.java))
                }
            }
            else->{
                vs.iv_product_article.setShow(false)
                vs.rv_image_article.setShow(true)
                // imgUrlslist is a view-level buffer, cleared on each bind and refilled with at
                // most three URLs; for five images, three thumbnails show and the badge reads
                // "5+".
                imgUrlslist.clear()
                data.imgUrls.forEachIndexed { index, imgUrl ->
                    if (index<3) imgUrlslist.add(imgUrl)
                }
                vs.image_count_article.text=data.imgUrls.size.toString()+"+"
                vs.rv_image_article.horizontal()
                vs.rv_image_article.adapter=object :BpAdapter<String>(){
                    override fun getView(context: Context,type: Int): View {

                    return  context.inflate { R.layout.item_imgurl }
                    }

                    override fun onNotify(v: View, index: Int, st: String) {
                        v.iv_imgUrls.loadImageRes(st)
                        // Every thumbnail opens the same article detail screen, using the same
                        // Cache hand-off as the single image.
                        v.onClick {
                            Cache.putCache(this@initPicRcy.javaClass.name+"to"+GrassDetailsActivity::class.java.name+"-data",
                                    RMyGroup(data.grassTitle,data.id))
                            this@initPicRcy.context.startActivity(Intent(this@initPicRcy.context, GrassDetailsActivity::class.java))
                        }
                    }

                }.notifyDataSetChanged(imgUrlslist)

            }

        }

 }
   fun GrassMasterArticleView.commemtRcy(vs:View,data:ArticleList.Articles){

       // The comment list and the "more" link are hidden together when the article has no
       // comments.
       vs.rv_comment.visibility = if (data.articleComments.isEmpty())
           View.GONE else View.VISIBLE
       vs.ll_more.visibility= if (data.articleComments.isEmpty())
           View.GONE else View.VISIBLE
        vs.rv_comment.vertical()
        vs.rv_comment.adapter=object:BpAdapter<ArticleList.Articles.ArticleComment>(){
            override fun getView(context: Context,type: Int): View {
                return context.inflate { R.layout.item_comment }
            }

            override fun onNotify(v: View, index: Int, data: ArticleList.Articles.ArticleComment) {
                // The user name is styled with its own colour and size, followed by a full-width
                // colon and the comment text.
                v.tv_comment.text= TextStorage()
                        .addText(data.userName,textColor = "#5b6a92",size = 26)
                        .addText("："+data.comment)
                        .spb

            }

        }
        // At most three comments are shown; with five, the first three are copied into the shared
        // lessModel buffer and bound.
        if (data.articleComments.size>3){
            lessModel.clear()
            data.articleComments.forEachIndexed { index, articleComment ->
                if (index<3)lessModel.add(articleComment)
            }
            vs.rv_comment.toBpAdapter().notifyDataSetChanged(lessModel)
        }else{
            vs.rv_comment.toBpAdapter().notifyDataSetChanged(data.articleComments)
        }


    }
    /**
     * 删除文章并重新加载列表
     */


   inline fun GrassMasterArticleView.delect(ArticleId:Int){
        // The article id is wrapped in GrassMaster1 for the delete request.
        val call = load(ConnectApi::class.java).del(GrassMaster1(ArticleId))
        // The success callback runs cleanData and then downLoad, the same sequence as
        // pull-to-refresh, so the list is rebuilt without the deleted article.
        call.call {
            cleanData()
            downLoad()
        }
    }
