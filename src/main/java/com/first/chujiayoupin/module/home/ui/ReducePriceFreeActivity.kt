/*
 * Shows the bargain list in rv_r_list and reloads it on every onResume. initDatas clears the
 * shared list, then requests results with the fixed arguments 0 and 10. On success it rebuilds the
 * list, stores the rule description in shared preferences and hands the list to the adapter. On
 * failure it only resets the view.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.model.WeiXin
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BargainInfo
import com.first.chujiayoupin.model.RBalanceRecord
import com.first.chujiayoupin.module.home.include.initRcy
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_reduce_price.*
import org.greenrobot.eventbus.Subscribe

class ReducePriceFreeActivity : BaseActivity() {
    var pageIndex: Int = 0
    var price: Double = 0.0
    var specId: Int = 0
    val list: MutableList<Any> = mutableListOf()
    var models: BargainInfo.BargainInfoResults? = null
    @Subscribe
    fun onEvent(mode: WeiXin.WXShareResult) {
    }

    override fun initView() {
        setContentView(R.layout.activity_reduce_price)
        initTitle("砍价免费拿")

        // Sets up paging, adapter and vertical layout of rv_r_list
        initRcy(this)


    }

    override fun onResume() {
        super.onResume()
        initDatas()
    }

    var description: String = ""

    fun initDatas() {
        // The list is cleared before the request, so repeated onResume calls do not duplicate
        // rows, and the list stays empty until the response arrives.
        list.clear()
        (this load ConnectApi::class.java).bragainlist(
            RBalanceRecord(0, 10)
        ).to{
            onSuccess {
                // The list holds mixed types: the string "head" always comes first, then either
                // the Int 1 when no results arrived or every result in order.
                list.add("head")
                if (it.result.results.isEmpty())
                    list.add(1)
                else {
                    for (data in it.result.results)
                        list.add(data)
                }
                // Only plain spaces are removed, so "a b" becomes "ab"; the same text is saved
                // under "ruleStr".
                description=it.result.ruleDescription.replace(" ","")
                putSpData("ruleStr", description)
                rv_r_list.toBpAdapter().notifyDataSetChanged(list)
            }
            // The failure path resets rv_r_list but leaves list empty, because it was cleared
            // earlier.
            onFail { code, msg ->
                rv_r_list.reset()
            }
        }
    }

    var isshow: Boolean? = false
    var take: Int = 10

    override fun initData() {
    }
}
