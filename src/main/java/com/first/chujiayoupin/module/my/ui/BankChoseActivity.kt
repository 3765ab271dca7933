/*
 * Lists banks loaded from ConnectApi.GetBankInfo and lets the user pick one, sending the chosen
 * name back to the calling screen. The adapter marks the row whose index equals Pindex, and a tap
 * stores that index, redraws the list, puts the name into the result and closes the activity.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BankInfo
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class BankChoseActivity : BaseActivity() {
    //当前按下的位置
    var Pindex=-1
    /**
     * The response list replaces the adapter data; until it arrives the list stays empty.
     */
    override fun initData() {
        load(ConnectApi.GetBankInfo::class.java).bankInfo().call {
            findViewById<BMPRecyclerView>(R.id.recycle_bank).toBpAdapter().notifyDataSetChanged(Result)
        }
    }

    override fun initView() {
        setContentView(R.layout.layout_bank_list)
        initTitle("选择银行")
        findViewById<BMPRecyclerView>(R.id.recycle_bank).vertical()
        findViewById<BMPRecyclerView>(R.id.recycle_bank).adapter=object :BpAdapter<BankInfo>(){
            override fun getView(context: Context, type: Int): View {
                return layoutInflater.inflate(R.layout.item_bank,null)
            }

            override fun onNotify(v: View, index: Int, data: BankInfo) {
                // Pindex starts at -1, so no row is marked until a tap; others get the white color
                // resource, clearing a recycled row's mark.
                if (Pindex==index){
                    v.findViewById<ImageView>(R.id.iv_chose).imageResource=R.mipmap.gou
                }else{
                    v.findViewById<ImageView>(R.id.iv_chose).imageResource=R.color.white
                }
                v.onClick {
                    Pindex=index
                    notifyDataSetChanged()
                    // The activity's own launching intent is reused as result data, carrying the
                    // name under "bank" with result code 18, which the caller has to match.
                    intent.putExtra("bank",data.bankName)
                    setResult(18,intent)
                    finish()
                }
                v.findViewById<TextView>(R.id.tv_bank_names).text=data.bankName
            }
        }
    }
}
