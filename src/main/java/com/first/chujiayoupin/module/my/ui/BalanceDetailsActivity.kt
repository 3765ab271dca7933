/*
 * Shows the user's balance history as a pull-to-refresh list, loading records from
 * ConnectApi.balanceRecord and passing each response list to the list's BpAdapter. Paging works by
 * widening one window: skip stays 0 and take grows by 20, so each request fetches every record
 * shown so far. sizes keeps the last response size to decide whether another page can exist.
 * Tapping a row stores its id in Cache and opens BalanceFineDetailsActivity.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BalanceRecord
import com.first.chujiayoupin.model.RBalanceRecord
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

class BalanceDetailsActivity:BaseActivity(){
    /**
     * Never changed here, so every request starts at the first record.
     */
    var skip:Int=0
    var take:Int=20
    /**
     * Size of the last response, compared with take in the next-page handler.
     */
    var sizes:Int=0
    override fun initData(){
        downLoad()
    }

    fun downLoad(){
        // Result is the response list; it is handed to the adapter, and reset() runs on the list
        // after both refresh and next-page loads.
        load(ConnectApi::class.java).balanceRecord(RBalanceRecord(skip, take)).call{
            sizes=Result.size
            findViewById<BMPRecyclerView>(R.id.rv_balance_details).toBpAdapter().notifyDataSetChanged(Result)
            findViewById<BMPRecyclerView>(R.id.rv_balance_details).reset()
        }
    }


    override fun initView(){
        setContentView(R.layout.activity_balance_details)
        initTitle("余额明细")
        findViewById<BMPRecyclerView>(R.id.rv_balance_details).vertical()
        findViewById<BMPRecyclerView>(R.id.rv_balance_details).onPullLoad {
            // Refresh shrinks the window back to the first 20 records.
            take=20
            downLoad()
        }
        findViewById<BMPRecyclerView>(R.id.rv_balance_details).onPullNext {
            // A response at least as large as take suggests more data: with take 20 and 20 records
            // received, take becomes 40 and the first 40 are requested; with 15 received, only
            // reset() runs.
            if(take<=sizes){
                take+=20
                downLoad()
            }else{
                findViewById<BMPRecyclerView>(R.id.rv_balance_details).reset()
            }
        }
        findViewById<BMPRecyclerView>(R.id.rv_balance_details).adapter = object:BpAdapter<BalanceRecord>(){
            override fun getView(context: Context, type: Int): View {
                return inflate { R.layout.item_balance_details }
            }

            override fun onNotify(v: View, index: Int, data: BalanceRecord) {
                with(v){
                    findViewById<TextView>(R.id.tv_incarnate).text=data.typeNameStr
                    findViewById<TextView>(R.id.tv_time).text=data.addTime
                    // turn 1 is shown with a plus sign in red; any other value gets a minus sign
                    // in dark grey.
                    if(data.turn==1){
                        findViewById<TextView>(R.id.tv_Amount).text=TextStorage().addText("+"+data.balance,32,"#ea7676").spb
                    }else{
                        v.findViewById<TextView>(R.id.tv_Amount).text=TextStorage().addText("-"+data.balance,32,"#333333").spb
                    }
                    findViewById<RelativeLayout>(R.id.rl_balance).onClick {
                        // The key joins this class name, "to", the detail activity's class name
                        // and "-data".
                        Cache.putCache(this@BalanceDetailsActivity.javaClass.name+"to"+BalanceFineDetailsActivity::class.java.getName()+"-data", data.id)
                        startActivity(Intent(this@BalanceDetailsActivity,BalanceFineDetailsActivity::class.java))
                    }
                }
            }
        }
    }
}
