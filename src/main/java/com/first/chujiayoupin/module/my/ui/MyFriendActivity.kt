/*
 * Shows the user's friend list with a reward summary and a share button that leads to
 * GoldCardActivity. initView sets up the layout, the rv_list adapter (how GoldMember rows are
 * created and bound), the explanation dialog and a default share action. initData then queues two
 * ConnectApi calls: user() and friendList(ReqListSkip()). The user() reply sets the share button's
 * label and click action by identity. The friendList() reply fills the list or shows an empty
 * state, and reads the user reply back from it.last.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.base.nullView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadAutoImage
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.netQueue
import com.renlalix.base_lib.util.isNull
import com.renlalix.base_lib.util.toAutoDouble
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.GoldMember
import com.first.chujiayoupin.model.ReqListSkip
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.android.synthetic.main.activity_my_friend.*
import kotlinx.android.synthetic.main.item_my_friend.view.*
import kotlinx.android.synthetic.main.my_friend_no_data.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyFriendActivity:BaseActivity() {
    override fun initData() {
        netQueue(ConnectApi::class.java, {
            user().callNext {
                // Identity 0 caches the user result, then opens GoldCardActivity. The cache key
                // joins both class names as "<this class>to<GoldCardActivity>-data". Other
                // identities open it with nothing cached. Either branch replaces the click handler
                // set in initView.
                if (result.identity==0) {
                    my_friend_share.onClick {
                        this@callNext.result?.let {
                            Cache.putCache("${this@MyFriendActivity.javaClass.name}to${GoldCardActivity::class.java.name}-data", it)
                        }
                        startActivity(Intent(this@MyFriendActivity, GoldCardActivity::class.java))
                    }
                    my_friend_share.text="我想成为金卡会员"
                }else {
                    my_friend_share.onClick {
                        startActivity(Intent(this@MyFriendActivity, GoldCardActivity::class.java))
                    }
                    my_friend_share.text="我想成为店主"
                }
            }
        },{
            friendList(ReqListSkip()).callNext {
                if (result.result.members.isNotEmpty())
                    // Members go to the adapter built in initView; only the empty case below
                    // changes the layout.
                    rv_list.toBpAdapter().notifyDataSetChanged(result.result.members)
                else {
                    rv_list.nullView("您还没有好友，邀请好友\n成为金卡会员可获得奖励",R.mipmap.no_friend)
                    // Hides the data container and inflates the no-data layout into the same
                    // parent. goto_share belongs to that inflated layout, so it can only be used
                    // after addView.
                    my_friend_has_data.setShow(false)
                    ((my_friend_has_data.parent) as ViewGroup).addView(this@MyFriendActivity.inflate { R.layout.my_friend_no_data })
                    // Unchecked cast that expects the last queued result to be the user()
                    // response. If the queue order or types change, this throws
                    // ClassCastException.
                    val userResult = (it.last as CRepModel<UserData>).result
                    if (userResult.identity==0) {
                        goto_share.onClick {
                            userResult?.let {
                                Cache.putCache("${this@MyFriendActivity.javaClass.name}to${GoldCardActivity::class.java.name}-data", it)
                            }
                            startActivity(Intent(this@MyFriendActivity, GoldCardActivity::class.java))
                        }
                    } else {
                        goto_share.onClick {
                            startActivity(Intent(this@MyFriendActivity, GoldCardActivity::class.java))
                        }
                    }
                }
                // Example: total 3 and groupFriends 5 give "还差2个". With total 7, coerceAtLeast
                // turns -2 into 0 so the text never shows a negative count. The amount is drawn at
                // size 30 in red, between size-26 grey text.
                my_friend_desc.text=TextStorage()
                    .addText("您有${
                        result.result.total
                    }个好友啦，还差${
                        (result.result.groupFriends-result.result.total).coerceAtLeast(0)
                    }个好友可以获得奖励~\n预估获得奖励：", 26,"#333333")
                    .addText(toAutoDouble(result.result.totalMoney), 30,"#ea7b7b")
                    .addText("元/月", 26,"#333333")
                    .spb
            }
        })
    }

    override fun initView() {
        setContentView(R.layout.activity_my_friend)
        initBlackTitle("我的好友")
        rv_list.dazzle {
            // One GoldMember per line. A GoldMember entry in _createViews is a Pair of (view
            // creator, binder).
            vertical()
            // register how GoldMember rows are created (one per line)
            val createView: DazzleAdapter.(Context) -> View = {
                it.inflate { R.layout.item_my_friend }
            }
            line.put(GoldMember::class.java, 1)
            // Replaces only the creator and keeps any binder already stored for GoldMember.
            if (_createViews.containsKey(GoldMember::class.java)) {
                _createViews.put(GoldMember::class.java, Pair(createView, _createViews.get(GoldMember::class.java)?.second))
            } else {
                _createViews.put(GoldMember::class.java, Pair(createView, null))
            }
            // register how GoldMember rows are bound
            val bindView: DazzleAdapter.(View, Int, GoldMember) -> Unit = {v,int,temp ->
                v.my_friend_head.loadAutoImage(temp.headUrl,0,R.mipmap.ic_default_head,-1)
                v.my_friend_level.text=if (temp.vipLevelName.isNull())"暂无" else temp.vipLevelName
                v.my_friend_name.text= if (temp.wxNickname.isNull())"暂无" else temp.wxNickname
            }
            if (_createViews.containsKey(GoldMember::class.java)) {
                // Keeps the creator stored above and adds the binder, so both halves of the pair
                // end up set.
                _createViews.put(GoldMember::class.java, Pair(_createViews.get(GoldMember::class.java)?.first, bindView))
            } else {
                _createViews.put(GoldMember::class.java, Pair(null, bindView))
            }
            // Default empty view for the adapter. initData swaps in a custom text and image when
            // the friend list comes back empty.
            nullView()
        }
        my_friend_explain.onClick {
            HintDialogView(this@MyFriendActivity,"好友关系说明","①　通过您（非黑卡用户）分享的链接（助力活动，分享商品等）进入示例商城平台的用户，即为好友关系;\n②　您升级金卡会员后，邀请好友开通金卡会员越多，成长值累计越多，越快成为店主享受更多奖励。","","我已了解",{
                dismiss()
            }).apply {
                // Dialog is 600dp square. maxLines is lifted so the two-item explanation is not
                // cut off.
                dialog = showDialog(this@MyFriendActivity.dip(600), this@MyFriendActivity.dip(600)) {}
                view.findViewById<TextView>(R.id.tv_dialog_msg).maxLines = Integer.MAX_VALUE
            }
        }
        // Default action used until the user() reply rewires this button in initData.
        my_friend_share.onClick {
            startActivity(Intent(this@MyFriendActivity, GoldCardActivity::class.java))
        }
    }

}
