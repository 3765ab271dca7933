/*
 * Shows a product's specification panel and routes its buttons to four flows: add to cart, change
 * an existing cart entry, open product details, or buy now. One of the setModel variants supplies
 * the goods detail model, either passed in or fetched by product id, and renders it through
 * defaultTitle and classifyList once a view exists. initView wires the image viewer and a quantity
 * stepper capped by stock and the product's purchase limit. close must be called after the view is
 * built to attach the close, cart and buy handlers, which report a cart count back through its
 * callback.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.ShowImageDialog
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.RAddToCar
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.model.RGoodsRequstModel
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.module.commodity.goods.GoodsActivity
import com.first.chujiayoupin.module.commodity.goods.include.classifyList
import com.first.chujiayoupin.module.commodity.goods.include.createReqModel
import com.first.chujiayoupin.module.commodity.goods.include.defaultTitle
import com.first.chujiayoupin.module.commodity.goods.include.verifySpec
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity
import com.first.chujiayoupin.module.main.MainActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Panel whose mode depends on the text of its two buttons: when specString is non-empty they read
 * 确定 and 查看详情, and close branches on exactly those labels.
 */
class GoodsSpecificationView(context: Context) : BaseView(context) {

    val specs = mutableListOf<GoodsDetails.RepProduct.RepSpec>()
    val specs2 = mutableListOf<GoodsDetails.RepProduct.RepSpec>()
    var selectSpec1 = ""
    var selectSpec2 = ""
    /**
     * Goods detail being shown; null until a setModel call stores it, so the handlers fall back to
     * 0, 0L or an empty id through ?: defaults.
     */
    var model: GoodsDetails? = null
    /**
     * Image list for the full-screen viewer, reset to only the main product image each time a
     * model is applied.
     */
    var imags = mutableListOf<String>()
    /**
     * Spec text of an existing cart entry, set only by setModel3; a non-empty value switches
     * initView into edit-entry labels.
     */
    var specString = ""
    var specPosition = 0
    var spec2Position = 0
    /**
     * Spec id of the cart entry being edited; sent as the specId in the change request while the
     * new selection goes in newSpecId.
     */
    var oldSpecId = 0
    var specNum = 0
    var soikeid = 0
    var productId = ""
    var giftid = ""
    /**
     * Upper bound for the plus button; the stepper never raises the quantity once it reaches this
     * value, and with the default 0 it never raises it at all.
     */
    var stock = 0


    /**
     * Applies an already loaded model synchronously; rendering is skipped when the view is not yet
     * built.
     */
    fun setModel(model: GoodsDetails, soikeid: Int, giftid: String): GoodsSpecificationView {
        this.model = model
        this.soikeid = soikeid
        this.giftid = giftid
        if (view != null) {
            imags.clear()
            imags.add(this.model?.product?.imgUrl!!)
            defaultTitle()
            classifyList()
        }
        return this
    }

    /**
     * Fetches the details for productId and applies them in the response callback, so the model is
     * still unset when this returns.
     */
    fun setModel2(productId: String): GoodsSpecificationView {
        load(ConnectApi::class.java).goodsDetail(RGoodsRequstModel(productId))
            .call {
                this@GoodsSpecificationView.model = result
                if (view != null) {
                    imags.clear()
                    imags.add(this@GoodsSpecificationView.model?.product?.imgUrl!!)
                    defaultTitle()
                    classifyList()
                }
            }
        return this
    }

    /**
     * Edit-cart-entry variant: stores the entry's spec text, quantity, old spec id and product id
     * before fetching. If initView has already run by then, the button labels set from specString
     * were chosen while it was still empty.
     */
    fun setModel3(productId: String, type: String, num: Int, oldSpecId: Int): GoodsSpecificationView {
        specString = type
        this.oldSpecId = oldSpecId
        this.specNum = num
        this.productId = productId
        load(ConnectApi::class.java).goodsDetail(RGoodsRequstModel(productId))
            .call {
                this@GoodsSpecificationView.model = result
                if (view != null) {
                    imags.clear()
                    imags.add(this@GoodsSpecificationView.model?.product?.imgUrl!!)
                    defaultTitle()
                    classifyList()
                }
            }
        return this
    }

    override fun initData() {
    }


    /**
     * Inflates the panel layout and wires the handlers that need no outside callback; the purchase
     * handlers are wired later in close.
     */
    override fun initView() {
        initContentView(R.layout.pop_specification_view) {
            findViewById<FlowLayout>(R.id.fll_spec_1).lineCount = -1
            findViewById<FlowLayout>(R.id.fll_spec_2).lineCount = -1
            findViewById<ImageView>(R.id.ic_goods_pic).onClick {
                // Opens the viewer only when an image has been loaded, which means a setModel call
                // has completed with a view present.
                if (!imags.isEmpty()) {
                    ShowImageDialog(this@GoodsSpecificationView.context, 0, imags, false) { _, _ -> }.apply {
                        dialog = showDialog(-1, -1) {}
                        dialog!!.setCanceledOnTouchOutside(true)
                        dialog!!.setCancelable(true)
                        val window = dialog?.window
                        window?.setGravity(Gravity.CENTER)
                        window?.setWindowAnimations(R.style.showPopupAnimationMore)
                    }
                }
            }

            // Minus button: lowers the quantity by one but never below 1, and resets an empty
            // field to 1. For example, 3 becomes 2, while 1 and an empty field both become 1.
            findViewById<ImageView>(R.id.iv_remove).onClick {
                if (findViewById<EditText>(R.id.et_num).text.toString().isNotNull()) {
                    if (findViewById<EditText>(R.id.et_num).text.toString().toInt() > 1) {
                        findViewById<EditText>(R.id.et_num).setText((findViewById<EditText>(R.id.et_num)
                            .text.toString().toInt() - 1).toString())
                    } else {
                        findViewById<EditText>(R.id.et_num).setText("1")
                    }
                } else {
                    findViewById<EditText>(R.id.et_num).setText("1")
                }
                // Moves the cursor to the end of the new text so further typing appends to it.
                findViewById<EditText>(R.id.et_num).setSelection(findViewById<EditText>(R.id.et_num)
                    .text.length)
            }
            // Plus button: an empty field becomes 1. Otherwise the value rises only while it is
            // below stock and, when limitCount is non-zero, below that limit. Example: with stock
            // 5 and limitCount 3, the value 2 becomes 3, the value 3 shows the limit toast, and
            // the value 5 is left unchanged.
            findViewById<ImageView>(R.id.iv_add).onClick {
                if (findViewById<EditText>(R.id.et_num).text.toString().isNull()) {
                    findViewById<EditText>(R.id.et_num).setText("1")
                } else {
                    if (findViewById<EditText>(R.id.et_num).text.toString().toInt() < stock) {
                        if ((model?.product?.limitCount ?: 0) != 0 && findViewById<EditText>(R.id.et_num)
                                .text.toString().toInt() >= (model?.product?.limitCount ?: 0)
                        ) {
                            toast(this@GoodsSpecificationView.context, "商品限购${model?.product?.limitCount}件")
                        } else {
                            findViewById<EditText>(R.id.et_num)
                                .setText((findViewById<EditText>(R.id.et_num).text.toString().toInt() + 1).toString())
                        }
                    }
                    findViewById<EditText>(R.id.et_num).setSelection(findViewById<EditText>(R.id.et_num)
                        .text.length)
                }
            }

            // Relabels the buttons for editing an existing cart entry; the click handlers in close
            // compare against these exact strings.
            if (specString.length > 0) {
                findViewById<Button>(R.id.bt_buy).setText("确定")
                findViewById<Button>(R.id.bt_add_to_car).setText("查看详情")
            }


        }
    }

    /**
     * Attaches the purchase handlers and must be called after the view exists, since v is
     * null-checked and nothing is wired without it. The callback receives the current cart count,
     * or 1000 when an entry change starts.
     */
    fun close(call: (num: Int) -> Unit) {
        // Read once when close runs; the add-to-cart click uses this captured value, not the
        // current login state.
        val isLogin = context.getSpData("isLogin", false)
        v?.findViewById<ImageView>(R.id.close)?.onClick { call(model?.cartNum ?: 0) }

        v?.findViewById<Button>(R.id.bt_add_to_car)?.onClick {
            // In edit mode this button opens the product page, passing productId through Cache
            // under a key built from both class names.
            if (v?.findViewById<Button>(R.id.bt_add_to_car)?.text.toString() == "查看详情") {
                Cache.putCache(
                    this@GoodsSpecificationView::class.java.name + "to" + GoodsActivity::class.java.name + "-data",
                    productId
                )
                context.startActivity(Intent(context, GoodsActivity::class.java))
            } else {
                // The add-to-cart request is built only when verifySpec approves the current
                // selection.
                if (verifySpec()) {//操作为添加到购物车
                    val req: ROrderConfirm = createReqModel()
                    val req2 = RAddToCar(
                        req.specId, req.num,
                        if ((model?.spikeEnds ?: 0L) == 0L) "1" else "4",
                        false, null, false, false, model?.product?.id ?: ""
                    )
                    // Logged-in users add directly. Otherwise the user endpoint is queried first,
                    // and the add request is sent only when the result is not authed.
                    if (isLogin) {
                        load(ConnectApi::class.java).addToCar(req2).call {
                            toast(context, "添加成功")
                            // Keeps the model's cart count in sync so a later close click reports
                            // the updated number.
                            model?.cartNum = result.cartNum
                            call(result.cartNum)
                            sendEvent(RShoppingCart())
                        }
                    } else {
                        load(ConnectApi::class.java).user().call {
                            if (result.isAuthed) {
                                toast(context, "您已经是不是新人哦~")
                                context.startActivity(
                                    Intent(
                                        context,
                                        MainActivity::class.java
                                    )
                                )
                            } else {
                                load(ConnectApi::class.java).addToCar(
                                    req2
                                ).call {
                                    toast(context, "添加成功")
                                    model?.cartNum = result.cartNum
                                    call(result.cartNum)
                                    sendEvent(RShoppingCart())
                                }
                            }

                        }
                    }

                }
            }
        }
        v?.findViewById<Button>(R.id.bt_buy)?.onClick {
            if (v?.findViewById<Button>(R.id.bt_buy)?.text.toString() == "确定") {
                // Edit mode: the callback gets 1000 immediately, before the change request is
                // sent, and is not called again on success.
                if (verifySpec()) {//操作为修改购物车的数量和规格
                    call(1000)
                    val req: ROrderConfirm = createReqModel()
                    val req2 = RAddToCar(
                        oldSpecId.toString(),
                        req.num,
                        if ((model?.spikeEnds ?: 0L) == 0L) "1" else "4",
                        false,
                        null,
                        false,
                        false,
                        model?.product?.id ?: ""
                    )
                    // add and newSpecId mark this as a change of the old entry rather than a plain
                    // add.
                    req2.add = true
                    req2.newSpecId = req.specId
                    load(ConnectApi::class.java).addToCar(req2).call {
                        toast(context, "修改成功")
                        model?.cartNum = result.cartNum
                        sendEvent(RShoppingCart())
                    }
                }
            } else {
                if (verifySpec()) {//操作为立即购买
                    context.apply {
                        val orderConfirm = createReqModel()
                        // Buy now: the order model is handed to FillOrderActivity through Cache.
                        // Context must be a BaseActivity for the cast to succeed.
                        if (isLogin()) {
                            val activity = this as BaseActivity
                            if (orderConfirm != null) {
                                Cache.putCache(
                                    activity::class.java.name + "to" + FillOrderActivity::class.java.name + "-data",
                                    orderConfirm
                                )
                            }
                            activity.startActivity(
                                Intent(
                                    activity,
                                    FillOrderActivity::class.java
                                )
                            )
                        } else {
                            // Deferred continuation stored under the Cache key nextEvent; when it
                            // is called with 0 it repeats the same hand-off to the order screen.
                            val nextEvent: (Int) -> Unit = {
                                if (it == 0) {
                                    val activity = this as BaseActivity
                                    if (orderConfirm != null) {
                                        Cache.putCache(
                                            activity::class.java.name + "to" + FillOrderActivity::class.java.name + "-data",
                                            orderConfirm
                                        )
                                    }
                                    activity.startActivity(
                                        Intent(
                                            activity,
                                            FillOrderActivity::class.java
                                        )
                                    )
                                }

                            }

                            Cache.putCache("nextEvent", NetEventModel("", "", nextEvent))
                            startActivity<LoginActivity>()
                        }
                    }
                    // Runs right after the buy-now branch starts the next screen, without waiting
                    // for any result.
                    call(model?.cartNum ?: 0)
                }
            }

        }

    }

    /**
     * Hides the buy button and restyles the cart button for layouts that offer only the cart
     * action; it has an effect only once the view exists.
     */
    fun setVisibility(): GoodsSpecificationView {
        v?.findViewById<Button>(R.id.bt_buy)?.visibility = View.GONE
        v?.findViewById<Button>(R.id.bt_add_to_car)?.setBackgroundResource(R.drawable.r_eb7a_bg)
        return this
    }

}
