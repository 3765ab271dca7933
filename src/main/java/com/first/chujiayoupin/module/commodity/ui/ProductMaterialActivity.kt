/*
 * Shows search results for one keyword as two swipeable pages with a tab strip, taking the keyword
 * from a cache entry named after this class. The pages live in itemView and their titles in tabs,
 * matched index for index. An event subscriber rewrites one title with a count and refreshes the
 * adapter so the tabs relabel. Scroll callbacks switch swipeAnyWhere on or off.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.UpdataTitleNum
import kotlinx.android.synthetic.main.activity_product_material_t.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.support.v4.onPageChangeListener

class ProductMaterialActivity : BaseActivity() {
    var tabs:MutableList<String> = mutableListOf()
    var lastPix:Int = -1
    override fun initView() {
        setContentView(R.layout.activity_product_material_t)
        // The entry must exist and be a String, otherwise the non-null assertion or the cast
        // throws and setup stops here.
        keyword = Cache.popContainsCache("to${this.javaClass.name}-data")!! as String
        initTitle("搜索结果")
        tl_grass.setupWithViewPager(vp_hotbroadcast)
        tabs.add("热播产品")
        tabs.add("热播素材")
        // Pages are added in the same order as their titles, because getPageTitle reads tabs by
        // the page index.
        itemView.add(HotBroadcastProduct(this,keyword))
        itemView.add(HotSechBroadcastMaterial(this,keyword))
        initViewPager()
        swipeAnyWhere = true
    }

    @Subscribe
    fun onEvent(o:Any){
        // Events of any other class are ignored. An UpdataTitleNum whose type matches neither
        // title changes no title but still refreshes the adapter. Example: the first title with
        // num 5 becomes that title followed by "(5)".
        if(o is UpdataTitleNum){
            if(o.type=="热播产品"){
                tabs[0] = "热播产品(${o.num})" }
            else if(o.type=="热播素材"){
                tabs[1] = "热播素材(${o.num})" }
            val adp = vp_hotbroadcast.adapter
         adp?.notifyDataSetChanged() }
    }
    override fun initData() {

    }
    var itemView :MutableList<BaseView> = mutableListOf()
    var keyword=""
    fun initViewPager() {
        vp_hotbroadcast.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // Each page's view is also its key object, because instantiateItem returns the
                // view itself.
                return view == (obj)
            }
            override fun getCount(): Int {
                return itemView.size
            }
            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }
            override fun destroyItem(container: ViewGroup, position: Int,
                                     obj: Any) {
                container.removeView(itemView[position].view)
            }
            override fun instantiateItem(container: ViewGroup, position:Int): Any {
                container.addView(itemView[position].view)
                return itemView[position].view } }
        vp_hotbroadcast.currentItem = 0;
        vp_hotbroadcast.onPageChangeListener{
            // Swipe-to-close is only allowed while the first page is shown
            onPageScrolled{position,v,pix->
                if(position==0) {
                    swipeAnyWhere = true
                    if(lastPix==0&&pix==0){
                        swipeAnyWhere = true
                    }
                }
                else{
                    swipeAnyWhere = false
                }
                lastPix = pix
            }
        }
    }
}
