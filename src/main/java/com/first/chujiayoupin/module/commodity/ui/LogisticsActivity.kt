/*
 * Shows logistics details for a Logisittics value that is passed in through Cache. initView sets
 * the layout and title, gives rv_logistics a vertical layout and calls initLogistics. initData
 * starts loading only when a value was found.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Logisittics
import com.first.chujiayoupin.model.LookExpress
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initLogistics
import kotlinx.android.synthetic.main.activity_logistics.*

class LogisticsActivity : BaseActivity() {
    var logisittics : Logisittics? = null

    var listResult = mutableListOf<LookExpress>()

    var size : Int? = 0

    var list :  List<LookExpress> = listOf()


    override fun initData() {
        // The key is "to" plus this class's full name plus "-data". A missing entry leaves null,
        // while an entry of any other type throws on the cast.
        logisittics = Cache.popContainsCache("to"+this::class.java.name + "-data") as Logisittics?

        if (logisittics != null){
            downLoad()
        }

    }

    override fun initView() {
        setContentView(R.layout.activity_logistics)
        initTitle("物流详情")
        rv_logistics.vertical()
        // Sets up pull-to-load and the adapter of rv_logistics
        initLogistics()
    }

}
