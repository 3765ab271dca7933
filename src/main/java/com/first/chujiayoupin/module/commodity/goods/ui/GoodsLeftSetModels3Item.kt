package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View


 fun GoodsLeft.setModels3Item(index: Int, view: View?) {

        // 图片取自第一条评论
        val comment by lazy { str[0] }

       // str must not be empty, otherwise the lookup throws here.
       showImage(index,comment.imgUrls)
    }
