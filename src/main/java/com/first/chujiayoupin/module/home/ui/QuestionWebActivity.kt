/*
 * Shows one common question handed over through Cache. initView sets the layout and title, and
 * initData needs that done first. It takes the entry stored under a key built from the
 * ShareShopActivity and QuestionWebActivity class names, then fills the title and HTML content.
 */
package com.first.chujiayoupin.module.home.ui

import android.text.Html
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.ShareMenber

class QuestionWebActivity : BaseActivity() {
    override fun initData() {
        // With nothing cached, data is null: the title is cleared and the content is empty.
        val data = Cache.popCache<ShareMenber.CommonQuestion>(ShareShopActivity::class.java.name + "to" + javaClass.name + "-data")
        val titleTv = findViewById<TextView>(R.id.tv_question_detail_title)
        titleTv.text = data?.title
        val contentTv = findViewById<TextView>(R.id.tv_question_detail_content)
        contentTv.text = Html.fromHtml(data?.content ?: "")
    }

    override fun initView() {
        setContentView(R.layout.activity_question_web)
        initTitle("常见问题")
    }
}
