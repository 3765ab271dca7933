/*
 * Shows one system message. initView picks the id from the "Id" extra, parsed from a string to
 * Int, or else pops it from the cache. initData sends that id to systemdetail and fills the title,
 * time, content and cover image.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.SystemDetails
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_system_details.*

class SystemDetailsActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_system_details)
        // Id comes from the intent extra, otherwise from the cached navigation data
        id= if (intent.hasExtra("Id")){intent.getStringExtra("Id").toInt()}
        else {Cache.popContainsCache("to" + javaClass.name + "-data") as Int?}
        initTitle("系统详情")
    }

    override fun initData() {
       (this load ConnectApi::class.java).systemdetail(
           SystemDetails(id!!)
       ).call {
           tv_title.text=result.messageTitle
           tv_time.text=result.messageSendTime
           tv_conntent.text=result.messageContent
           // The image view is shown only when messageCocer passes isNotNull, and banner_pic is
           // the fallback image.
           iv_iamge.setShow(result.messageCocer.isNotNull())
           iv_iamge.loadImageRes(result.messageCocer,default =  R.mipmap.banner_pic)
       }
    }

    // Starts at 0, and initView replaces it; initData dereferences it with !!, so it must be
    // non-null by then.
    var id:Int?=0
}
