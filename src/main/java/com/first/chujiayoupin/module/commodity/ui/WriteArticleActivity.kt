/*
 * Hosts the article-writing screen, where a title, body, uploaded images and related products are
 * gathered for release through edit(). initData can prefill the screen from a cached GrassArticle,
 * and EventBus product events append related items to lists, which feeds rv_related.
 * onActivityResult turns camera or picker results into local paths and uploads each one, and each
 * returned URL is appended to imgUrls before setImgView redraws. articleEdit is created in
 * initView and dereferenced with !! elsewhere, so it must exist before initData or the back
 * handler run.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.net.Uri

import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.external.TakePhotoUtil
import com.first.chujiayoupin.external.uploadImage
import com.first.chujiayoupin.model.ArticleEdit
import com.first.chujiayoupin.model.GrassArticle
import com.first.chujiayoupin.model.Products
import com.first.chujiayoupin.module.commodity.include.edit
import com.first.chujiayoupin.module.commodity.include.initRcy
import com.first.chujiayoupin.module.commodity.include.setImgView

import java.io.File

import kotlinx.android.synthetic.main.activity_write_article.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class WriteArticleActivity : BaseActivity() {

    /**
     * Raw value popped from Cache; it is only used when it is a GrassArticle.
     */
    var type: Any? = null
    var model: GrassArticle? = null
    var products: Products.ProductSelects? = null
    var articleEdit: ArticleEdit? = null
    var imageFile: File? = null
    var imageUri: Uri? = null
    //路径
    var imgUrls = mutableListOf<String>()
    /**
     * First URL returned by the most recent upload, or empty when the callback got null.
     */
    var urlFront1 = ""
    var url1= ""
    /**
     * Local paths from the latest picker result, cleared on each request-3 result.
     */
    var imags = mutableListOf<String>()
    /**
     * Related products shown in rv_related, kept unique by id.
     */
    var lists= mutableListOf<Products.ProductSelects>()

    /**
     * Receives a product posted on EventBus. A product whose id is already listed is rejected with
     * a toast, so adding the same item twice leaves the list unchanged.
     */
    @Subscribe
    fun onEvent(model: Products.ProductSelects) {
        if (lists.isNotEmpty()){
            for (it in lists) {
                if (it.id == model.id) {
                    toast("您已添加改商品了")
                    return
                }
            }
        }
        lists.add(model)
        rv_related.toBpAdapter().notifyDataSetChanged(lists)
    }

    override fun initData() {
        // The key combines this class's name with fixed text, so only data cached for this screen
        // is taken, and popping means a second call finds nothing.
        type = Cache.popContainsCache("to" + javaClass.name + "-data")
        if (type is GrassArticle) {
            model = type as GrassArticle
            if (model != null) {
                et_title.setText(model?.grassTitle)
                et_content.setText(model?.grassContent)
                model!!.imgUrls.forEach {
                    imgUrls.add(it)
                }
                // articleEdit is only assigned in initView; if initView has not run yet, this !!
                // throws.
                articleEdit!!.id = model!!.id
                lists.clear()
                if (model!!.productList.isNotEmpty()){
                    model!!.productList.forEach {
                        // Each product is copied into a new ProductSelects so it matches the type
                        // that onEvent adds to lists.
                        products = Products.ProductSelects().apply {
                            id = it.id
                            imgUrl = it.imgUrl
                            name = it.name
                            description = it.description
                            salePrice = it.salePrice
                            marketPrice = it.marketPrice
                        }
                        lists.add(products!!)
                    }
                    rv_related.toBpAdapter().notifyDataSetChanged(lists)
                }
            }
        }
        setImgView()
    }

    override fun initView() {
        setContentView(R.layout.activity_write_article)
        tv_back.onClick {
            // The dialog asks for confirmation only when title, content and articleEdit.imgUrls
            // are all non-empty. If any one is empty, the screen closes at once.
            if (et_title.text.toString().isNotEmpty() && et_content.text.toString().isNotEmpty() && articleEdit!!.imgUrls.isNotEmpty()) {
                HintDialogView(this@WriteArticleActivity, "提示", "亲，确定要放弃吗？","取消", "确认", {
                    dismiss()
                    finish()
                }).apply {
                    dialog = showDialog(this, dip(500), dip(400)){}
                }
            } else {
                finish()
            }
        }
        tv_title_name.text = "写文章"
        articleEdit = ArticleEdit()
        initRcy()
        ll_related.onClick {
            startActivity(Intent(this@WriteArticleActivity,RelatedSearchActivity::class.java))
        }
        bt_release.onClick {
            edit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A resultCode of 0 skips everything, including the super call.
        if (resultCode != 0) {
            showDialog()
            when (requestCode) {
                1 -> try {
                    url1 = if (imageUri.toString().startsWith("content")) {
                        TakePhotoUtil.getRealPathFromUri(this, imageUri)
                    } else {
                        // drop the "file://" prefix
                        imageUri.toString().substring(7, imageUri.toString().length)
                    }
                    // Keeps only the first returned URL, nothing when the result is null.
                    uploadImage(url1, const = {
                        dissmissDialog()
                        urlFront1 = it?.get(0) ?: ""
                        if (urlFront1.isNotEmpty()) imgUrls.add(urlFront1)
                        setImgView()
                    })

                } catch (e: Exception) {
                    // Failure while resolving the path or starting the upload closes the progress
                    // dialog and shows a toast.
                    e.printStackTrace()
                    dissmissDialog()
                    toast("图片上传失败")
                }
                3 -> {
                    try {
                        val results = data?.getStringArrayListExtra("selector_results")
                        imags.clear()
                        if (results != null) {
                            // Each picked path is uploaded separately. Each callback closes the
                            // dialog and appends its own URL, so with three picks the dialog
                            // closes on the first reply and URLs arrive in reply order.
                            for (it in results) {
                                imags.add(it)
                                url1 = it
                                uploadImage(url1, const = {
                                    dissmissDialog()
                                    urlFront1 = it?.get(0) ?: ""
                                    if (urlFront1.isNotEmpty()) imgUrls.add(urlFront1)
                                    setImgView()
                                })
                            }
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    // Any other request code only closes the dialog that was opened above.
                    dissmissDialog()
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
