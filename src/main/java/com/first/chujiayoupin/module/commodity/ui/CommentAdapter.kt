/*
 * Renders article comments as list rows, each inflated from item_comment with the commenter's name
 * and comment shown together in one TextView.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.external.TextStorage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ArticleList
import com.ppx.kotlin.utils.inject.inflate

class CommentAdapter : BpAdapter<ArticleList.Articles.ArticleComment>() {
    override fun onNotify(v: View, index: Int, data: ArticleList.Articles.ArticleComment) {
        // Only the name segment gets the 26 and colour arguments; the colon and comment text are
        // appended without them.
        v.findViewById<TextView>(R.id.tv_comment).text = TextStorage().addText(data.userName, 26, "#5b6a92").addText("：" + data.comment).spb
    }

    override fun getView(context: Context, type: Int) = context.inflate { R.layout.item_comment }
}
