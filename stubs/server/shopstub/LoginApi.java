// Part of the stand-in for the shop's HTTP server (stubs/server): sign-in by phone and SMS code or
// by WeChat, the session cookie, SMS codes (issued and checked here; "sent" to the console) and
// binding a phone or a WeChat account.
package shopstub;

import com.google.gson.JsonObject;

import static shopstub.ShopServer.obj;

final class LoginApi {
    static void register(ShopServer s) {
        s.on("/sms/send", r -> {
            String phone = r.str("Phone", "");
            if (!isPhone(phone)) throw new Fail("1001", "请填写正确的手机号");
            System.out.println("[shop server] SMS code for " + phone + ": " + r.store.issue(phone));
            return null;
        });
        s.on("/sms/check", r -> {
            checkCode(r);
            return null;
        });
        s.on("/auth", LoginApi::auth);
        s.on("/session-to-token", r -> {
            User u = r.needUser();
            if (!r.bool("PreserveSession")) r.login(u);
            return obj("Id", u.id);
        });
        s.on("/member/bindphone", r -> {
            User u = r.needUser();
            String phone = checkCode(r);
            User other = r.store.usersByPhone.get(phone);
            if (other != null && other != u) throw new Fail("1004", "该手机号已绑定其他账号");
            r.store.setPhone(u, phone);
            return null;
        });
        s.on("/member/unbindphone", r -> {
            User u = r.needUser();
            if (u.phone.isEmpty()) throw new Fail("1005", "未绑定手机号");
            if (u.wxOpenId.isEmpty()) throw new Fail("1005", "未绑定微信，不能解绑手机号");
            r.store.setPhone(u, "");
            return null;
        });
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Checks the body's Phone and Code against the last code issued; returns the phone. */
    private static String checkCode(Req r) throws Fail {
        String phone = r.str("Phone", r.str("UserName", ""));
        if (!isPhone(phone)) throw new Fail("1001", "请填写正确的手机号");
        if (!r.store.check(phone, r.str("Code", r.str("Password", "")))) throw new Fail("1002", "验证码错误");
        return phone;
    }

    /**
     * 登录: provider "phone" (UserName the phone, Password the SMS code) or "weixinapp" (UserName
     * WeChat's sign-in code, standing for the WeChat account here). Meta.IsBind "1" joins the
     * account to the customer signed in now: a phone to a WeChat-only customer, WeChat to a
     * phone customer.
     */
    private static Object auth(Req r) throws Fail {
        Store s = r.store;
        JsonObject meta = r.body.has("Meta") && r.body.get("Meta").isJsonObject() ? r.body.getAsJsonObject("Meta") : new JsonObject();
        boolean bind = meta.has("IsBind") && "1".equals(meta.get("IsBind").getAsString());
        User now = r.user(), u;
        if ("weixinapp".equals(r.str("Provider", ""))) {
            String openId = r.str("UserName", "");
            if (openId.isEmpty()) throw new Fail("1006", "微信授权失败");
            u = s.byWx(openId);
            if (bind) {
                if (now == null) throw new Fail("401", "请先登录");
                if (u != null && u != now) throw new Fail("1003", "该微信已绑定其他账号");
                u = now;
            } else if (u == null) {
                u = s.user("");
            }
            u.wxOpenId = openId;
            if (u.wxNickname.isEmpty()) u.wxNickname = "微信用户" + u.id;
        } else {
            String phone = checkCode(r);
            User owner = s.usersByPhone.get(phone);
            if (bind && now != null && now.phone.isEmpty() && !now.wxOpenId.isEmpty()) {
                if (owner == null) {
                    s.setPhone(now, phone);
                    owner = now;
                } else {
                    if (!owner.wxOpenId.isEmpty()) throw new Fail("1004", "该手机号已绑定其他微信");
                    owner.wxOpenId = now.wxOpenId;
                    owner.wxNickname = now.wxNickname;
                    s.setPhone(now, null);
                }
            }
            u = owner == null ? s.user(phone) : owner;
        }
        r.login(u);
        return obj("Id", u.id, "IsBind", !u.phone.isEmpty() && !u.wxOpenId.isEmpty());
    }
}
