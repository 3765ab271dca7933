/*
 * Shows the result of real-name verification from a GetRealNameStatus read out of Cache. initView
 * sets the layout and button actions, and initData fills in the title, icon, texts and button
 * visibility. A status with state 2 is treated as a rejection and shows its refuseReason with a
 * re-apply button. Any other state, or no cached status at all, shows the pending-review screen
 * with a back button.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GetRealNameStatus
import com.first.chujiayoupin.module.main.MainActivity
import kotlinx.android.synthetic.main.activity_renzheng_result.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class RenzhengResultActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_renzheng_result)
        btn_back_renzheng.onClick {
            // Stores 3 for MainActivity under a key naming this class as sender and MainActivity
            // as receiver, before MainActivity is started so it can read the value.
            Cache.putCache(this@RenzhengResultActivity::class.java.name + "to" + MainActivity::class.java.name + "-data", 3)
            startActivity(Intent(this@RenzhengResultActivity, MainActivity::class.java))
        }
        btn_Re_apply_renzheng.onClick {
            startActivity(Intent(this@RenzhengResultActivity, RealNameActivity::class.java))
            finish()
        }
    }

    override fun initData() {
        // Only the "to…-data" part of the key is passed, so the sender's class is not named. The
        // nullable cast lets a missing entry become null, which falls through to the else branch.
        val data = Cache.popContainsCache("to" + this::class.java.name + "-data") as GetRealNameStatus?
        if (data != null && data.state == 2) {
            initTitle("实名认证失败")
            iv_success_image.imageResource = R.mipmap.ic_failure
            tv_submit_state.text = "实名认证审核未通过"
            tv_tip_info.text = "否决原因：${data.refuseReason}"
            btn_Re_apply_renzheng.visibility = View.VISIBLE
            btn_back_renzheng.visibility = View.GONE
        } else {
            initTitle("提交成功")
            iv_success_image.imageResource = R.mipmap.ic_success
            tv_submit_state.text = "提交成功"
            tv_tip_info.text = "请等待公司审核"
            btn_Re_apply_renzheng.visibility = View.GONE
            btn_back_renzheng.visibility = View.VISIBLE
        }
    }
}
