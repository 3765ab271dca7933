/*
 * Shows a searchable list of a user's lapsed fans. initData takes the user handed over through
 * Cache and requests the unfiltered list, while initView registers how each MyFansModel row is
 * built and bound. Each load call replaces the whole adapter content with the server result, or
 * with one placeholder row when nothing comes back.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyFansModel
import com.first.chujiayoupin.model.ReqMyFansModel
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_godie_fans.*
import kotlinx.android.synthetic.main.item_godie_fans.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoDieFansActivity : BaseActivity() {

    /**
     * Holds only the latest server result and is overwritten on every load.
     */
    private var list = listOf<MyFansModel>()
    /**
     * If the cache holds nothing under the key, this stays null and requests send an empty Id.
     */
    private var model: UserData? = null
    override fun initData() {
        // The key joins MyFansActivity's class name, "to", this class name and "-data", so only a
        // value stored under exactly that string is read.
        model = Cache.popCache(MyFansActivity::class.java.name + "to" + javaClass.name + "-data") as UserData?
        load("")
    }

    override fun initView() {
        setContentView(R.layout.activity_godie_fans)
        initTitle("失效的粉丝")
        rv_list.dazzle {
            vertical()
            //条目布局，每行1列
            val createView: DazzleAdapter.(Context) -> View = { it.inflate { R.layout.item_godie_fans } }
            line.put(MyFansModel::class.java, 1)
            // Each type maps to a pair of create and bind lambdas, so setting one half keeps
            // whatever the other half already holds.
            if (_createViews.containsKey(MyFansModel::class.java)) {
                _createViews.put(MyFansModel::class.java, Pair(createView, _createViews[MyFansModel::class.java]?.second))
            } else {
                _createViews.put(MyFansModel::class.java, Pair(createView, null))
            }
            val bindView: DazzleAdapter.(View, Int, MyFansModel) -> Unit = { item, _, data ->
                //头像
                item.go_die_fans_head_pic.loadImage(data.headUrl, preview = R.mipmap.ic_default_head, error = -1)
                //名称
                item.go_die_fans_name.text = if (data.wxNickname.isNotNull()) data.wxNickname else "暂无"
                //失效日期
                item.go_die_fans_time.text = "失效日期：${data.falseTime}"
                //消费金额
                item.go_die_fans_shopping_price.text = "消费金额：¥ ${data.sumBalance}"
            }
            if (_createViews.containsKey(MyFansModel::class.java)) {
                _createViews.put(MyFansModel::class.java, Pair(_createViews[MyFansModel::class.java]?.first, bindView))
            } else {
                _createViews.put(MyFansModel::class.java, Pair(null, bindView))
            }
            nullView()
        }

        go_die_fans_tv_search.onClick { load(go_die_fans_et_search.text.toString()) }
        // Clearing only empties the field; the list keeps its rows until the search button is
        // pressed again.
        iv_clear.onClick { go_die_fans_et_search.setText("") }

    }

    fun load(search:String){
        val call = load(ConnectApi::class.java).myFansList(ReqMyFansModel(2, model?.Id ?: "",search))
        call.call {
            list = result.memberFansGetList
            // An empty result becomes a single placeholder row: with no search text it says there
            // are no lapsed fans; with search "abc" it says no fan named "abc" was found.
            if (list.isEmpty())
                rv_list.toBpAdapter().notifyDataSetChanged(listOf(DazzleAdapter.NullDataItem(if(search.isNull()) "没有失效的粉丝" else "未找到名称为\"$search\"的粉丝",R.mipmap.no_friend)))
            else rv_list.toBpAdapter().notifyDataSetChanged(list)
        }
    }
}
