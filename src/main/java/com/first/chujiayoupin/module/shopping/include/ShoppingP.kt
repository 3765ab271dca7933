/*
 * Extension functions on ShoppingView that build and drive the shopping cart screen.
 * initShoppingRcy installs a multi-type adapter over `list`. downLoad fetches the cart, rebuilds
 * `list` through clearList and getDate, then re-wires the bottom-bar handlers. The bound rows,
 * getDate and addId fill three maps keyed by list position: checked flag, spec id and delete id.
 * batchDelectMap and traverseMap copy from those maps into setMap and ids for delete and selection
 * requests. Quantity changes update one row in place, while deletes, leaving edit mode and
 * ordering end by calling downLoad again, so most state is rebuilt from the server.
 */
package com.first.chujiayoupin.module.shopping.include

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.renlalix.base_lib.base.BaseActivity
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.util.ToastUtil
import com.renlalix.base_lib.view.MyFrameLayout
import com.renlalix.base_lib.view.SwipeItemLayout
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RAddToCar
import com.first.chujiayoupin.model.RBatchDelect
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.model.RSelectShoppingCar
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.model.RecommentData
import com.first.chujiayoupin.model.SCart
import com.first.chujiayoupin.model.ShoppingCart
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationView
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity
import com.first.chujiayoupin.module.home.ui.CollectPrefectureActivity
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView
import com.first.chujiayoupin.module.home.ui.PtzxView
import com.first.chujiayoupin.module.home.ui.initRecommentModule
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.module.shopping.ui.ShoppingView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Configures the cart RecyclerView and its adapter; downLoad later casts that adapter with
 * toBpAdapter, so this must have run first.
 */
fun ShoppingView.initShoppingRcy() {
    // Captured because inside run and the adapter object `this` no longer refers to the
    // ShoppingView.
    val shoppingView = this
    v?.run {
        findViewById<BMPRecyclerView>(R.id.rv_shopping).vertical()
        findViewById<BMPRecyclerView>(R.id.rv_shopping).forbidMoveLeft(true)
        // Uses whatever height is measured at the moment this runs, less 80dp.
        minimumHeight = height - context.dip(80)
        // Pull-to-load clears the per-row edit flag and edit mode, then reloads the whole cart.
        findViewById<BMPRecyclerView>(R.id.rv_shopping).onPullLoad {
            shoppingView.list.forEach {
                it.isCheckEdit = false
                shoppingView.isEdit = false
            }
            shoppingView.downLoad()
        }
        findViewById<BMPRecyclerView>(R.id.rv_shopping).addOnItemTouchListener(object : SwipeItemLayout.OnSwipeItemTouchListener(shoppingView.context) {})
        findViewById<BMPRecyclerView>(R.id.rv_shopping).adapter = object : BpAdapter<SCart>() {
            // Row type comes from SCart.type: 0 activity header, 1 line, 2 product, 3 empty
            // placeholder, and any other value (getDate uses 4) the recommendation block.
            override fun getItemViewType(position: Int): Int {
                return currentPosition(position).type
            }

            override fun getView(context: Context, type: Int): View {
                return when (type) {
                    0 -> {
                        context.inflate { R.layout.item_shopping_activity }
                    }
                    1 -> {
                        context.inflate { R.layout.item_shopping_line }
                    }
                    2 -> {
                        context.inflate { R.layout.item_shopping_product }
                    }
                    3 -> {
                        context.inflate { R.layout.item_shopping_empty }
                    }
                    else -> {
                        MainOrRecommendView(context, 3).view
                    }

                }
            }

            // Binds by row type; type 1 rows get no data binding.
            override fun onNotify(v: View, index: Int, data: SCart) {
                when (getItemViewType(index)) {
                    0 -> {
                        v.findViewById<TextView>(R.id.tv_note_state).text = data.aactivityModel!!.typeName
                        // The gap is reduceMoney minus the productSum stored in this header,
                        // treated as an item count. For example, reduceMoney 3 and productSum 1
                        // give 2, showing "还差2件" and a tappable link to CollectPrefectureActivity.
                        // At 0 or below, the condition is shown as met and the link is hidden.
                        val num = data.aactivityModel!!.reduceMoney - data.productSum
                        if (num > 0) {
                            v.findViewById<LinearLayout>(R.id.ll_activity).visibility = View.VISIBLE
                            v.findViewById<LinearLayout>(R.id.ll_activity).onClick {
                                shoppingView.context.startActivity(Intent(shoppingView.context, CollectPrefectureActivity::class.java))
                            }
                            v.findViewById<TextView>(R.id.tv_activity_title).text = TextStorage()
                                    .addText("还差${num.toInt()}件")
                                    .addText("即可参加${data.aactivityModel!!.fullMoney}元")
                                    .addText("${data.aactivityModel!!.reduceMoney.toInt()}件活动")
                                    .spb
                        } else {
                            v.findViewById<LinearLayout>(R.id.ll_activity).visibility = View.GONE
                            v.findViewById<TextView>(R.id.tv_activity_title).text = TextStorage()
                                    .addText("已满足${data.aactivityModel?.fullMoney}元")
                                    .addText("${data.aactivityModel!!.reduceMoney.toInt()}件活动")
                                    .spb
                        }
                    }
                    2 -> {
                        // Falls back to goods_pic when the image fails to load.
                        v.findViewById<ImageView>(R.id.iv_shopping_product_image).loadImage("http://img.shop.example/pics" + data.proModel!!.imgUrl, error = R.mipmap.goods_pic)
                        v.findViewById<TextView>(R.id.tv_car_product_name).text = data.proModel!!.name
                        v.findViewById<TextView>(R.id.tv_car_product_spce).text = data.proModel!!.spec
                        v.findViewById<TextView>(R.id.tv_car_price).text = TextStorage().addText("¥${data.proModel!!.price}").spb
                        v.findViewById<TextView>(R.id.tv_product_number).text = TextStorage().addText("x${data.proModel!!.num}").spb

                        v.findViewById<TextView>(R.id.tv_limit_count).text = TextStorage().addText("(限购${data.proModel!!.limit}件)").spb
                        // A limit of 0 hides the purchase-limit note.
                        v.findViewById<TextView>(R.id.tv_limit_count).visibility = if (data.proModel!!.limit == 0) View.GONE else View.VISIBLE
                        // In edit mode the fixed count is INVISIBLE, which keeps its space, and
                        // the +/- editor is shown in its place.
                        v.findViewById<TextView>(R.id.tv_product_number).visibility = if (data.isCheckEdit) View.INVISIBLE else View.VISIBLE
                        v.findViewById<LinearLayout>(R.id.ll_edit_number).visibility = if (data.isCheckEdit) View.VISIBLE else View.GONE
                        // Only listed products with stock can be checked in normal mode. An
                        // unlisted product reads "已下架", and a listed one with no stock reads
                        // "已售罄". Their checkbox shows only while isEdit is set, so they can still
                        // be picked for deletion.
                        if (data.isDisplay && data.stock > 0) {
                            v.findViewById<TextView>(R.id.tv_isdisplay).visibility = View.GONE
                            v.findViewById<CheckBox>(R.id.cb_shopping).visibility = View.VISIBLE
                        } else {
                            v.findViewById<TextView>(R.id.tv_isdisplay).visibility = View.VISIBLE
                            v.findViewById<TextView>(R.id.tv_isdisplay).text = if (data.stock <= 0 && data.isDisplay) "已售罄" else "已下架"
                            v.findViewById<CheckBox>(R.id.cb_shopping).visibility = if (shoppingView.isEdit)
                                View.VISIBLE else View.GONE
                        }
                        v.findViewById<CheckBox>(R.id.cb_shopping).isChecked = data.proModel!!.IsChecked
                        // Every bind re-registers this row's ids under its adapter position,
                        // keeping the selection maps in step with what is displayed.
                        shoppingView.addId(index, data.proModel!!.IsChecked, data.proModel!!.specId, data.proModel!!.id)
                        shoppingView.changeQuantity(v, data)
                        // A tap toggles the checkbox and the model's IsChecked together, records
                        // the state by position, then hands the product to onSelectAll.
                        v.findViewById<MyFrameLayout>(R.id.fl_check).onClick {
                            v.findViewById<CheckBox>(R.id.cb_shopping).isChecked = !v.findViewById<CheckBox>(R.id.cb_shopping).isChecked
                            data.proModel!!.IsChecked = v.findViewById<CheckBox>(R.id.cb_shopping).isChecked
                            shoppingView.orSelectAllMap[index] = data.proModel!!.IsChecked
                            shoppingView.onSelectAll(index,data.proModel!!)
                        }
                        (v as SwipeItemLayout).findViewById<TextView>(R.id.item_delete).onClick {
                            shoppingView.setMap.clear()
                            shoppingView.setMap.add(data.proModel!!.id)
                            shoppingView.batchDelect()
                        }
                        // The spec popup is refused for unlisted products and throttled by
                        // isFastClick, so two taps within MIN_DELAY_TIME open only one popup.
                        v.findViewById<MyFrameLayout>(R.id.fl_car).onClick {
                            if (!(data.isDisplay)) {
                                ToastUtil.toast(shoppingView.context, "该商品已经下架")
                                return@onClick
                            }
                            if (!isFastClick()) {
                                val specView = GoodsSpecificationView(shoppingView.context)
                                specView.setModel3("${data.proModel!!.ProductId}", data.proModel!!.spec, data.proModel!!.num, data.proModel!!.specId)
                                val dialog = specView.showPopup { }
                                specView.close {
                                    dialog.dismiss()
                                }
                            }
                        }
                        v.setItemsClickListener(object : SwipeItemLayout.OnMItemClickListener {
                            override fun onItemClick() {
                                // the product id is handed to GoodsActivity through the cache
                                Cache.putCache(shoppingView.javaClass.name + "to" + GoodsActivity::class.java.name + "-data", "${data.proModel!!.ProductId}")
                                shoppingView.context.startActivity(Intent(shoppingView.context, GoodsActivity::class.java))
                            }
                        })
                    }
                    3 -> {
                        v.findViewById<TextView>(R.id.shopping_goto_home).onClick {
                            // The cache key follows source class name + "to" + target class name +
                            // "-data"; here the value passed to MainActivity is 0.
                            Cache.putCache(shoppingView.javaClass.name + "to" + MainActivity::class.java.name + "-data", 0)
                            shoppingView.context.startActivity(Intent(shoppingView.context, MainActivity::class.java))
                        }
                    }
                    4 -> {
                        // The recommendation row takes the recommProduct list that getDate copied
                        // from model.products.
                        v.initRecommentModule(RecommentData("", "", data.recommProduct))
                    }
                }
            }

        }
    }

}

/**
 * On success it resets all shared state, stores the result in model and memberId, and rebuilds
 * `list`. It then refreshes the total and all-check box and re-attaches the edit, all-check and
 * order/delete handlers each time. On failure it only resets the RecyclerView and dismisses the
 * dialog, so the old list stays on screen.
 */
fun ShoppingView.downLoad() {
    load(ConnectApi::class.java)
            .shoppingCart(RShoppingCart("", true))
            .to {
                onSuccess {
                    // clearList must come before getDate, because getDate appends to list and
                    // proSum and expects productSum to start at 0.
                    clearList()
                    model = it.result
                    memberId = model!!.member.id
                    getDate()
                    v!!.findViewById<BMPRecyclerView>(R.id.rv_shopping).toBpAdapter().notifyDataSetChanged(list)
                    v!!.findViewById<TextView>(R.id.tv_total).text = TextStorage().addText("总计：", 30)
                            .addText("¥${model!!.total}", 30, "#eb7a7a")
                            .spb
                    // The all-check box below mirrors isAllCheck as it stands after setIfSelectAll
                    // runs.
                    setIfSelectAll("是否全选")
                    v?.findViewById<CheckBox>(R.id.cb_allCheck)?.isChecked = isAllCheck
                    setAllSelect(v!!)
                    setEdit(v!!)
                    delectAndOrderNow(v!!)
                    // With no products, the bottom bar is hidden; the edit button is hidden the
                    // same way further down.
                    v!!.findViewById<RelativeLayout>(R.id.rl_bottom_layout).visibility = if (model!!.cart.products.isEmpty()) View.GONE else View.VISIBLE
                    // Casts the first child of fl_ptzx to LinearLayout; any other child type
                    // throws here.
                    PtzxView.getZXView(v?.findViewById<FrameLayout>(R.id.fl_ptzx)?.getChildAt(0) as LinearLayout, model!!.platformTrusts)
                    v!!.findViewById<BMPRecyclerView>(R.id.rv_shopping).reset()
                    (v?.context as BaseActivity?)?.dissmissDialog()
                    v?.findViewById<TextView>(R.id.tv_edit)?.setShow(model?.cart?.products!!.isNotEmpty())
                }

                onFail { _, _ ->

                    v!!.findViewById<BMPRecyclerView>(R.id.rv_shopping).reset()
                    (v?.context as BaseActivity?)?.dissmissDialog()
                }
            }

}

/**
 * Groups products under each full-reduction activity, puts the ungrouped ones at the front, adds a
 * placeholder when the cart is empty and always ends with a recommendation row. For example, with
 * products A, B, C and an activity listing A and C, the activity loop gives [header, A, C]. B is
 * then inserted at index 0, giving [B, header, A, C, recommendations].
 */
fun ShoppingView.getDate() {
    var listproduct = ArrayList<ShoppingCart.RepCart.CARProduct>()
    model?.cart?.products?.forEachIndexed { i, CARProduct ->
        listproduct.add(CARProduct)
        // proSum collects every cart product; setAllSelect flips IsChecked across it.
        proSum.add(CARProduct)
    }
    model!!.activityFulls.forEach {
        // aa marks where this activity's rows begin, so its header can be inserted in front of
        // them.
        var aa = list.size
        it.productIds.forEach {
            val rrd = it.toInt()
            model?.cart?.products?.forEach {
                if (rrd == it.ProductId) {
                    // productSum is a running total, so each product row stores the sum so far and
                    // the header gets the final sum. For example, nums 2 and 1 give rows holding 2
                    // and 3 and a header holding 3.
                    productSum += it.num
                    // also() removes the product from listproduct so it is not added again as
                    // ungrouped. A product listed by two activities appears under each, and the
                    // second removal does nothing.
                    list.add(SCart(2, productSum, false, it.stock, it.IsDisplay, null,
                            it.also { product -> listproduct.remove(product) }))
                }
            }

        }
        if (list.size > aa) {
            // The header is added, and the total reset, only when this activity matched at least
            // one product; otherwise productSum is untouched.
            list.add(aa, SCart(0, productSum, false, 0, false, it))
            productSum = 0
        }
    }
    // Each insert at index 0 reverses the order of the leftovers: B then D end up as [D, B, ...].
    // productSum is 0 here because every match was followed by a reset.
    listproduct?.forEach {
        list.add(0, SCart(2, productSum, false, it.stock, it.IsDisplay, null, it))

    }
    // Every product lands in list, so it is empty only when the cart has no products.
    if (list.size == 0) {
        list.add(SCart(3, productSum, false, 0, false, null, null))
    }
    list.add(SCart(4, productSum, false, 0, false, null, null, model!!.products))
    // The selection maps are keyed by list position, as onNotify keys them.
    list.forEachIndexed { i, it -> it.proModel?.run { addId(i, IsChecked, specId, id) } }
}

/**
 * The mode is read from the button text. Entering edit mode turns the bottom button into delete,
 * hides the total and opens the quantity editor on listed, in-stock rows. Leaving restores the
 * labels and reloads via downLoad. Either way, the adapter is redrawn.
 */
fun ShoppingView.setEdit(v: View) {
    v.findViewById<TextView>(R.id.tv_edit).onClick {
        if (v.findViewById<TextView>(R.id.tv_edit).text == "编辑") {
            v.findViewById<TextView>(R.id.tv_edit).text = "完成"
            v.findViewById<TextView>(R.id.tv_order_now).text = "删除"
            v.findViewById<TextView>(R.id.tv_total).visibility = View.GONE
            list.forEach {
                // Equivalent to isDisplay && stock > 0.
                it.isCheckEdit = !(!it.isDisplay || it.stock <= 0)
                isEdit = true
            }
        } else {
            v.findViewById<TextView>(R.id.tv_edit).text = "编辑"
            v.findViewById<TextView>(R.id.tv_order_now).text = "立即下单"
            v.findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
            list.forEach {
                it.isCheckEdit = false
                isEdit = false
            }
            downLoad()
        }
        v.findViewById<BMPRecyclerView>(R.id.rv_shopping).adapter?.notifyDataSetChanged()
    }
}

/**
 * Shows the count and attaches the +/- handlers. Minus is only sent while num > 1, so the count
 * never drops below 1. Plus compares the displayed number with stock and shows a toast instead
 * once the stock is reached.
 */
fun ShoppingView.changeQuantity(v: View, data: SCart) {
    v.findViewById<TextView>(R.id.tv_number).text = data.proModel!!.num.toString()
    v.findViewById<TextView>(R.id.tv_reduce).onClick {
        if (data.proModel!!.num > 1) {
            downResetNum(v, "减", data, "-1")
        }
    }
    v.findViewById<ImageView>(R.id.tv_add).onClick {
        if (v.findViewById<TextView>(R.id.tv_number).text.toString().toInt() < data.proModel!!.stock) {
            downResetNum(v, "加", data, "1")
        } else {
            ToastUtil.toast(this@changeQuantity.context, "超出数量选择范围")
        }
    }

}

fun ShoppingView.downResetNum(v: View, type: String, data: SCart, Num: String) {
    // types is stored on the view; the response callback uses this call's own type to decide the local change.
    // The server receives the delta as "-1" or "1".
    types = type
    // The request carries the spec id, the delta and the product id. The displayed count changes
    // only in the response callback, not when the button is tapped.
    load(ConnectApi::class.java)
            .addToCar(RAddToCar("${data.proModel?.specId}", Num, "1", false, HomeView.shopNo, false, true, "${data.proModel?.ProductId}"))
            .call {
                if (type == "加") {
                    data.proModel!!.num += 1
                    v.findViewById<TextView>(R.id.tv_number).text = data.proModel!!.num.toString()
                } else {
                    // Minus clamps at 1, matching the num > 1 guard in changeQuantity.
                    data.proModel!!.num = if (data.proModel!!.num > 1) data.proModel!!.num - 1 else 1
                    v.findViewById<TextView>(R.id.tv_number).text = data.proModel!!.num.toString()
                }

            }
}

/**
 * One button serves as both order and delete, chosen by its text, and both paths go ahead only
 * when isAllCheck holds after setIfSelectAll("立即下单"). Ordering caches an empty ROrderConfirm for
 * FillOrderActivity, opens it and reloads. Deleting re-evaluates with "是否全选" and fills setMap with
 * all ids or only the checked ones before batchDelect.
 */
fun ShoppingView.delectAndOrderNow(v: View) {
    v.findViewById<TextView>(R.id.tv_order_now).onClick {
        setIfSelectAll("立即下单")
        if (v.findViewById<TextView>(R.id.tv_order_now).text.toString() == "立即下单") {
            if (isAllCheck) {
                Cache.putCache(this@delectAndOrderNow.javaClass.name + "to" + FillOrderActivity::class.java.name + "-data", ROrderConfirm())
                this@delectAndOrderNow.context.startActivity(Intent(this@delectAndOrderNow.context, FillOrderActivity::class.java))
                downLoad()
            } else {
                Toast.makeText(this@delectAndOrderNow.context, "请选择商品", Toast.LENGTH_SHORT).show()
            }
        } else {
            if (isAllCheck) {
                setIfSelectAll("是否全选")
                if (isAllCheck) {
                    batchDelectMap("全部选中")
                } else {
                    batchDelectMap("选中一些")
                }
                batchDelect()
            } else {
                Toast.makeText(this@delectAndOrderNow.context, "请选择商品", Toast.LENGTH_SHORT).show()
            }

        }

    }
}

/**
 * netQueue gets the delete request for setMap and memberId, plus a downLoad callback. A set isDel
 * suppresses the success toast once and is then cleared, and setMap is emptied after each
 * response.
 */
fun ShoppingView.batchDelect() {
    netQueue(ConnectApi::class.java, {
        batchDelect(RBatchDelect(setMap, memberId))
                .callNext {
                    if (isDel) {
                        isDel = false
                    } else {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                    }
                    setMap.clear()
                }

    }, {
        downLoad()
    })


}

/**
 * Toggles IsChecked on every product in proSum and sends the selection through traverseMap. When
 * checking, setMap gets every delete id. When unchecking, "全部取消" matches neither branch of
 * batchDelectMap, so setMap ends up empty, while traverseMap still collects every spec id and
 * sends them with selected false.
 */
fun ShoppingView.setAllSelect(v: View) {
    v.findViewById<LinearLayout>(R.id.ll_check).onClick {
        v.findViewById<CheckBox>(R.id.cb_allCheck).isChecked = !v.findViewById<CheckBox>(R.id.cb_allCheck).isChecked
        if (v.findViewById<CheckBox>(R.id.cb_allCheck).isChecked) {
            proSum.forEach {
                it.IsChecked = true
            }
            selected = true
            batchDelectMap("全部选中")
            traverseMap(0, "全部选中")
            v.findViewById<TextView>(R.id.tv_select_all).text = "取消全选"
        } else {
            proSum.forEach {
                it.IsChecked = false
            }
            selected = false
            v.findViewById<TextView>(R.id.tv_select_all).text = "全选"
            batchDelectMap("全部取消")
            traverseMap(0, "全部选中")
        }
        v.findViewById<BMPRecyclerView>(R.id.rv_shopping).adapter?.notifyDataSetChanged()
    }
}

/**
 * With "全部选中", ids gets every spec id. Any other type keeps only the entry keyed by index, or none
 * if that index is absent. The result is always sent through downSelectAll.
 */
fun ShoppingView.traverseMap(index: Int, type: String) {
    ids.clear()
    allSpecIdMap.entries.forEach {
        if (type == "全部选中") {
            ids.add(it.value)
        } else {
            if (it.key == index) {
                ids.clear()
                ids.add(it.value)
            }
        }
    }
    downSelectAll()
}

/**
 * The request sends memberId, selected and ids, and its response updates the total text.
 */
fun ShoppingView.downSelectAll() {
    load(ConnectApi::class.java)
            .selectShoppingCar(RSelectShoppingCar(memberId, selected, ids))
            .call {
                v?.findViewById<TextView>(R.id.tv_total)?.text = TextStorage().addText("总计：", 30)
                        .addText("¥${result.total}", 30, "#eb7a7a")
                        .spb
            }
    // The request object was already built with the current value, so resetting selected here does
    // not change what is sent.
    selected = false
}

/**
 * "全部选中" copies every delete id and "选中一些" only those whose position is checked; any other type
 * leaves setMap empty. The `!!` relies on orSelectAllMap having the same keys as allDelectIdMap,
 * which addId keeps by writing all three maps together.
 */
fun ShoppingView.batchDelectMap(type: String) {
    setMap.clear()
    allDelectIdMap.entries.forEach {
        if (type == "全部选中") {
            setMap.add(it.value)
        } else if (type == "选中一些") {
            if (orSelectAllMap[it.key]!!) {
                setMap.add(it.value)
            }
        }
    }
}

/**
 * Registering the same index again overwrites that position's entries rather than adding new ones.
 */
fun ShoppingView.addId(index: Int, isCheck: Boolean, specId: Int, id: String) {
    orSelectAllMap[index] = isCheck
    allSpecIdMap[index] = specId
    allDelectIdMap[index] = id

}

/**
 * Returns the bottom bar to its non-edit labels and empties every shared collection and
 * productSum. isEdit is left as it is.
 */
fun ShoppingView.clearList() {
    v!!.findViewById<TextView>(R.id.tv_edit).text = "编辑"
    v!!.findViewById<TextView>(R.id.tv_order_now).text = "立即下单"
    v!!.findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
    list.clear()
    proSum.clear()
    productSum = 0
    orSelectAllMap.clear()
    ids.clear()
    allSpecIdMap.clear()
    allDelectIdMap.clear()
    setMap.clear()
    proSum.clear()
}

/**
 * Top-level, so one timestamp is shared by every caller of isFastClick.
 */
var lastClickTime: Long = 0
val MIN_DELAY_TIME: Int = 1000 // 两次点击间隔不能少于1000ms


/**
 * Returns true when this call comes less than MIN_DELAY_TIME ms after the previous one. For
 * example, taps at 5000 and 5600 differ by 600, so the second returns true. The timestamp updates
 * even on rejected taps, so tapping every 600 ms keeps returning true. The first call sees a large
 * gap from 0 and returns false.
 */
fun isFastClick(): Boolean {
    var flag = true
    val currentClickTime = System.currentTimeMillis()
    if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
        flag = false
    }
    lastClickTime = currentClickTime
    return flag
}
