/*
 * Routes a search callback's outcome into HomePageView, passing successful results to fillPager.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.CallBack
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.SearchModel

class HomePageViewPullPager(private val homePageView: HomePageView) : (CallBack<CRepModel<SearchModel>>) -> Unit {

    override fun invoke(it: CallBack<CRepModel<SearchModel>>) {
        it.onSuccess { model -> homePageView.fillPager(model) }
        // Failure codes go unused; a non-null v is cast to BMPRecyclerView and reset.
        it.onFail { errorCode, errorInfo ->
            if (null != homePageView.v) (homePageView.v as BMPRecyclerView).reset()
        }
    }

}
