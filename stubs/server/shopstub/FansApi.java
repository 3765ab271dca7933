// Part of the stand-in for the shop's HTTP server (stubs/server): the customer's fans (lasting and
// lapsed, with search) and the share-your-shop page.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopstub.ShopServer.obj;

/**
 * Fans are shop-data.json's "fans": members who joined through a customer's shared links (which
 * no call of the app records), FansType 1 lasting, 2 lapsed. The share page ("shareShop") links
 * to the customer's own shop.
 */
final class FansApi {
    static void register(ShopServer s) {
        s.on("/memberfans/list", r -> {
            User u = r.needUser();
            String id = r.str("Id", String.valueOf(u.id)), word = r.str("Search", "");
            if (!id.equals(String.valueOf(u.id))) throw new Fail("403", "只能查看自己的粉丝");
            int type = r.num("FansType", 1), lasting = 0, lapsed = 0;
            List<Object> out = new ArrayList<>();
            for (JsonElement e : r.store.list("fans")) {
                JsonObject f = e.getAsJsonObject();
                int t = f.get("FansType").getAsInt();
                if (t == 1) lasting++;
                else lapsed++;
                String text = f.get("WxNickname").getAsString() + f.get("Phone").getAsString() + f.get("RealName").getAsString();
                if (t != type || !text.contains(word)) continue;
                out.add(obj("Id", f.get("Id"), "MemberId", String.valueOf(u.id), "FriendId", f.get("Id"), "Source", f.get("Source"),
                        "FansType", String.valueOf(t), "AddTime", f.get("AddTime"), "SumBalance", f.get("SumBalance"),
                        "WxNickname", f.get("WxNickname"), "HeadUrl", f.get("HeadUrl"), "Phone", f.get("Phone"),
                        "RealName", f.get("RealName"), "FalseTime", f.get("FalseTime")));
            }
            return obj("MemberFansGetList", out, "TrueFansNum", lasting, "FalseFansNum", lapsed);
        });
        s.on("/authgift/share", r -> {
            User u = r.needUser();
            JsonObject d = r.store.data.getAsJsonObject("shareShop");
            String name = u.wxNickname.isEmpty() ? u.name : u.wxNickname;
            return obj("ShareLink", d.get("link").getAsString() + u.id, "InviteShareTitle", name + d.get("title").getAsString(),
                    "InviteShareContent", d.get("content"), "ImgUrls", d.get("ImgUrls"), "CommonQuestions", d.get("CommonQuestions"));
        });
    }
}
