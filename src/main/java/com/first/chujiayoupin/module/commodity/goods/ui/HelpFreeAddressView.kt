/*
 * Shows the user's saved addresses in a list and, when one is tapped, asks for confirmation and
 * then submits a help-free request. The request carries the chosen product, spec and address. The
 * returned link is parsed for two ids, which are cached before the help details screen opens.
 * initView builds the list adapter, and initData later fills it from the address call. setHModel
 * must run before a tap so the request has a product and spec. setMDialog supplies the popup that
 * a tap dismisses. close wires the close and add-address buttons to a caller's callback.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.HFRequstModel
import com.first.chujiayoupin.model.HelpFreeGoods
import com.first.chujiayoupin.model.MHelpInfoRecord
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity
import com.first.chujiayoupin.module.home.ui.HelpDetailsActivity
import com.first.chujiayoupin.service.ConnectApi
import com.tencent.mm.opensdk.utils.Log
import kotlinx.android.synthetic.main.item_address_detail.view.*
import kotlinx.android.synthetic.main.select_address_view.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class HelpFreeAddressView(context: Context) : BaseView(context) {

    var dialog: PopupWindow? = null
    var hmodel :HelpFreeGoods.HActivityHelpList? = null
    /**
     * Stays 0 until setHModel is called, and 0 is then sent as the spec id.
     */
    var specId:Int = 0

    fun setHModel(mmodel:HelpFreeGoods.HActivityHelpList?,selectSecId:Int ){
        hmodel = mmodel
        specId = selectSecId
    }

    fun setMDialog(dialog: PopupWindow){
        this.dialog = dialog
    }

    /**
     * Each initData call appends to this list rather than replacing it, and the adapter is handed
     * the whole list.
     */
    val list:MutableList<Any> = mutableListOf<Any>()
    override fun initData() {
        load(ConnectApi::class.java).myaddress().call {
            // An empty result only skips the copy, so the adapter is still notified and shows an
            // empty list.
            if (result.addresses.any()){
                for (item in result.addresses){
                    list.add(item)
                }
            }
            v!!.rv_address_h.toBpAdapter().notifyDataSetChanged(list)
        }
    }

    override fun initView() {
        initContentView(R.layout.select_address_view)

        v!!.rv_address_h?.vertical()
        v!!.rv_address_h?.adapter = object: BpAdapter<Any>(){
            override fun getView(context: Context, type: Int): View {
                return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_address_detail,null)
            }

            override fun onNotify(v: View, index: Int, data: Any?) {
                if (data !=null ){
                    // The cast holds because initData adds only entries from result.addresses.
                    var addresse:OrderConfirm.RepAddresse = data as OrderConfirm.RepAddresse
                    v!!.people_name.text = addresse.name
                    v!!.phone_number.text = addresse.phone
                    v!!.address_tv.text = addresse.address

                    v.onClick {
                        dialog?.dismiss()
                        var content = addresse.name+","+ addresse.phone+","+ addresse.address

                        // An address with an empty id gets no confirmation, so the tap only
                        // dismisses the host popup.
                        if(addresse.id.length>0){
                            // Confirming builds the request from the product id, the spec id, the
                            // address id and "true". If hmodel is null, Kotlin's toString gives
                            // "null" as the product id.
                            HintDialogView(v.context,"请确定你的收货地址",content,"取消","确定", call = {
                                var requestModel = HFRequstModel(hmodel?.productId.toString(),specId.toString(),addresse.id,"true")
                                dismiss()
                                load(ConnectApi::class.java).addMyHelpFree(requestModel).to {
                                    onSuccess {
                                        // the result is a link whose last segment carries "helpId=...&cusId=..."
                                        var newString:String = it.result.toString()
                                        // Only the text after the last "/" is kept, and its final
                                        // character is dropped.
                                        var newarray = newString.split("/")
                                        var endStr = newarray[newarray.size-1]
                                        var n = newarray[newarray.size-1].length - 1
                                        var endNewStr = endStr.substring(0,n)

                                        // The text after the last "?" is split on "&". For
                                        // "helpId=12&cusId=34", alldata[0] is "helpId=12" and
                                        // alldata[1] is "cusId=34".
                                        var strarray = endNewStr.split("?")
                                        var fultailMsg = strarray[strarray.size -1]
                                        var alldata = fultailMsg.split("&")
                                        var helpId = alldata[0]
                                        var cusId = alldata[1]

                                        // The part after "=" is parsed, giving 12 and 34. Fewer
                                        // than two pairs, or a non-numeric value, throws here.
                                        val record = MHelpInfoRecord(helpId = helpId.split("=")[1].toInt(),cusId = cusId.split("=")[1].toInt())
                                        // The key is this class's name + "to" + the details
                                        // activity's name + "-data". Anything reading the record
                                        // must build the same string.
                                        Cache.putCache(this@HelpFreeAddressView.javaClass.name + "to" + HelpDetailsActivity::class.java.name + "-data", record)
                                        this@HelpFreeAddressView.context.startActivity(Intent(this@HelpFreeAddressView.context, HelpDetailsActivity::class.java))
                                    }
                                    onFail { code, errorMsg ->
                                        Log.w("test","提交失败")
                                        // On failure the user sees only a toast, because the host
                                        // popup was already dismissed at the tap.
                                        Toast.makeText(this@HelpFreeAddressView.context, "提交失败", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }).apply {
                                dialog =        showDialog(context.dip(500),context.dip(400)) {
                                }
                            }
                        }
                    }
                }
            }

            // Returning the position gives every row its own view type.
            override fun getItemViewType(position: Int): Int {
                return position
            }
        }
    }

    fun close(call:(Int) ->Unit){
        getSpData(context, "isLogin",false)
        v!!.add_address_close?.onClick {
            call(0)
        }

        // Both buttons pass 0 to the callback. This one then also opens the screen for adding a
        // new address.
        v!!.add_new_address?.onClick {
            call(0)
            context.startActivity(Intent(context, OrderNewAddressActivity::class.java))
        }
    }
}
