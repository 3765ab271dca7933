/*
 * Shows the signed-in user's fans in a pull-to-refresh list and lets the user follow or unfollow
 * each fan. initView must run before initData: it builds the GrassMaster request object and reads
 * the user id from Cache, and initData dereferences both with !!. Every load copies id, skip and
 * take into that one request object, so the pull handlers and ifAttention change the paging fields
 * and then call initData. Closing the screen posts a Masters event.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.RoundImageView
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Attention
import com.first.chujiayoupin.model.AttentionList
import com.first.chujiayoupin.model.GrassMaster
import com.first.chujiayoupin.model.Masters
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_my_focus.*
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyFanActivity : BaseActivity() {
    var grassMaster: GrassMaster? = null
    var skip = 0
    var id: Int? = 0
    var take = 50

    /**
     * Fetches fans using the current paging fields; success replaces the whole adapter list, and
     * both outcomes call reset so the pull indicator stops.
     */
    override fun initData() {
        grassMaster!!.id = id!!
        grassMaster!!.skip = skip
        grassMaster!!.take = take
        load(ConnectApi::class.java).fans(grassMaster).to {
            onSuccess {
                // An empty result shows the empty-state text and hides the list, and a non-empty
                // result does the opposite.
                findViewById<TextView>(R.id.tv_kong).setShow(it.result.results.isEmpty())
                tv_kong.text = "暂无粉丝"
                rv_my_focus.setShow(!it.result.results.isEmpty())
                rv_my_focus.toBpAdapter().notifyDataSetChanged(it.result.results)
                rv_my_focus.reset()
            }
            onFail { s, s1 -> rv_my_focus.reset() }
        }
    }

    override fun initView() {
        setContentView(R.layout.activity_my_focus)
        initTitle("我的粉丝")
        grassMaster = GrassMaster()
        // The key must match the one the opening screen stores under ("to" + this class name +
        // "-data"); the cached value is cast to Int?.
        id = Cache.popContainsCache("to" + this.javaClass.name + "-data") as Int?
        initRcy()
    }

    fun initRcy() {
        rv_my_focus.vertical()
        rv_my_focus.onPullLoad {
            skip = 0
            take = 50
            initData()
        }
        rv_my_focus.onPullNext {
            skip = 0
            // Paging grows the window instead of moving it: after two pulls skip stays 0 and take
            // is 150, so the full first 150 fans are fetched again and replace the list.
            take += 50
            initData()
        }
        rv_my_focus.adapter = object : BpAdapter<AttentionList.Attentions>() {

            override fun getView(context: Context, type: Int): View {
                return this@MyFanActivity.inflate { R.layout.item_focus }
            }

            override fun onNotify(v: View, index: Int, data: AttentionList.Attentions) {
                v.findViewById<RoundImageView>(R.id.riv_attent_iamge).loadImage(data.headPortrait, placeholder = R.mipmap.ic_default_head)
                v.findViewById<TextView>(R.id.tv_name).text = data.nickName
                // An isAttention of 0 gives the unfollowed label with the red border; any other
                // value gives the followed style.
                v.findViewById<TextView>(R.id.tv_attention).text = if (data.isAttention == 0) "关注" else "已关注"
                v.findViewById<TextView>(R.id.tv_attention).setBackgroundResource(if (data.isAttention == 0) R.drawable.r_red_border2 else R.drawable.r_frame_black_bg)
                v.findViewById<TextView>(R.id.tv_attention).setTextColorResource(if (data.isAttention == 0) R.color.ea76 else R.color.c999)

                //关注/取消关注
                v.findViewById<TextView>(R.id.tv_attention).onClick {
                    // Sends flag 1 when the fan is not followed and flag 2 otherwise, so tapping
                    // toggles the state.
                    if (data.isAttention == 0) {
                        ifAttention(data.id, 1)
                    } else {
                        ifAttention(data.id, 2)
                    }
                }

                //点击查看其他用户草服务
                v.findViewById<RoundImageView>(R.id.riv_attent_iamge).onClick {
                    val id = data.id
                    val activity = this@MyFanActivity
                    // The key combines this activity's class name, "to" and the target class name,
                    // and the target screen reads its data under it.
                    Cache.putCache(activity.javaClass.name + "to" + PersonalGrassActivity::class.java.name + "-data", id)
                    activity.startActivity(Intent(activity, PersonalGrassActivity::class.java))
                }

            }
        }

    }

    /**
     * 关注  取消关注
     */
    fun ifAttention(id: Int, AttentionFlag: Int) {
        val attention = Attention(id, AttentionFlag)
        // Once the request finishes, paging goes back to the first 50 and the list reloads, so the
        // button reflects the server's state.
        load(ConnectApi::class.java).attention(attention).call {
            skip = 0
            take = 50
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy so that any event subscribers can refresh.
        sendEvent(Masters())
    }
}
