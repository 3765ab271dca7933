/*
 * Rebuilds the home item list in display order from a search response and hands it to the
 * recycler's adapter.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.HomePager1
import com.first.chujiayoupin.model.HomePager2
import com.first.chujiayoupin.model.HomePager3
import com.first.chujiayoupin.model.HomePager4
import com.first.chujiayoupin.model.SearchModel

fun HomePageView.fillPager(model: CRepModel<SearchModel>){
    // The list is cleared first, so each call replaces it.
    models.clear()
    if(baseModel?.posterImgUrl?.isNotNull() == true) models.add(HomePager1(baseModel?.posterImgUrl?:"", baseModel?.posterUrl?:""))
    // This check and the sort-title check below are opposites, so a 新品 page gets an empty
    // HomePager1 and no HomePager3.
    if(newproduct == "新品") models.add(HomePager1("", ""))
    if(model.result.categories.isNotEmpty()) {
        // Only indexes 0 to 6 are kept, and a fixed entry with id 0 at index 7 follows, so ten
        // categories give eight HomePager2 items.
        model.result.categories.forEachIndexed { index, sCategories ->
            if(index < 7)
                models.add(HomePager2(sCategories, index))
        }
        models.add(HomePager2(SearchModel.SCategories(0, "全部"), 7))
    }
    if(newproduct != "新品"){
        models.add(HomePager3(sort))
    }
    model.result.products.results.forEachIndexed { index, sResults ->
        models.add(HomePager4(sResults, index))
    }
    // With no view, the list is rebuilt but not shown.
    if(v != null){
        (v as BMPRecyclerView).toBpAdapter()?.notifyDataSetChanged(models)
        (v as BMPRecyclerView).reset()
    }
}
