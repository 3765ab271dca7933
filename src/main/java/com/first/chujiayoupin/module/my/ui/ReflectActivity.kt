/*
 * Runs the balance withdrawal screen. initData reads cached user data, shows the balance, then
 * asks the server for the real-name status, and the answer decides which of three layouts is
 * inflated into ll_cash_bottom: a real-name prompt, a rule notice, or the withdrawal form built by
 * initLayout3. In the form, bankName is shared state: the card-number lookup, saved preferences
 * and onActivityResult all set it, and the submit handler needs it to be non-empty before calling
 * applywithdraw. After a successful withdrawal, the card number and bank name are written to
 * preferences so the next visit starts with them filled in.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.net.back
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.show.toast.toast
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.onInputChange
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.BalanceWithdraw
import com.first.chujiayoupin.model.BankCardNo
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.service.ConnectApi
import kotlinx.android.synthetic.main.activity_reflect.*
import kotlinx.android.synthetic.main.layout_cash.*
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ReflectActivity : BaseActivity() {
    /**
     * Holds the pending delayed bank lookup, so a newer keystroke can cancel it.
     */
    var job: Job? = null
    var userData: UserData? = null
    var bankName = ""
    override fun initData() {
        // The cache key is built from this class's name, matching the pattern this class uses when
        // it passes data to other screens (sender + "to" + receiver + "-data").
        userData = Cache.popContainsCache("to" + javaClass.name + "-data") as UserData?
        tv_balance.text = (userData?.balance ?: 0.0).to2Double()
        netQueue(ConnectApi::class.java) {
            realName().callNext {
                // States 0, 2 and 3 show only the real-name panel and end here, so no withdrawal
                // form is built; any other state goes on to the isForward check.
                if (result.state == 3 || result.state == 2 || result.state == 0) {
                    layoutInflater.inflate(R.layout.layout_cash_renzheng, null).apply {
                        this@ReflectActivity.ll_cash_bottom.addView(this)
                    }.also {
                        findViewById<TextView>(R.id.tv_realname).onClick {
                            // States 0 and 2 hand the status result to RenzhengResultActivity
                            // through the cache, while state 3 opens RealNameActivity with no
                            // data.
                            when (result.state) {
                                0 -> {
                                    result?.let {
                                        Cache.putCache(this@ReflectActivity.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data", it)
                                    }
                                    startActivity<RenzhengResultActivity>()
                                }
                                2 -> {
                                    result?.let {
                                        Cache.putCache(this@ReflectActivity.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data", it)
                                    }
                                    startActivity<RenzhengResultActivity>()
                                }
                                3 -> {
                                    startActivity<RealNameActivity>()
                                }
                            }
                        }
                    }
                    return@callNext
                }
                // isForward must be exactly true; false, null, or missing user data shows the rule
                // notice and no form.
                if (userData?.isForward != true) {
                    layoutInflater.inflate(R.layout.layout_cash_rule, null).apply {
                        this@ReflectActivity.ll_cash_bottom.addView(this)
                    }
                    return@callNext
                }
                initLayout3()
            }
        }
    }

    fun initLayout3() {
        layoutInflater.inflate(R.layout.layout_cash, null).apply {
            this@ReflectActivity.ll_cash_bottom.addView(this)
        }.also {
            // These synthetic view references resolve through the activity, so they only work
            // after layout_cash has been added above.
            tv_card_hostname.text = userData?.name
            tv_bank_chose.onClick {
                // This sends request code 17, but onActivityResult checks only for result code 18.
                startActivityForResult<BankChoseActivity>(17)
            }
            // Restores the bank name and card number saved by the last successful submit.
            if (hasSpData("bankname")) {
                bankName = getSpData("bankname", "")
                tv_bank_name.text = bankName
            }
            if (hasSpData("bankcode")) {
                et_bank_account.setText(getSpData("bankcode", ""))
            }
            // Last accepted amount; restored when the input gets a leading dot, a second dot or more than two decimals
            var str = ""
            // For example, with str holding "12.3", typing "12.345" (3 decimals), ".5" (leading
            // dot) or "12.3.4" (two dots) puts "12.3" back and moves the cursor to its end.
            // Restoring the text runs this listener again, and it accepts str unchanged.
            et_cash_money.onInputChange {
                if (it.isNotNull()) {
                    if (it[0] == '.') {
                        findViewById<EditText>(R.id.et_cash_money).setText(str)
                        findViewById<EditText>(R.id.et_cash_money).setSelection(str!!.length)
                        return@onInputChange
                    } else {
                        var num = it.filter {
                            it == '.'
                        }
                        if (num.length > 1) {
                            findViewById<EditText>(R.id.et_cash_money).setText(str)
                            findViewById<EditText>(R.id.et_cash_money).setSelection(str!!.length)
                            return@onInputChange
                        }
                    }
                }
                // Input with no dot, or with at most two digits after the dot, becomes the new
                // value to fall back to.
                if (it.split(".").size > 1) {
                    if (it.split(".")[1].length > 2) {
                        findViewById<EditText>(R.id.et_cash_money).setText(str)
                        findViewById<EditText>(R.id.et_cash_money).setSelection(str!!.length)
                    } else {
                        str = it
                    }
                } else {
                    str = it
                }
            }

            // Looks the bank up 3 s after the card number stops changing
            et_bank_account.onInputChange {
                // Cancelling the pending job means only the last edit in a 3-second window reaches
                // the server.
                if (job != null && job!!.isActive) {
                    job?.cancel()
                }
                job = launch(CommonPool) {
                    delay(3000)
                    load(ConnectApi.GetBankInfo::class.java).GetMainBankByCardNo(BankCardNo(it))
                            .back {
                                if (result.bankName.isNotNull()) {
                                    bankName = result.bankName
                                    tv_bank_name.text = bankName
                                } else {
                                    tv_bank_name.text = "查询不到相关银行，您可直接选择相应银行"
                                    bankName = ""
                                }
                            }
                }
            }
            // The checks run in order: empty, not a number, below 1, above the balance, no bank.
            // For example, with a balance of 50.0, input 60 gets the over-balance message and 0.5
            // gets the minimum message.
            tv_cash_submit.onClick {
                if (et_cash_money.text.toString().isNull()) {
                    toast("请输入提现金额")
                } else {
                    var price: Double
                    try {
                        price = et_cash_money.text.toString().toDouble()
                    } catch (e: Exception) {
                        toast("请输入正确的金额")
                        return@onClick
                    }
                    if (price < 1) {
                        toast("提现金额大于1元才可继续申请")
                    } else if (price > (userData?.balance ?: 0.0)) {
                        toast("申请提现金额超出当前余额")
                    } else if (bankName.isNull()) {
                        toast("请选择开户行")
                    } else {
                        // On success, the handler posts an empty UserData event, caches the status
                        // text for ReflectStateActivty, saves the card number and the bank label
                        // shown on screen, and closes this screen.
                        load(ConnectApi::class.java).applywithdraw(BalanceWithdraw(price, et_bank_account.text.toString(), bankName))
                                .to {
                                    onSuccess {
                                        sendEvent(UserData())
                                        Cache.putCache(this@ReflectActivity.javaClass.name + "to" + ReflectStateActivty::class.java.name + "-data", "提交成功")
                                        startActivity<ReflectStateActivty>()
                                        putSpData("bankcode", et_bank_account.text.toString())
                                        putSpData("bankname", tv_bank_name.text.toString())
                                        finish()
                                    }
                                    onFail { code, msg ->
                                        toast(msg ?: "提交失败")
                                    }
                                }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 18 is handled, whatever the request code was; if the "bank" extra is
        // missing, bankName becomes empty.
        when (resultCode) {
            18 -> {
                bankName = data?.getStringExtra("bank") ?: ""
                tv_bank_name.text = bankName
            }
        }
    }

    /**
     * Sets the layout and title, and turns the title's share slot into a link to the balance
     * details.
     */
    override fun initView() {
        setContentView(R.layout.activity_reflect)
        initTitle("提现")
        title_share.text = "余额明细"
        title_share.setShow(true)
        title_share.onClick {
            startActivity<BalanceDetailsActivity>()
        }
    }
}
