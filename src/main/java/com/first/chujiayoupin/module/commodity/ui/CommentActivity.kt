/*
 * Shows the comments on one article, each with its nested replies, and lets the user post a
 * comment, reply to a comment or reply, or delete their own. initView reads the article id from
 * Cache, builds the two request bodies and sets up the list adapters. initData fetches the
 * comments and binds the send button. Reply buttons set the shared tpye flag and
 * replyComm.replyCommentId, which sendReplys then reads to choose the endpoint. Each successful
 * post or delete calls initData again to reload the list.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.Article
import com.first.chujiayoupin.model.ArticleComment
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.Comment
import com.first.chujiayoupin.model.CommentLists
import com.first.chujiayoupin.model.GrassArticle
import com.first.chujiayoupin.model.ReplyComm
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_comment.*
import kotlinx.android.synthetic.main.item_comment_community.view.*
import kotlinx.android.synthetic.main.item_comment_reply.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class CommentActivity : BaseActivity() {

    var articleComment : ArticleComment? = null
    var replyComm : ReplyComm? = null
    /**
     * Reply buttons set this to 1, and only a successful reply sets it back to 0, so after a
     * failed reply the next send is still a reply.
     */
    var tpye = 0
    var id : Int? = 0
    /**
     * Placeholder shown until the first load replaces it with the server total followed by "评论".
     */
    var title = "0条评论"
    /**
     * This runs again after every post or delete, so the tv_send click handler is set again each
     * time, replacing the earlier one.
     */
    override fun initData() {
        load(ConnectApi::class.java)
                .articlecomments(Article(id!!))
                .call {
                   title = result.total.toString()+"评论"
                    title_name.text = title
                    rv_commment.toBpAdapter().notifyDataSetChanged(result.results)
                }
        tv_send.onClick {
            sendReplys()
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_comment)
        // The key is built from this class's name. If nothing is cached, the cast gives null and
        // the id!! below throws.
        id = Cache.popContainsCache("to${javaClass.name}-data") as Int?
        tv_title_back.onClick {
            finish()
        }
        // Both bodies carry the article id. replyComm is reused across replies, so replyCommentId
        // keeps the last target until a reply button sets it again.
        replyComm = ReplyComm()
        articleComment = ArticleComment()
        replyComm!!.id = id!!
        articleComment!!.id = id!!
        rv_commment.vertical()
        rv_commment.adapter = object : BpAdapter<CommentLists.Commentions>() {
            override fun getView(context: Context, type: Int): View =this@CommentActivity.inflate { R.layout.item_comment_community }

            override fun onNotify(v: View, index: Int, data: CommentLists.Commentions) {
                v.riv_image.loadImage(data.headUrl,default = R.mipmap.ic_default_head)
                v.tv_name.text = data.userName
                v.tv_article_name.text = data.comment
                v.tv_comment_time.text = data.commentTime
                commentItem(v,data)
                // The label also works as state: the click handler below compares it with "删除" to
                // choose between delete and reply.
                v.tv_comment.text = if(data.isSelfComment)"删除" else "回复"
                v.tv_comment.onClick {
                    if (v.tv_comment.text.toString() == "删除"){
                        HintDialogView(this@CommentActivity,"删除","是否删除评论？","我再想想"){
                            this@CommentActivity.delectComment(data.id)
                            dismiss()
                        }.apply {
                            // The confirmation dialog is shown at 500 by 400 dip and stored in the
                            // dialog field of the HintDialogView.
                            dialog = showDialog(this, dip(500), dip(400)) {}
                        }
                    }else{
                        this@CommentActivity.tpye = 1
                        replyComm!!.replyCommentId = data.id

                        // Only opens the keyboard. Nothing is sent until tv_send is tapped, and
                        // sendReplys then uses replyComm because tpye is now 1.
                        this@CommentActivity.inputMethod()
                    }
            }
        }
        }
    }
    /**
     * Called on every bind of a comment row, so each bind creates a new nested adapter filled with
     * that comment's commentReplyList.
     */
    fun commentItem(vs : View, data: CommentLists.Commentions){
        vs.rv_comment_item.vertical()
        vs.rv_comment_item.adapter = object : BpAdapter<CommentLists.Commentions.CommentReplys>() {
            override fun getView(context: Context, type: Int): View  =this@CommentActivity.inflate { R.layout.item_comment_reply }


            override fun onNotify(v: View, index: Int, data: CommentLists.Commentions.CommentReplys) {
                v.riv_reply_image.loadImage(data.headUrl,default = R.mipmap.ic_default_head)
                v.tv_reply_name.text = data.userName
                v.tv_reply_time.text = data.commentTime
                // When commentFlag is 1 the text reads "回复 @name：comment", with the name in size
                // 24 grey. Any other value shows only the comment.
                when(data.commentFlag){
                    1 -> {
                        v.tv_reply_context.text = TextStorage().
                                addText("回复")
                                .addText(" @${data.replyUserName}", 24, "#999999")
                                .addText("："+data.comment).spb
                    }else -> {
                        v.tv_reply_context.text = data.comment
                    }
                }
                v.tv_reply_commemt.text = if(data.isSelfReplyComment)"删除" else "回复"
                v.tv_reply_commemt.onClick {
                    if (v.tv_reply_commemt.text.toString() == "删除"){
                        HintDialogView(this@CommentActivity,"删除","是否删除评论？","我再想想"){
                            // Replies are deleted through the same delcomment call as top-level
                            // comments, using the reply's own id.
                            this@CommentActivity.delectComment(data.id)
                            dismiss()
                        }.apply {
                            dialog = showDialog(this, dip(500), dip(400)) {}
                        }
                    }else{

                        this@CommentActivity.tpye = 1
                        replyComm!!.replyCommentId = data.id
                        this@CommentActivity.inputMethod()
                    }
                }
            }
        }.notifyDataSetChanged(data.commentReplyList)
    }

    private fun sendReplys() {
        // Blank input shows a toast and sends nothing, and tpye is left unchanged.
        if (et_name.text.toString().isNull()){
            toast("内容不能为空～")
        }else{
            replyComm!!.comment = et_name.text.toString()
            articleComment!!.comment = et_name.text.toString()
            // 0 posts a new comment on the article, anything else replies to an existing comment
            when(tpye){
                0 ->{
                    // articleComment!! needs initView to have run first. On success the input is
                    // cleared, the list reloads and other screens are told to refresh.
                    load(ConnectApi::class.java).comment(articleComment).call {
                        et_name.setText("")
                        initData()
                        RefreshData()
                    }
                }else ->{
                // Unlike a new comment, a successful reply does not call RefreshData.
                load(ConnectApi::class.java).replycomment(replyComm).call {
                    et_name.setText("")
                    this@CommentActivity.tpye = 0
                    initData()
                }
            }
            }
        }
    }

    fun inputMethod(){
        (et_name.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_name.isFocusable = true
        et_name.isFocusableInTouchMode = true
        et_name.requestFocus()
    }


    fun delectComment(commentId:Int){
        load(ConnectApi::class.java).delcomment(Comment(commentId)).call {
            initData()
        }
    }

    /**
     * Sends three events, one of them a plain string, so that listeners elsewhere can reload their
     * article data.
     */
    fun RefreshData() {
        sendEvent(GrassArticle())
        sendEvent(ArticleList.Articles())
        sendEvent("个人种草")
    }
}
