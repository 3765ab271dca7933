/*
 * Shows a group-buy product page whose root view stays hidden until detail data arrives. initView
 * inflates the layout and sets up the top picture, team, details and web view sections through
 * extension helpers. loadData then queues two requests: the group detail, then the comment list
 * for that detail's product id. Each response fills its section and reveals the view, and
 * dataResult passes the detail on to an outside listener.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.CommentList
import com.first.chujiayoupin.model.GroupDetailInfo
import com.first.chujiayoupin.model.GroupDetailParam
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsServiceExplainView
import com.first.chujiayoupin.module.group.include.initDeatails
import com.first.chujiayoupin.module.group.include.initTeam
import com.first.chujiayoupin.module.group.include.initTopPic
import com.first.chujiayoupin.module.group.include.initWebView
import com.first.chujiayoupin.module.group.include.notifyDetails
import com.first.chujiayoupin.module.group.include.setModels3
import com.first.chujiayoupin.module.group.include.showPop
import com.first.chujiayoupin.module.main.CJYPWebView
import com.first.chujiayoupin.service.ConnectApi

class GroupLeftView(context: Context) : BaseView(context) {

    /**
     * Set this before calling loadData; it receives each detail result after notifyDetails has
     * refreshed the page.
     */
    var dataResult : ((GroupDetailInfo)->Unit) ?= null

    var imgList = listOf( "","", "", "")

    val specificationView: GroupSpecificationView by lazy { GroupSpecificationView(context) }

    val cjwebview: CJYPWebView by lazy { CJYPWebView(context) }

    val serviceEx: GoodsServiceExplainView by lazy { GoodsServiceExplainView(context) }


    var model: GroupDetailInfo? = null

    override fun initView() {
        initContentView(R.layout.group_goods_left)
        // Hidden here so the empty layout is not shown before one of loadData's responses makes it
        // visible.
        getV()?.setShow(false)
        initTopPic()
        initTeam()
        initDeatails()
        initWebView()
    }

    /**
     * The type value is stored on the shared specificationView before the popup opens, and its
     * close callback dismisses that same popup.
     */
    fun selectSpec(type: Int) {

        showPop(
            specificationView.also {
                it.type = type
            }
        ).apply {
            specificationView.close {
                dismiss()
            }
        }

    }


    override fun initData() {

    }


    fun loadData(data: Pair<Int, Int>) {

        // The second block casts it.last to the detail response, so the detail request must stay
        // first in this queue.
        netQueue<ConnectApi>({
            GroupBuyGoodsDetail(GroupDetailParam(data.first, data.second, "123456")).callNext {
                model = result
                notifyDetails()
                // Either id falls back to 0 when the response carries no product.
                specificationView.setModel2(model?.product?.groupBuyingId ?: 0, model?.product?.id ?: 0)
                dataResult?.invoke(result)
                getV()?.setShow(true)
            }
        }, {
            // the comment request uses the product id from the previous detail response
            commentList(CommentList((it.last as CRepModel<GroupDetailInfo>).result.product.id.toString())).callNext {
                setModels3(result)
                getV()?.setShow(true)
            }
        })

    }
}
