/*
 * Takes a loaded bargain-detail response, copies its fields onto the owning
 * ReducePriceDetailsActivity, then, by bargain type, loads the product image and opens an
 * invitation dialog whose buttons share to WeChat or copy the share link. The dialog callbacks
 * read the activity state written here, and refreshView runs last so the view picks up the new
 * model, list and type.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.coroutines.startDelay
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.img.getBitmapRes
import com.renlalix.base_lib.util.copyTo
import com.renlalix.base_lib.util.to2Double
import com.renlalix.base_lib.view.showDialogLucency
import com.renlalix.base_lib.wx.shareWXSceneSession
import com.renlalix.base_lib.wx.shareWXSceneTimeline
import com.first.chujiayoupin.external.InvitationDialog
import com.first.chujiayoupin.external.InvitationDialog2
import com.first.chujiayoupin.external.InvitationDialog3
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.MineBargainDetail

/**
 * Serves as a plain function value wherever a (CRepModel<MineBargainDetail>) -> Unit callback is
 * expected, and mutates the held activity directly.
 */
class ReducePriceDetailsLoadDataCallback(val activity: ReducePriceDetailsActivity) : (CRepModel<MineBargainDetail>) -> Unit {

    override fun invoke(result: CRepModel<MineBargainDetail>) {
        activity.model=result.result
        activity.bargainType= result.result.activityFriendsHelpDetails.bargainType
        activity.list=result.result.activityFriendsHelpDetails.bargainFriendsList
        // An empty wxCentent keeps the shareTitle the activity already had instead of blanking it.
        if (result.result.activityFriendsHelpDetails.memberDetails.wxCentent!=""){
            activity.shareTitle= result.result.activityFriendsHelpDetails.memberDetails.wxCentent
        }
        // After the loop, types holds the type of the last friend in the list; an empty list
        // leaves types unchanged.
        for (Friends in activity.list){
            activity.types= Friends.type
            if (Friends.type==1){
            }
        }

        // Persists the bargain type under the key "type" before any dialog is shown.
        activity.putSpData("type",activity.bargainType)
        // Types 0 and 1 get a dialog with all three actions, type 2 offers only chat sharing, and
        // type 3 offers chat and moments; any other value shows no dialog.
        if (activity.bargainType==0||activity.bargainType==1){
            // The first block stores an 80 by 80 product bitmap on the activity, and the second
            // builds the dialog whose share actions pass that bitmap as the thumbnail.
            activity.startDelay(0, {
                activity.bitmap=activity.getBitmapRes(activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl,80,80)
            },{
                // 1: share to WeChat chat, 2: share to WeChat moments, 3: copy the share link
                InvitationDialog(activity,1,"${to2Double(activity.model?.activityFriendsHelpDetails?.friendSumPrice!!.toDouble())}元",12){ dialog, it ->
                    when(it){
                        1 -> {
                            // shareUrl is forced with !!, so a null model or URL throws when the
                            // button is tapped.
                            dialog.context.shareWXSceneSession(activity.model?.activityFriendsHelpDetails?.shareUrl!!,activity.shareTitle,"这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",0,activity.bitmap)
                        }
                        2 ->{
                            dialog.context.shareWXSceneTimeline(activity.model?.activityFriendsHelpDetails?.shareUrl!!,activity.shareTitle,"这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",0,activity.bitmap)
                        }
                        3 ->{copyTo(dialog.context,activity.model?.activityFriendsHelpDetails?.shareUrl!!)}
                        else ->{}
                    }
                }.apply { dialog = showDialogLucency(1.0F, -1, -1,{}) }
            }
            )
        }else if (activity.bargainType==2){
            activity.startDelay(0, {
                activity.bitmap=activity.getBitmapRes(activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl,80,80)
            },{
                // Unlike the first branch, InvitationDialog2 receives the whole model rather than
                // a formatted amount, and model!! throws if it is null.
                InvitationDialog2(activity,1,activity.model!!,12){ dialog, it ->
                    when(it){
                        1 -> {
                            dialog.context.shareWXSceneSession(activity.model?.activityFriendsHelpDetails?.shareUrl!!,activity.shareTitle,"这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",0,activity.bitmap)
                        }
                        else ->{}
                    }
                }.apply { dialog = showDialogLucency(1.0F, -1, -1,{}) }
            })
        }else if (activity.bargainType==3){
            activity.startDelay(0, {
                activity.bitmap=activity.getBitmapRes(activity.model?.activityFriendsHelpDetails?.producDetails?.productImgUrl,80,80)
            },{
                InvitationDialog3(activity,1,activity.model!!,12){ dialog, it ->
                    when(it){
                        1 -> {
                            dialog.context.shareWXSceneSession(activity.model?.activityFriendsHelpDetails?.shareUrl!!,activity.shareTitle,"这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",0,activity.bitmap)
                        }
                        2 ->{
                            dialog.context.shareWXSceneTimeline(activity.model?.activityFriendsHelpDetails?.shareUrl!!,activity.shareTitle,"这是示例商城官方回馈用户提供的福利，砍价砍到0元就能免费领取",0,activity.bitmap)
                        }
                        else ->{}
                    }
                }.apply { dialog = showDialogLucency(1.0F, -1, -1,{}) }
            })
        }
        // Runs whichever branch was taken, including bargain types that open no dialog.
        activity.refreshView()
    }
}
