/*
 * Wires four buttons of the popup layout to model and listener: two post model's link to WeChat,
 * and two report an action name. Each button dismisses popupView, which the caller must assign
 * after showing the popup; while it is null, clicks still act but the popup stays open.
 */
package com.first.chujiayoupin.module.main

import android.content.Context
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.R
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * The share popup of one's own article: share the link like SharePopupView, or hand "编辑" or
 * "删除" back to listener.
 */
class ShareEidtePopupView(context: Context, val listener: OnClickListener, var model: ShareData) : BaseView(context) {

    interface OnClickListener {
        fun onBackClick(type: String)
    }

    var popupView: PopupWindow? = null

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.share_eidte_popup_view) {
            findViewById<FrameLayout>(R.id.fl_share_1).onClick {
                // A null link, title or text becomes an empty string; a shareImg of -1 falls back
                // to the app icon, so any other value must be non-null.
                shareWXSceneSession(this@ShareEidtePopupView.context, model.shareLink ?: "", model.shareTitle ?: "", model.shareContent
                        ?: "", if (model.shareImg == -1) R.mipmap.icon_mini else model.shareImg!!, model.bitmap)
                popupView?.dismiss()
            }
            findViewById<FrameLayout>(R.id.fl_share_2).onClick {
                shareWXSceneTimeline(this@ShareEidtePopupView.context, model.shareLink ?: "", model.shareTitle ?: "", model.shareContent
                        ?: "", if (model.shareImg == -1) R.mipmap.icon_mini else model.shareImg!!, model.bitmap)
                popupView?.dismiss()
            }
            findViewById<FrameLayout>(R.id.fl_edit).onClick {
                // The popup is dismissed before the listener runs, so the listener sees it already
                // closed.
                popupView?.dismiss()
                listener.onBackClick("编辑")
            }
            findViewById<FrameLayout>(R.id.fl_delete).onClick {
                popupView?.dismiss()
                listener.onBackClick("删除")
            }
        }
    }
}
