/*
 * Sets up a two-pane category browser on ClassifyView: a vertical list of top-level categories on
 * the left and a three-column grid on the right. Tapping a left row stores its index in pindex and
 * redraws the left list so that only that row is highlighted. It then passes the category's
 * childs, name, brandsList and poster URL to rightAdapter and redraws the right grid. The grid
 * holds ClassifyView1 and ClassifyView2 items, which map to view types 0 and 1, and each type
 * picks its own layout.
 */
package com.first.chujiayoupin.module.classify.include

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.base.verticalVariableMananger
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ClassifyView1
import com.first.chujiayoupin.model.ClassifyView2
import com.first.chujiayoupin.model.TinyProductCategory
import com.first.chujiayoupin.module.classify.ui.ClassifyView
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.classify_item_left.view.*
import kotlinx.android.synthetic.main.classify_item_right.view.*
import kotlinx.android.synthetic.main.classify_right_head.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

fun ClassifyView.initRcyLeft() {
    v?.findViewById<RecyclerView>(R.id.rv_left)?.vertical()

    v?.findViewById<RecyclerView>(R.id.rv_left)?.apply {
        adapter = object : BpAdapter<TinyProductCategory>(){
            override fun getView(context: Context, type: Int): View =context.inflate{ R.layout.classify_item_left}

            override fun onNotify(vs: View, index: Int, data: TinyProductCategory) {

                // highlight the selected category
                if(pindex==index){
                    vs.tv_name.run {
                        backgroundResource = R.drawable.r_c222_black_bg
                        textColorResource = R.color.white
                    }
                }else{
                    vs.tv_name.run {
                        backgroundResource = R.color.white
                        textColorResource = R.color.c333
                    }
                }
                // The listener is set again on every bind so it captures this row's index and
                // data. Redrawing the whole left list clears the highlight from the row that was
                // selected before.
                vs.onClick {
                    pindex=index
                    notifyDataSetChanged()
                    rightAdapter?.setData(data.childs,data.categoryName,brandsList,data.posterImgUrl)
                    rightAdapter?.notifyDataSetChanged()
                }
                vs.tv_name.text=data.categoryName
            }
        }
    }
}
fun ClassifyView.initRcyRight() {

    // posters span the full row, products take one of three columns
    v?.findViewById<RecyclerView>(R.id.rv_right)?.verticalVariableMananger(3) {
        // Here it is an adapter position looked up in models. With 3 columns, a ClassifyView2
        // fills one third, so three products share a row; any other item takes all 3.
        when (models[it]) {
            is ClassifyView1 -> 3
            is ClassifyView2 -> 1
            else->3
        }
    }
    v?.findViewById<RecyclerView>(R.id.rv_right)?.apply {
        adapter = object : BpAdapter<Any>(){
            // Type 0 gives the head layout and every other type gives the product layout, so this
            // must stay in step with getItemViewType below.
            override fun getView(context: Context, type: Int): View =when(type){
                0->context.inflate{ R.layout.classify_right_head}
                else->context.inflate{ R.layout.classify_item_right}
            }

            override fun onNotify(v: View, index: Int, data: Any) {
                super.onNotify(v, index, data)

               when(data){
                   is ClassifyView1->{
                       // The poster view is hidden when posterUrl fails isNotNull, but
                       // loadImageRes still runs, with banner_pic as mipmapId.
                       v.iv_poster.setShow(data.posterUrl.isNotNull())
                       v.iv_poster.loadImageRes(data.posterUrl,mipmapId = R.mipmap.banner_pic)
                       v.tv_right_posname.text=data.name
                   }
                   is ClassifyView2->{
                       v.iv_product.loadImageRes(data.data.picUrl,mipmapId = R.mipmap.goods_pic)
                       v.tv_product_name.text=data.data.categoryName
                   }
                   else->View(context)
               }
            }
            // Maps the item at the position to 0 for ClassifyView1 and 1 for ClassifyView2. Other
            // items fall back to the base adapter's type.
            override fun getItemViewType(position: Int): Int =when(currentPosition(position)){
                is ClassifyView1->0
                is ClassifyView2->1
                else->super.getItemViewType(position)
            }
        }
    }
}
