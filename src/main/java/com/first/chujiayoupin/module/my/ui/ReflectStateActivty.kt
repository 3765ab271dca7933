/*
 * Shows the outcome of a submission made in ReflectActivity, using a status string that
 * ReflectActivity hands over through Cache. The string picks one of two layouts: success shows the
 * success icon and a balance-details link, while any other value shows the failure icon and a
 * re-apply button.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import kotlinx.android.synthetic.main.actvity_reflect_state.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReflectStateActivty : BaseActivity() {

    override fun initView() {
        setContentView(R.layout.actvity_reflect_state)
        // The key is the sender's class name plus "to" plus this class's name plus "-data". The
        // non-null String cast requires that a String was cached under exactly this key.
        var state = Cache.popCache(ReflectActivity::class.java.name + "to" + this::class.java.name + "-data") as String
        initTitle(state.toString())
        // Only an exact match with the success text counts as success; every other string,
        // including an empty one, takes the failure branch.
        if (state == "提交成功") {
            iv_reflect_image.imageResource = R.mipmap.ic_success
            tv_reflect_state.text = state
            tv_reflect_info.text = "请等待公司审核"
            btn_Re_apply.visibility = View.GONE
            tv_balance_details.visibility = View.VISIBLE
        } else {
            iv_reflect_image.imageResource = R.mipmap.ic_failure
            tv_reflect_state.text = state
            tv_reflect_info.text = "我也不知道什么原因，反正就是失败了"
            btn_Re_apply.visibility = View.VISIBLE
            tv_balance_details.visibility = View.GONE
        }
        btn_back.onClick { finish() }
        btn_Re_apply.onClick {
            startActivity(Intent(this@ReflectStateActivty, ReflectActivity::class.java))
            // Finishing here means that after re-applying, Back does not return to this old result
            // screen.
            finish()
        }
        tv_balance_details.onClick {
            startActivity(Intent(this@ReflectStateActivty, BalanceDetailsActivity::class.java))
        }
    }

    override fun initData() {

    }
}
