/*
 * Plays the WeChat app's side of sign-in and payment. weChatAnswers packs a BaseResp into a Bundle
 * and sends it through the SDK's MMessageActV2 channel to one of the app's entry activities. It
 * then takes the started intent from the application's shadow and opens the entry with it,
 * expecting the entry to finish at once. The tests check what each entry passed on: a signed-in
 * user and the action that waited for the login, a login screen left open after a refusal, and a
 * pay screen that moves to the pay status screen once the server's order is paid.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.model.ROrderConfirm;
import com.first.chujiayoupin.module.commodity.PayStatusActivity;
import com.first.chujiayoupin.module.commodity.ui.FillOrderActivity;
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity;
import com.first.chujiayoupin.module.group.ui.GroupListActivity;
import com.first.chujiayoupin.module.main.UserRegistActivity;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import com.first.chujiayoupin.module.main.login.LoginStateKt;
import com.first.chujiayoupin.module.my.ui.MyGroupOrderActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.first.chujiayoupin.wxapi.WXEntryActivity;
import com.first.chujiayoupin.wxapi.WXPayEntryActivity;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.net.NetKt;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import shopstub.Order;
import shopstub.User;

/**
 * WeChat sign-in through WXEntryActivity with the register agreement, and WXPayEntryActivity
 * handing WeChat Pay's answer to the pay screen. WeChat itself is played by the test: its SDK's own
 * channel sends the answer to the app's wxapi entry, as the WeChat app does.
 */
public class WeChatTest extends JobTestBase {

    /** WeChat answering resp to the app: the entry activity it starts, opened. */
    static void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, such as its error code, in the form the entry
        // activity reads back.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "";
        args.bundle = bundle;
        // send returns true when it could start the target; under Robolectric the intent is
        // recorded, not run.
        assertTrue(MMessageActV2.send(app, args));
        // The channel starts the entry from the application context, so the intent is taken from
        // the application's shadow.
        Intent answer = shadowOf(app).getNextStartedActivity();
        // Each entry activity handles the answer and finishes itself.
        assertTrue(open(entry, answer).isFinishing());
    }

    static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // For sign-in the test server takes this code as the WeChat id, which byWx later looks up.
        resp.code = code;
        return resp;
    }

    @Test
    public void weChatSignInRunsTheActionThatWaitedForIt() {
        Application app = RuntimeEnvironment.getApplication();
        GroupListActivity groups = open(GroupListActivity.class);
        // My group orders need a login, so the tap opens the login screen first.
        tapId(R.id.bt_my_group);
        Activity login = next(groups);
        assertTrue(login instanceof LoginActivity);
        tapId(R.id.bt_login_wx);

        weChatAnswers(WXEntryActivity.class, auth(0, "wx-openid-1"));
        assertTrue("not signed in", waitFor(login::isFinishing));
        assertTrue(LoginStateKt.isLogin(app));
        User u = server.store.byWx("wx-openid-1");
        // A new WeChat user gets the nickname 微信用户 followed by their id.
        assertEquals("微信用户" + u.id, u.wxNickname);
        // the action parked before the login ran: my group orders open from the group list
        Intent started = shadowOf(groups).getNextStartedActivity();
        assertEquals(MyGroupOrderActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aRefusedWeChatSignInLeavesTheScreenOpen() {
        LoginActivity login = open(LoginActivity.class);
        tapId(R.id.bt_login_wx);
        // A denied answer carries no code.
        weChatAnswers(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        settle();
        assertFalse(login.isFinishing());
        assertFalse(LoginStateKt.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theRegisterAgreementOpensFromTheLoginScreen() {
        LoginActivity login = open(LoginActivity.class);
        tap("登录即同意《用户注册协议》");
        Activity agreement = next(login);
        assertTrue(agreement instanceof UserRegistActivity);
        assertTrue(shows("用户注册协议"));
        WebView web = agreement.findViewById(R.id.base_webview);
        assertEquals("file:///android_asset/user_html.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weChatPayAnswersReachThePayScreen() throws Exception {
        signIn("13800000071");
        ConnectApi api = NetKt.load(ConnectApi.class);
        String address = api.newAddress(new RAddressNew("", "张三", "13800000071", "广东省", "深圳市", "南山区", "科技园1号"))
                .execute().body().getResult().getId();
        String no = api.submitOrder(new ROrderConfirm("1021", "2", "", "", "", 0, 0, "", address, ""))
                .execute().body().getResult().getOrderNo();
        // The pay screen reads the order number from the cache entry that FillOrderActivity would
        // fill.
        Cache.INSTANCE.putCache(FillOrderActivity.class.getName() + "to" + OrderPayActivity.class.getName() + "-data", no);
        OrderPayActivity pay = open(OrderPayActivity.class);
        // The pay screen loads its order from the server after opening, so the model is polled
        // until it is set.
        assertTrue(waitFor(() -> pay.getModel() != null));
        // The amount is kept here to look for on the pay status screen.
        String money = pay.getModel().getOrder().getOrderMoney();

        // cancelled in WeChat: the pay screen stays for another try
        weChatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        settle();
        assertFalse(pay.isFinishing());

        // paid (as only a test may set it), WeChat answers success: the pay status screen opens
        Order.of(server.store.user("13800000071"), no).paid("微信支付");
        weChatAnswers(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
        assertTrue(waitFor(pay::isFinishing));
        Activity status = next(pay);
        assertTrue(status instanceof PayStatusActivity);
        assertTrue(texts(), shows(money));
    }

    /**
     * Only the error code is set; the entry's handling is expected to depend on it alone.
     */
    static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }
}
