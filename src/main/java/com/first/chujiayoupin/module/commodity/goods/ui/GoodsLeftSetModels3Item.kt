package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View

import com.first.chujiayoupin.model.CommentProduct

 fun GoodsLeft.setModels3Item(index: Int, view: View?) {

        // 图片取自第一条评论
        val comment by lazy { str[0] as CommentProduct.CommentResult }

       // str must hold a CommentResult at index 0, otherwise the lookup or the cast throws here.
       showImage(index,comment.imgUrls)
    }
