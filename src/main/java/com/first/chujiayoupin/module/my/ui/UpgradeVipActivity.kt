/*
 * Shows a VIP upgrade screen. initView inflates the layout, links the tab strip to its pager and
 * sets up the back button and list. initData requests upgrade data and fills the header, level
 * texts, two card views and the experience bar from the one result. The bar and its label are
 * placed by scaling exp against nextLevelExp over a 600 dp track.
 */
package com.first.chujiayoupin.module.my.ui

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.my.include.initRcy
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class UpgradeVipActivity : BaseActivity() {
    var lastPix = -1

    val blackCardView: BlackCardView by lazy { BlackCardView(this) }
    val blackCardView1: BlackCardView by lazy { BlackCardView(this) }
    val vipPowerView: VipPowerView by lazy { VipPowerView(this) }
    /**
     * Building this list reads all three lazy properties, so every view here is created with the
     * activity rather than on first use.
     */
    var itemView: List<BaseView> = listOf(blackCardView, blackCardView1, vipPowerView)
    override fun initData() {
        ConnectApi::class.java.load().vipUpgradeData().call {
            //头像
            findViewById<RoundImageView>(R.id.iv_vip_header).loadImage(it.result.headUrl, placeFail = R.mipmap.ic_default_head)
            //用户名
            findViewById<TextView>(R.id.tv_vip_name).text = if (it.result.wxNickname.isNotNull()) it.result.wxNickname
                    else "初家友品用户"
            findViewById<TextView>(R.id.tv_vip_level_next).text = if (it.result.isTop) {
                "已达到最高等级"
            } else {
                "下一等级:   ${it.result.nextVipLevelName}"
            }
            findViewById<TextView>(R.id.tv_vip_level_now).text = it.result.vipLevelName
            //经验值
            findViewById<TextView>(R.id.tv_progress_exp).apply {
                // At the top level there is no next target, so the target experience text is
                // hidden.
                visibility = if (it.result.isTop) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                text = it.result.nextLevelExp.toString()
            }
            findViewById<TextView>(R.id.tv_progress_tag).text = it.result.exp.toString()
            //models
            blackCardView.setData(it.result)
            blackCardView1.setData1(it.result)

            findViewById<TextView>(R.id.tv_progress_tag).let { tag ->
                val params = tag.layoutParams as LinearLayout.LayoutParams
                // Ratio of exp to nextLevelExp scaled to the 600 dp track; a zero target counts as
                // a full bar and avoids dividing by zero. For example, exp 300 of 1200 on a 600 px
                // track gives 150 px.
                var length = if (it.result.nextLevelExp != 0L) {
                    ((it.result.exp.toFloat() / it.result.nextLevelExp) * tag.context.dip(600))
                } else {
                    tag.context.dip(600).toFloat()
                }
                // Clamped so exp above the target never reaches past the end of the track.
                if (length > tag.context.dip(600)) {
                    length = tag.context.dip(600).toFloat()
                }
                // The label's left margin is the bar length plus half of the label's measured
                // width.
                params.leftMargin = (length + tag.measuredWidth / 2f).toInt()
            }

            findViewById<ImageView>(R.id.iv_vip_level).let { level ->
                var length = if (it.result.nextLevelExp != 0L) {
                    ((it.result.exp.toFloat() / it.result.nextLevelExp * level.context.dip(600)))
                } else {
                    level.context.dip(600).toFloat()
                }
                if (length > level.context.dip(600)) {
                    length = level.context.dip(600).toFloat()
                }
                // The level image width uses the same formula as the label, and requestLayout
                // applies the new width.
                level.layoutParams.width = length.toInt()
                level.requestLayout()
            }

        }
    }

    override fun initView() {
        setContentView(R.layout.activity_upgrade_vip)

        findViewById<TabLayout>(R.id.vip_tb_menu).setupWithViewPager(findViewById<ViewPager>(R.id.vip_rv_vp))

        findViewById<FrameLayout>(R.id.fl_title_back).onClick {
            finish()
        }
        initRcy()
    }

}
