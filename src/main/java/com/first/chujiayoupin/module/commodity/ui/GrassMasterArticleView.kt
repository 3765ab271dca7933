/*
 * Shows a grass-master article list and a small per-article popup for liking and commenting.
 * initView inflates R.layout.grass_master, calls initRcy and register(), builds a GrassMaster from
 * the constructor id and makes the write button open WriteArticleActivity; initData then calls
 * downLoad. The paging fields listItem, skip, take and sizes are shared with downLoad. They are
 * reset by cleanData before each reload, which follows a posted ArticleList.Articles event or a
 * finished like request.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.register
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.GrassMaster
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initRcy
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.android.synthetic.main.grass_master.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk25.coroutines.onClick

class GrassMasterArticleView(context: Context,ids:Int) : BaseView(context){

    var mMorePopupWindow: PopupWindow? = null
    private var mMoreData: ArticleList.Articles? = null
    private var mShowMorePopupWindowHeight: Int=0
    private var mShowMorePopupWindowWidth: Int=0
    var grassMaster: GrassMaster? = null
    var sizes:Int=0
    var listItem: MutableList<Any> = mutableListOf()
    var skip:Int=0
    /**
     * Copied from the constructor argument ids and passed to GrassMaster in initView.
     */
    var id:Int=ids
    var lessModel: MutableList<ArticleList.Articles.ArticleComment> = mutableListOf()
    var imgUrlslist: MutableList<String> = mutableListOf()
    /**
     * cleanData puts take back to this starting value of 50, together with skip 0 and sizes 0.
     */
    var take:Int=50
    override fun initView() {
        initContentView(R.layout.grass_master)
        initRcy()
        register()
        grassMaster= GrassMaster(id)
        val btWrite=v!!.bt_write.apply {
            visibility=View.VISIBLE
        }
        btWrite.onClick {
            // The target activity reads its start data from the cache under this key
            Cache.putCache(this@GrassMasterArticleView.javaClass.name + "to" + WriteArticleActivity::class.java.name + "-data", 0)
            context.startActivity(Intent(context, WriteArticleActivity::class.java))
        }
    }

    override fun initData() {
        downLoad()
    }

    /**
     * Whatever article is posted, the view clears its paging state and calls downLoad again, so
     * the whole list is reloaded.
     */
    @Subscribe
    fun onEvent(model:ArticleList.Articles) {
        cleanData()
        downLoad()
    }

    fun showMore(vs:View,data:ArticleList.Articles){
        // The like label and icon are bound to this article's IsLike only when the popup is built;
        // later calls for the same article reuse it until it is set back to null.
        if (mMorePopupWindow != null && mMoreData !== data) {
            mMorePopupWindow!!.dismiss()
            mMorePopupWindow = null
        }
        // mMoreData holds the article the current popup was built for. The check above compares by
        // reference, so an equal but distinct object still causes a rebuild.
        mMoreData = data
        if (mMorePopupWindow == null) {
            val mMoreView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_more, null, false)
            mMorePopupWindow =  PopupWindow(mMoreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mMorePopupWindow!!.apply {
                // A background drawable combined with isOutsideTouchable lets a touch outside the
                // popup dismiss it.
                setBackgroundDrawable(BitmapDrawable())
                animationStyle = R.style.showPopupMore
                isOutsideTouchable = true
                isTouchable = true
            }
            // Measuring with UNSPECIFIED gives the content size before the popup is shown; the
            // offsets at the showAsDropDown call rely on these values.
            mMoreView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            mShowMorePopupWindowWidth = mMoreView.measuredWidth
            mShowMorePopupWindowHeight = mMoreView.measuredHeight
            val tv_state=mMorePopupWindow!!.contentView.findViewById<TextView>(R.id.tv_state)
            tv_state.text=if(data.IsLike==1) "取消" else "赞"
            val img=mMorePopupWindow!!.contentView.findViewById<ImageView>(R.id.like)
            img.setImageResource(if(data.IsLike==1) R.mipmap.goods_sc_select else R.mipmap.goods_sc)
            val like=mMorePopupWindow!!.contentView.findViewById<LinearLayout>(R.id.ll_like)
            like.onClick {
                mMorePopupWindow!!.dismiss()
                // Dropping the instance makes the next showMore build a new popup. setLike sends 2
                // when IsLike is 1, and sends 1 otherwise.
                mMorePopupWindow = null
                if(data.IsLike==1) {
                    setLike(2, data)
                }else{
                    setLike(1,data)
                }
            }
            val comment=mMorePopupWindow!!.contentView.findViewById<LinearLayout>(R.id.comment)
            comment.onClick {
                // Unlike the like action, this keeps the popup instance, so the next showMore for
                // the same article reuses it.
                Cache.putCache(this@GrassMasterArticleView.javaClass.name + "to" + CommentActivity::class.java.name + "-data", data.Id)
                context.startActivity(Intent(context, CommentActivity::class.java))
                mMorePopupWindow!!.dismiss()
            }
        }

        if (mMorePopupWindow!!.isShowing) {
            mMorePopupWindow!!.dismiss()
        } else {
            val heightMoreBtnView = vs.findViewById<FrameLayout>(R.id.iv_comm).height
            // x = -width puts the popup's right edge at the anchor's left edge. For a popup 40
            // high and an anchor 60 high, y = -(40+60)/2 = -50, which moves it from the anchor's
            // bottom (60) up to a top of 10, so both centres sit at 30.
            mMorePopupWindow!!.showAsDropDown(vs.findViewById<FrameLayout>(R.id.iv_comm), -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight +heightMoreBtnView)/2 )
        }

    }

    /**
     * In the block passed to call, the list is cleared and downLoad runs again, so the next popup
     * reads IsLike from the reloaded data.
     */
    private fun setLike(i: Int, data: ArticleList.Articles) {
        load(ConnectApi::class.java).grasslike(GrassLiKeRecord(data.Id,i)).call {
            cleanData()
            downLoad()
        }
    }

    /**
     * Only the paging fields are reset here; lessModel and imgUrlslist keep their contents.
     */
    fun cleanData(){
        listItem.clear()
        skip=0
        take=50
        sizes=0
    }
}
