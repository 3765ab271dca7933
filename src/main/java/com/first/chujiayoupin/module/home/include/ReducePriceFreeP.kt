/*
 * Drives a paged, vertically laid-out list of free-bargain goods on ReducePriceFreeActivity.
 * Pulling for more raises the activity's pageIndex, fetches the next page through ConnectApi and
 * appends it to the activity's shared list, then rebinds the adapter. The adapter picks a layout
 * from each item's runtime class: a String gives the title header, a BargainInfoResults gives a
 * goods row, and anything else gives the empty-goods layout. Tapping a goods row opens either a
 * bargain popup or a message dialog that caches the row's ids and opens the details screen.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showDialog
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.ReduceMessageDialog
import com.first.chujiayoupin.external.RuleDialogView
import com.first.chujiayoupin.model.BargainInfo
import com.first.chujiayoupin.model.MineBaraginDetailParam
import com.first.chujiayoupin.model.RBalanceRecord
import com.first.chujiayoupin.module.home.ui.BargainFreeView
import com.first.chujiayoupin.module.home.ui.ReduceGoodsActivity
import com.first.chujiayoupin.module.home.ui.ReducePriceDetailsActivity
import com.first.chujiayoupin.module.home.ui.ReducePriceFreeActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.android.synthetic.main.item_r_goods.view.*
import kotlinx.android.synthetic.main.layout_r_f_title.view.*

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Installs the pull listener, the vertical layout and the adapter on the same rv_r_list view,
 * looking the view up by id each time.
 */
fun ReducePriceFreeActivity.initRcy(context: Context) {
    findViewById<BMPRecyclerView>(R.id.rv_r_list).onPullNext {
        // The page number is raised before the request, so the offset sent is pageIndex * 10 with
        // a size of 10; going from 0 to 1, for example, sends RBalanceRecord(10, 10).
        pageIndex++
        load(ConnectApi::class.java).bragainlist(RBalanceRecord(pageIndex * 10, 10)).to {
            onSuccess {
                if (it.result.results.isNotEmpty()) {
                    for (i in it.result.results) {
                        list.add(i)
                    }
                }
                // The whole list, earlier pages plus the new one, goes to the adapter, and reset
                // ends the pull state; an empty page still rebinds and resets.
                this@initRcy.findViewById<BMPRecyclerView>(R.id.rv_r_list).toBpAdapter().notifyDataSetChanged(list)
                this@initRcy.findViewById<BMPRecyclerView>(R.id.rv_r_list).reset()
            }
            // On failure the page index is stepped back so the same page is requested again, and the
            // list is only reset, not re-bound.
            onFail { errorCode, errorInfo ->
                pageIndex--
                this@initRcy.findViewById<BMPRecyclerView>(R.id.rv_r_list).reset()
            }
        }
    }
    findViewById<BMPRecyclerView>(R.id.rv_r_list).vertical()
    // View types come from getItemViewType: 0 is the title, 1 is a goods row, and 2 is the
    // empty-goods layout.
    findViewById<BMPRecyclerView>(R.id.rv_r_list)?.adapter = object : BpAdapter<Any>() {
        override fun getView(context: Context, type: Int): View {
            return when (type) {
                0 -> inflate { R.layout.layout_r_f_title }
                1 -> inflate { R.layout.item_r_goods }
                else -> inflate { R.layout.help_not_goods }
            }
        }

        override fun onNotify(v: View, index: Int, data: Any?) {
            Log.w("-------", index.toString() + "ge")
            when (getItemViewType(index)) {
                0 -> {
                    v.my_free1.onClick {
                        startActivity<ReduceGoodsActivity>()
                    }
                    // The rules dialog shows the activity's description text, and storing the
                    // returned dialog on the view gives the view a handle to it.
                    v.rule_image.onClick {
                        val customView = RuleDialogView(context, "砍价规则", description) {

                        }
                        customView.dialog = customView.showDialog(dip(550), dip(750)) {}
                    }
                }
                1 -> {
                    val data1 = data as BargainInfo.BargainInfoResults

                    v.f_image.loadImageRes(data1.imgUrl)
                    // The price is formatted through to2Double, and count is shown as the number
                    // of people who already got the item free.
                    v.need_people.text = "价值" + data1.price.to2Double() + "元"
                    v.f_price.text = data1.count.toString() + "人已免费拿"
                    v.f_title.text = data1.name
                    var content = ""
                    val button = v.get
                    // A row with zero sale stock is greyed out as sold out, and any other stock
                    // shows as claimable; the button stays clickable either way.
                    if (data1.canSaleStock == 0) {
                        content = "已抢光"
                        button.backgroundColorResource = R.color.ccc
                    } else {
                        content = "点击免费拿"
                        button.backgroundColorResource = R.color.ed7d

                    }
                    button.text = content
                    button.onClick {
                        // Sold-out rows only show a toast on tap.
                        if (data1.canSaleStock == 0) {
                            Toast.makeText(this@initRcy, "商品已经被抢光啦~", Toast.LENGTH_SHORT).show()
                        } else {
                            // State -1 opens the bargain popup; any other state goes to the
                            // message dialog and on to the details screen.
                            if (data1.state == -1) {
                                models = data1
                                // The first spec becomes the activity's specId only when the list
                                // is non-empty; otherwise the previous specId stays.
                                if (data1.sepList.isNotEmpty()) specId = data1.sepList[0].id
                                val customView = BargainFreeView(v.context)
                                customView.setModel(data1, 0, "")
                                // The popup handle is kept so that the view's close callback can
                                // dismiss it.
                                val show = customView.showPopup {}
                                customView.setVisibility()
                                customView.close {
                                    show.dismiss()
                                }
                            } else {
                                val messageDialog = ReduceMessageDialog(context, "免单规则", "免单消息---------------") {
                                    // The id pair of this row: its running bargain and the member.
                                    val model = MineBaraginDetailParam(data1.id, data1.customId)
                                    // The cache key joins this activity's class name, "to", the
                                    // details activity's class name and "-data", so renaming
                                    // either class changes the key.
                                    Cache.putCache("${this@initRcy.javaClass.name}to" + ReducePriceDetailsActivity::class.java.name + "-data", model)

                                    // The id pair is cached before the details screen starts, and
                                    // the dialog is dismissed afterwards.
                                    startActivity<ReducePriceDetailsActivity>()
                                    dismiss()
                                }
                                messageDialog.dialog = messageDialog.showDialog(context.dip(580), context.dip(360)) {}
                            }
                        }
                    }
                }
            }
        }

        // currentPosition supplies the item at the position, and its runtime type picks the
        // layout.
        override fun getItemViewType(position: Int): Int {
            val any = currentPosition(position)
            return when (any) {
                is String -> 0
                is BargainInfo.BargainInfoResults -> 1
                else -> 2
            }
        }
    }
}
