/*
 * Shows a popup where the user picks a product spec and quantity for a group-buy item, then hands
 * an order confirmation to GroupPayActivity. setModel2 fetches the product detail and fills the
 * header. It also builds one chip per distinct spec value in one or two FlowLayout columns, and
 * the chip callbacks write the chosen values into selectSpec1 and selectSpec2. The type setter
 * redraws the header from whatever model holds at that moment and picks the group or normal price.
 * On submit, the quantity and chosen values are checked, matched back to a spec, wrapped in an
 * ROrderConfirm by type, and cached before the pay screen starts, with a login step first when
 * needed.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norvoro.external.FlowLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.model.NetEventModel
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GoodsDetails
import com.first.chujiayoupin.model.GroupDetailParam
import com.first.chujiayoupin.model.ROrderConfirm
import com.first.chujiayoupin.module.group.include.GroupSpecItemClick
import com.first.chujiayoupin.module.group.include.SpecItemDeselect1
import com.first.chujiayoupin.module.group.include.SpecItemDeselect2
import com.first.chujiayoupin.module.group.include.SpecItemLayout1
import com.first.chujiayoupin.module.group.include.SpecItemLayout2
import com.first.chujiayoupin.module.group.include.SpecItemSelectHandler
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import kotlinx.android.synthetic.main.pop_group_spec_view.view.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

class GroupSpecificationView(context: Context) : BaseView(context) {
    /**
     * Set in the setModel2 callback; the header, the stock cap, the limit checks and the submit
     * lookup all read from it.
     */
    var model: GoodsDetails? = null
    var groupId: Int = 0
    var groupBuyId: Int = 0
    /**
     * Copied from totalStock whenever the header is drawn; the plus button only adds while the
     * quantity is below it, so with stock 5 a quantity of 4 becomes 5 and 5 stays 5.
     */
    var stock = 0//库存
    /**
     * Types 1 and 2 show groupPrice and other values show price; on submit, 0, 1 and 2 choose
     * which ids go into ROrderConfirm. The setter also resets the spec label to its prompt and
     * reloads stock from the current model.
     */
    var type = 0
        set(value) {
            field = value
            v?.apply {
                goods_title.setText(
                    TextStorage().addText(model?.product?.specTitle!!)
                        .addText(" " + model?.product?.specTitle2!!).spb
                )
                ic_goods_pic.loadImageRes(model?.product?.imgUrl, res = R.mipmap.goods_pic)
                if (type == 1 || type == 2) {
                    findViewById<TextView>(R.id.tv_price)?.setText(model?.groupPrice)
                } else {
                    findViewById<TextView>(R.id.tv_price)?.setText(model?.price)
                }
                findViewById<TextView>(R.id.tv_stock).setText("库存：${model?.product?.totalStock}")
                //默认选项
                findViewById<TextView>(R.id.tv_spec).setText("请选择规格")
                findViewById<TextView>(R.id.tv_limit).setShow((model?.product?.limitCount ?: 0) > 0)
                findViewById<TextView>(R.id.tv_limit).setText("商品限购${model?.product?.limitCount}件")
                stock = model?.product?.totalStock ?: 0
            }
        }

    /**
     * Holds the first spec seen for each distinct specValue, in the order they arrive; the chips
     * in the first column match it one to one.
     */
    val specs =
        mutableListOf<GoodsDetails.RepProduct.RepSpec>()
    /**
     * Same for specValue2, filled only when the product has a second spec title. On submit, an
     * empty list means there is no second column.
     */
    val specs2 =
        mutableListOf<GoodsDetails.RepProduct.RepSpec>()

    /**
     * Each holds the value of the selected chip in its column, or an empty string after
     * deselection; the radio callbacks in setModel2 set them.
     */
    var selectSpec1 = ""
    var selectSpec2 = ""

    /**
     * Passed unchanged into every typed ROrderConfirm, with soikeid as its decimal string.
     */
    var giftid = ""
    var soikeid = 0

    /** Chip layouts and chip handlers of the two spec groups, as GroupSpecsP builds them. */
    val specItem1Factory = SpecItemLayout1
    val specItem2Factory = SpecItemLayout2
    val onSpecItemRadio1 = ::SpecItemDeselect1
    val onSpecItemRadio2 = ::SpecItemDeselect2
    val onSpecItemSelect1 = ::GroupSpecItemClick
    val onSpecItemSelect2 = ::SpecItemSelectHandler

    override fun initView() {
        initContentView(R.layout.pop_group_spec_view) {
            findViewById<FlowLayout>(R.id.fll_spec_1).lineCount = -1
            findViewById<FlowLayout>(R.id.fll_spec_2).lineCount = -1

            // The checks run in order: empty quantity, zero or negative quantity, purchase limit,
            // then spec choice. The first one that fails shows a toast and stops.
            bt_add_group.onClick {
                val context = this@GroupSpecificationView.context
                if (v?.et_num?.text?.toString()?.isNull() == true) {
                    Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                if ((v?.et_num?.text?.toString()?.toInt() ?: 0) <= 0) {
                    Toast.makeText(context, "购买数量不能为0", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                // A limit of 0 means no cap; with a limit of 3 and 5 entered, the limit toast
                // shows and nothing is submitted.
                val limit = model?.product?.limitCount ?: 0
                if (limit != 0) {
                    val count = v?.et_num?.text?.toString()?.toInt() ?: 0
                    if (count > (model?.product?.limitCount ?: 0)) {
                        Toast.makeText(context, "商品限购${model?.product?.limitCount}件", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }
                }
                // A second column with no pick is caught before an empty first pick; both show the
                // same message.
                if (specs2.isNotEmpty() && selectSpec2.isNull()) {
                    Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show()
                } else if (selectSpec1.isNull()) {
                    Toast.makeText(context, "请选择商品规格", Toast.LENGTH_SHORT).show()
                } else {
                    // With two columns the spec must match both values; with one column only
                    // specValue is compared. If nothing matches, the id passed on becomes an empty
                    // string.
                    val selectSpec =
                        if (specs2.isNotEmpty() && selectSpec2.isNotNull()) {
                            //有2列
                            model?.product?.specs?.firstOrNull {
                                it.specValue == selectSpec1 && it.specValue2 == selectSpec2
                            }
                        } else if (specs2.isEmpty()) {
                            model?.product?.specs?.firstOrNull {
                                it.specValue == selectSpec1
                            }
                        } else null
                    // Type 0 sends no activity ids, type 1 adds changeId from groupId, type 2 also
                    // adds gpId from groupBuyId, and any other type sends a default ROrderConfirm.
                    val confirm = when (type) {
                        0 -> {
                            ROrderConfirm(
                                selectSpec?.id ?: "",
                                v!!.et_num.text.toString(),
                                HomeView.shopNo,
                                soikeid.toString(),
                                giftid
                            )
                        }
                        1 -> {
                            ROrderConfirm(
                                selectSpec?.id ?: "",
                                v!!.et_num.text.toString(),
                                HomeView.shopNo,
                                soikeid.toString(),
                                giftid,
                                changeId = groupId
                            )
                        }
                        2 -> {
                            ROrderConfirm(
                                selectSpec?.id ?: "",
                                v!!.et_num.text.toString(),
                                HomeView.shopNo,
                                soikeid.toString(),
                                giftid,
                                changeId = groupId,
                                gpId = groupBuyId
                            )
                        }
                        else -> ROrderConfirm()
                    }
                    // 未登录时先去登录，登录成功后再进入下单页
                    if (context.isLogin()) {
                        // The context is cast to BaseActivity, so this view must be hosted by one.
                        val activity = context as BaseActivity
                        // The cache key joins the caller's class name and GroupPayActivity's class
                        // name, so a reader has to build the same string.
                        Cache.putCache(
                            "${activity.javaClass.name}to${GroupPayActivity::class.java.name}-data",
                            confirm
                        )
                        activity.startActivity(Intent(activity, GroupPayActivity::class.java))
                    } else {
                        // Instead of starting the pay screen now, a deferred action is stored
                        // under "nextEvent" and the login screen opens.
                        Cache.putCache(
                            "nextEvent",
                            NetEventModel(
                                "",
                                ""
                            ) {
                                // Only a callback value of 0 caches the same confirm object and
                                // opens the pay screen; any other value does nothing.
                                if (it == 0) {
                                    val activity = context as BaseActivity
                                    Cache.putCache(
                                        "${activity.javaClass.name}to${GroupPayActivity::class.java.name}-data",
                                        confirm
                                    )
                                    activity.startActivity(Intent(activity, GroupPayActivity::class.java))
                                }
                            }
                        )
                        AnkoInternals.internalStartActivity(context, LoginActivity::class.java, arrayOf())
                    }
                }
            }
            // Lowers the quantity but never below 1: 3 becomes 2, 1 stays 1, and an empty field
            // becomes 1. The cursor then moves to the end of the text.
            iv_remove.onClick {
                if (et_num.text.toString().isNotNull()) {
                    if (et_num.text.toString().toInt() > 1) {
                        et_num.setText("${et_num.text.toString().toInt() - 1}")
                    } else {
                        et_num.setText("1")
                    }
                } else {
                    et_num.setText("1")
                }
                et_num.setSelection(et_num.text.length)
            }
            iv_add.onClick {
                // An empty field becomes 1 without checking stock or limit.
                if (et_num.text.toString().isNull()) {
                    et_num.setText("1")
                } else {
                    // At or above stock the press is ignored. Below stock with a nonzero limit,
                    // reaching the limit shows a toast instead of adding: with limit 2 and
                    // quantity 2 the toast shows, with quantity 1 it becomes 2.
                    if (et_num.text.toString().toInt() < stock) {
                        val limit = model?.product?.limitCount ?: 0
                        if (limit != 0) {
                            val count = et_num.text.toString().toInt()
                            if (count >= (model?.product?.limitCount ?: 0)) {
                                toast(this@GroupSpecificationView.context, "商品限购${model?.product?.limitCount}件")
                            } else {
                                et_num.setText("${et_num.text.toString().toInt() + 1}")
                            }
                        } else {
                            et_num.setText("${et_num.text.toString().toInt() + 1}")
                        }
                    }
                    et_num.setSelection(et_num.text.length)
                }
            }
        }
    }

    override fun initData() {

    }

    /**
     * Stores the activity id, requests the product detail, and in the callback redraws the header
     * and rebuilds both spec columns from scratch. Returns this so calls can chain.
     */
    fun setModel2(activityId: Int, productId: Int): GroupSpecificationView {
        this.groupId = activityId
        this.groupBuyId = groupBuyId
        load(ConnectApi::class.java).GroupBuyGoodsDetail2(
            GroupDetailParam(
                activityId,
                productId,
                "123456"
            )
        )
            .call {
                // The header code here repeats the type setter, so the popup shows the new product
                // even when type was set before the data arrived.
                model = result
                if (view != null) {
                    v?.apply {
                        goods_title.setText(
                            TextStorage().addText(model?.product?.specTitle!!)
                                .addText(" " + model?.product?.specTitle2!!).spb
                        )
                        ic_goods_pic.loadImageRes(model?.product?.imgUrl, res = R.mipmap.goods_pic)
                        if (type == 1 || type == 2) {
                            this.findViewById<TextView>(R.id.tv_price)?.setText(model?.groupPrice)
                        } else {
                            this.findViewById<TextView>(R.id.tv_price)?.setText(model?.price)
                        }
                        this.findViewById<TextView>(R.id.tv_stock)
                            .setText("库存：${model?.product?.totalStock}")
                        //默认选项
                        this.findViewById<TextView>(R.id.tv_spec).setText("请选择规格")
                        this.findViewById<TextView>(R.id.tv_limit)
                            .setShow((model?.product?.limitCount ?: 0) > 0)
                        this.findViewById<TextView>(R.id.tv_limit)
                            .setText("商品限购${model?.product?.limitCount}件")
                        stock = model?.product?.totalStock ?: 0
                    }
                    // Clearing the lists and removing old chips first keeps a repeated call from
                    // stacking duplicate chips.
                    specs.clear()
                    specs2.clear()
                    v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.removeAllViews()
                    v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.removeAllViews()
                    //组装一列/两列规格
                    model?.product?.specs
                        ?.forEach { spec ->
                            //第一列
                            if (specs.firstOrNull { fes -> fes.specValue == spec.specValue } == null) {
                                //添加第一列
                                v?.findViewById<FlowLayout>(R.id.fll_spec_1)?.let { layout ->
                                    val specItem = context.inflate { R.layout.chose_view_item }
                                    specItem.findViewById<TextView>(R.id.tv_spec_name).setText(spec.specValue)
                                    // A chip is enabled when any spec with this value has
                                    // realStock above 0, whatever is picked in the other column.
                                    // With (Red,S,0), (Red,M,2) and (Blue,S,0), Red is enabled and
                                    // Blue is disabled.
                                    specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled = model?.product?.specs?.any { it.specValue == spec.specValue && it.realStock > 0 } == true
                                    specItem.isEnabled = specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled
                                    // The first lambda reports whether the chip can be chosen. The
                                    // second gets the new selected state, mirrors it on the chip
                                    // and stores the value, or an empty string when deselected.
                                    specItem.radio({ specItem.isEnabled }, {
                                        specItem.isSelected = it
                                        selectSpec1 = if (it) spec.specValue else ""
                                    })
                                    layout.addView(specItem)
                                }
                                //添加列表
                                specs.add(spec)
                            }
                            //第二列
                            if (model?.product?.specTitle2?.isNotNull() == true && spec.specValue2.isNotNull()) {
                                if (specs2.firstOrNull { fes -> fes.specValue2 == spec.specValue2 } == null) {
                                    //添加第二列
                                    v?.findViewById<FlowLayout>(R.id.fll_spec_2)?.let { layout ->
                                        val specItem = context.inflate { R.layout.chose_view_item }
                                        specItem.findViewById<TextView>(R.id.tv_spec_name).setText(spec.specValue2)
                                        // Same stock rule for the second column: with the specs
                                        // above, S is disabled because no spec with S has stock,
                                        // and M is enabled.
                                        specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled = model?.product?.specs?.any { it.specValue2 == spec.specValue2 && it.realStock > 0 } == true
                                        specItem.isEnabled = specItem.findViewById<TextView>(R.id.tv_spec_name).isEnabled
                                        specItem.radio({ specItem.isEnabled }, {
                                            specItem.isSelected = it
                                            selectSpec2 = if (it) spec.specValue2 else ""
                                        })
                                        layout.addView(specItem)
                                    }
                                    //添加列表
                                    specs2.add(spec)
                                }
                            }
                        }
                    v?.apply {
                        findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(-1)
                        findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(-1)
                        // The second column and its title are hidden when specTitle2 is empty,
                        // which matches the submit path treating specs2 as empty.
                        findViewById<FlowLayout>(R.id.fll_spec_2)?.setShow(model?.product?.specTitle2?.isNotNull() == true)
                        findViewById<TextView>(R.id.tv_title_spec_1)?.setText(model?.product?.specTitle)
                        findViewById<TextView>(R.id.tv_title_spec_2)?.setText(model?.product?.specTitle2)
                        findViewById<TextView>(R.id.tv_title_spec_2)?.setShow(model?.product?.specTitle2?.isNotNull() == true)
                    }

                    // With exactly one spec, each column holds a single chip at index 0.
                    if ((model?.product?.specs?.size ?: 0) == 1) {
                        //规格列表只有一个值的时候直接选择
                        v?.apply {
                            findViewById<FlowLayout>(R.id.fll_spec_1)?.notifyAny(0)
                            findViewById<FlowLayout>(R.id.fll_spec_2)?.notifyAny(0)
                        }
                    }
                }
            }
        return this
    }

    /**
     * Puts the click handler on the close icon, which passes cartNum, or 0 if there is no model
     * yet. It acts only if the content view already exists, so call it after initView.
     */
    fun close(call: (cartNum: Int) -> Unit) {
        v?.apply {
            findViewById<ImageView>(R.id.close)?.onClick { call(model?.cartNum ?: 0) }
        }
    }

}
