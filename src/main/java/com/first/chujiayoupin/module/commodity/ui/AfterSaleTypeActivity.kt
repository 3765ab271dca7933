/*
 * Lets the user choose an after-sale type for one product. The product model arrives through the
 * cache and fills the header views. Either option sets the model's type and title, stores it under
 * a key built for AfterSaleBackActivity, opens that screen and closes this one.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.SAfterSaleTypeModels
import org.jetbrains.anko.sdk25.coroutines.onClick

class AfterSaleTypeActivity:BaseActivity() {
    var data:SAfterSaleTypeModels?=null
    override fun initData() {
        // Reads the model stored under "to" plus this class name plus "-data". If it is null the
        // header views stay unfilled, and both options do nothing.
        data= Cache.popContainsCache("to" + javaClass.name + "-data") as SAfterSaleTypeModels?
        if (data!=null){
            // imgUrl is appended to a fixed image host, and goods_pic is shown if loading fails.
            findViewById<ImageView>(R.id.iv_goods_image).loadImage("http://img.shop.example/goods"+data!!.imgUrl, error = R.mipmap.goods_pic)
            findViewById<TextView>(R.id.tv_goods_title).text=data!!.productName
            findViewById<TextView>(R.id.tv_goods_price).text ="¥"+data!!.productPrice
            findViewById<TextView>(R.id.tv_goods_desc).text  =data!!.spec
            findViewById<TextView>(R.id.tv_goods_count).text  ="x"+data!!.productCount
        }
        findViewById<RelativeLayout>(R.id.rl_product_return).onClick {
            data?.type="1"
            data?.title="退货退款"
            // hand the model to the next screen through the cache
            val item = data ?: return@onClick
            // The key joins this class name, "to", the target class name and "-data". If there is
            // no model, the click returns before this line and nothing is opened.
            Cache.putCache(this@AfterSaleTypeActivity.javaClass.name + "to" + AfterSaleBackActivity::class.java.name + "-data", item)
            startActivity(Intent(this@AfterSaleTypeActivity, AfterSaleBackActivity::class.java))
            // finish removes this chooser, so going back from AfterSaleBackActivity skips it.
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_only_refund).onClick {
            // The refund-only option sets type "3" and otherwise follows the return-and-refund
            // handler.
            data?.type="3"
            data?.title="仅退款"
            val item = data ?: return@onClick
            Cache.putCache(this@AfterSaleTypeActivity.javaClass.name + "to" + AfterSaleBackActivity::class.java.name + "-data", item)
            startActivity(Intent(this@AfterSaleTypeActivity, AfterSaleBackActivity::class.java))
            finish()
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_after_sale_type)
        initTitle("选择售后类型")
    }
}
