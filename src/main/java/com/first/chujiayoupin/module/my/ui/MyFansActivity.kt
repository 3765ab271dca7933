/*
 * Shows the signed-in user's fan list and lets the user search it. initData takes the user's data
 * from Cache, then calls load with an empty search. load sends the user's Id and the search text
 * to myFansList. Its callback stores the fans, sets the fan-count header and fills rv_list with
 * either the fans or a single placeholder item. initView sets the layout, the row view and binder
 * for MyFansModel, and the button handlers.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_my_fans.*
import kotlinx.android.synthetic.main.item_my_fans.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyFansActivity : BaseActivity() {

    /**
     * Replaced wholesale on every myFansList response; it only decides whether the placeholder or
     * the fetched rows are shown.
     */
    private var list: List<MyFansModel> = listOf()
    /**
     * Stays null when nothing was cached under the key in initData. Requests then go out with an
     * empty Id, and nothing is forwarded to GoDieFansActivity.
     */
    private var model: UserData? = null

    override fun initData() {
        model = Cache.popCache<UserData>(NewMyView::class.java.name + "to" + this@MyFansActivity::class.java.name + "-data")
        load("")
    }

    fun load(search: String) {
        val api = load(ConnectApi::class.java)
        // Copies the property into a local so the null-safe read below works on one value.
        val model = model
        val id = model?.Id ?: ""
        api.myFansList(ReqMyFansModel(Id = id, Search = search)).call {
            this@MyFansActivity.list = result.memberFansGetList
            my_fans_num.setText("我的粉丝（${result.trueFansNum}）")
            // An empty result shows one placeholder row. With an empty search, as in the first
            // load(""), it reads "no fans yet"; otherwise the message quotes the search term.
            if (list.isEmpty()) {
                if (search.isNull()) {
                    rv_list.toBpAdapter().notifyDataSetChanged(listOf(DazzleAdapter.NullDataItem("还没有粉丝", R.mipmap.no_friend)))
                } else {
                    rv_list.toBpAdapter().notifyDataSetChanged(listOf(DazzleAdapter.NullDataItem("未找到名称为\"$search\"的粉丝", R.mipmap.no_friend)))
                }
            } else {
                rv_list.toBpAdapter().notifyDataSetChanged(list)
            }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_my_fans)
        initBlackTitle("我的粉丝")

        rv_list.dazzle {
            vertical()
            // register the item layout for MyFansModel, keeping any binder already set
            val createView: DazzleAdapter.(Context) -> View = { it.inflate { R.layout.item_my_fans } }
            line.put(MyFansModel::class.java, 1)
            // Keeps any binder already registered for MyFansModel and replaces only the view
            // factory.
            if (_createViews.containsKey(MyFansModel::class.java)) {
                _createViews.put(MyFansModel::class.java, Pair(createView, _createViews[MyFansModel::class.java]?.second))
            } else {
                _createViews.put(MyFansModel::class.java, Pair(createView, null))
            }
            // register the binder for MyFansModel, keeping any layout already set
            val bindView: DazzleAdapter.(View, Int, MyFansModel) -> Unit = { itemView, _, data ->
                itemView.my_fans_head_pic.loadImage(data.headUrl, 0, R.mipmap.ic_default_head, -1)
                itemView.my_fans_name.setText(if (data.wxNickname.isNotNull()) data.wxNickname else "暂无")
                itemView.my_fans_time.setText("邀请日期：${data.addTime}")
                itemView.my_fans_real_name.setText("姓名：${if (data.realName.isNotNull()) data.realName else "暂无"}")
                itemView.my_fans_real_phone.setText("手机号：${if (data.phone.isNull()) "暂无" else data.phone}")
                itemView.my_fans_shopping_price.setText("消费金额：¥ ${data.sumBalance}")
            }
            // Keeps the view factory just stored and adds the binder, so both halves of the pair
            // end up set.
            if (_createViews.containsKey(MyFansModel::class.java)) {
                _createViews.put(MyFansModel::class.java, Pair(_createViews[MyFansModel::class.java]?.first, bindView))
            } else {
                _createViews.put(MyFansModel::class.java, Pair(null, bindView))
            }
            nullView()
        }

        my_fans_go_die.onClick {
            // The cache write is skipped when model is null, but GoDieFansActivity is still
            // started.
            model?.let { Cache.putCache(this@MyFansActivity::class.java.name + "to" + GoDieFansActivity::class.java.name + "-data", it) }
            startActivity(Intent(this@MyFansActivity, GoDieFansActivity::class.java))
        }
        my_fans_tv_search.onClick {
            // An empty field sends an empty search, the same request as the first load.
            load(my_fans_et_search.text.toString())
        }
        iv_clear.onClick {
            // Only clears the field. The shown list stays filtered until search is tapped again.
            my_fans_et_search.setText("")
        }

    }

}
