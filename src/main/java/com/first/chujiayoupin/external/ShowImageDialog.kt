/*
 * Shows a list of image URLs as swipeable pages in a ViewPager, opening at the given position,
 * with an "n/total" counter, a close button and an optional download button. initView builds one
 * ImageControl per URL up front and passes that list to MyVpAdapter, which adds and removes those
 * same views as pages come and go. The adapter also remembers the current primary page. Download
 * saves that page's view on a background coroutine, then switches back to the UI thread. Both
 * close paths dismiss the dialog held in the dialog field.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.file.savaBitmap
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener

class ShowImageDialog(context: Context, val position: Int, val imagurl:List<String>,
                      val isDownload:Boolean,val call:(AppCompatDialog,Int)->Unit) :BaseView(context){

    /**
     * Both close handlers dismiss through this reference, so it has to point at the hosting dialog
     * before a close tap.
     */
    var dialog :AppCompatDialog? = null
     val listPhoto = ArrayList<ImageControl>()
    val listUrl = ArrayList<String>()

    override fun initData() {

    }
    override fun initView() {
        initContentView(R.layout.dialog_recycler_image)
        with(listUrl){
            addAll(imagurl)
        }
        // Creates one view per URL up front; the adapter reuses these instances instead of
        // creating pages on demand.
        for (i in 0 until listUrl.size){
            val imageView = ImageControl(context,object :ImageControl.CallOnClick{
                override fun BackOnlick() {
                    dialog?.dismiss()
                }

            })
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            listPhoto.add(imageView)
        }
        var adapter = MyVpAdapter(listPhoto,imagurl)
        getV()!!.findViewById<ViewPager>(R.id.dialog_viewpager).adapter = adapter
        // Sets the starting page after the adapter is attached, so the index is checked against
        // the real page count.
        getV()!!.findViewById<ViewPager>(R.id.dialog_viewpager).currentItem = position
        getV()!!.findViewById<ViewPager>(R.id.dialog_viewpager).offscreenPageLimit = 1
        getV()!!.findViewById<ImageView>(R.id.dl_close).onClick {
            dialog!!.dismiss()
        }
        // The counter is one-based: for position 0 and five URLs it reads "1/5".
        getV()!!.findViewById<TextView>(R.id.tv_position).text = "${position+1}/${imagurl.size}"
        getV()!!.findViewById<ViewPager>(R.id.dialog_viewpager).onPageChangeListener {
            // Rewrites the counter from the page index reported during each scroll callback.
            onPageScrolled { position, positionOffset, positionOffsetPixels ->
                getV()!!.findViewById<TextView>(R.id.tv_position).text = "${position+1}/${imagurl.size}"
            }
        }
        getV()!!.findViewById<TextView>(R.id.tv_download).setShow(isDownload)
        getV()!!.findViewById<TextView>(R.id.tv_download).onClick {
            //下载
            getV()!!.findViewById<TextView>(R.id.tv_download).text = "下载中"
            getV()!!.findViewById<TextView>(R.id.tv_download).isEnabled = false
            // Takes the view that setPrimaryItem last recorded, meaning the page on screen when
            // the button was tapped.
            val tView = adapter.getTView()
            // Saving runs off the main thread while the button stays disabled, which blocks repeat
            // taps until it finishes.
            launch (CommonPool) {
                tView?.savaBitmap()
                // The label, the enabled state and the toast touch views, so they move back to the
                // UI thread.
                launch(UI) {
                    getV()!!.findViewById<TextView>(R.id.tv_download).text = "下载"
                    getV()!!.findViewById<TextView>(R.id.tv_download).isEnabled = true
                    toast(context,"下载成功")
                }
            }
        }

    }
    class MyVpAdapter(var listPhoto: ArrayList<ImageControl>, imagurl: List<String>): PagerAdapter() {
        var listUrl: List<String> = imagurl
        var currentView: View? = null
        var list :ArrayList<ImageControl>? = null
        /**
         * 返回要滑动的VIew的个数
         */
        override fun getCount(): Int {
            return listPhoto.size
        }
        /**
         * Records the page the pager treats as current, for the download action to use.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            currentView = `object` as View
        }
        fun getTView() : View?{
            return currentView
        }
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
        //3、销毁条目
        override fun destroyItem(view: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the view; it stays in listPhoto so instantiateItem can add it again
            // later.
            val x = listPhoto[position]
            view.removeView(x)
        }
        //2、初始化条目
        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            var x = listPhoto[position]

            // The page view and its URL share the same index, so both lists must have the same
            // order and length.
            loadImageRes(x, listUrl[position])

            //将条目添加到容器中
            view.addView(x, 0)
            Log.w("test","df="+position);
            list?.add(x)
            return x
        }
    }
}
