// Part of the stand-in for the shop's HTTP server (stubs/server): the grass community (tags,
// articles, masters, comments, likes, collections, follows, fans, praises, hot search words).
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static shopstub.ShopServer.obj;

/**
 * The community of shop-data.json's "grass" (tags, masters, articles, comments, follows, hot
 * words) as the app changes it. A signed-in customer is the master whose id is the customer's id.
 * My articles and my collection (ArticleList) carry the short title and the content Base64 encoded,
 * as those screens decode them (the collection shows GrassTitle as it comes); the other answers
 * carry them plain.
 */
final class GrassApi {
    /** Shop-wide community state. */
    static final class State {
        final List<JsonObject> articles = new ArrayList<>();
        /** {Id, ArticleId, MasterId, Comment, CommentTime, ReplyId (0: on the article)} */
        final List<JsonObject> comments = new ArrayList<>();
        /** "master:article" -> time, in order. */
        final Map<String, String> likes = new LinkedHashMap<>();
        final Map<String, String> collections = new LinkedHashMap<>();
        /** "follower:followed" -> time, in order. */
        final Map<String, String> follows = new LinkedHashMap<>();
        /** Searched word -> times. */
        final Map<String, Integer> searches = new HashMap<>();
        /** Master -> time their fans / praises were last looked at. */
        final Map<Integer, String> fansSeen = new HashMap<>(), praisesSeen = new HashMap<>();
        int lastId;
    }

    static String now() {
        return Store.time(System.currentTimeMillis());
    }

    static State state(Store s) {
        return s.bag("grass", () -> {
            State st = new State();
            JsonObject g = s.data.getAsJsonObject("grass");
            for (JsonElement e : g.getAsJsonArray("articles")) st.articles.add(e.getAsJsonObject().deepCopy());
            for (JsonElement e : g.getAsJsonArray("comments")) st.comments.add(e.getAsJsonObject().deepCopy());
            for (JsonElement e : g.getAsJsonArray("follows")) {
                JsonArray p = e.getAsJsonArray();
                st.follows.put(p.get(0).getAsInt() + ":" + p.get(1).getAsInt(), "2024-01-01 00:00:00");
            }
            for (JsonObject o : st.articles) st.lastId = Math.max(st.lastId, o.get("Id").getAsInt());
            for (JsonObject o : st.comments) st.lastId = Math.max(st.lastId, o.get("Id").getAsInt());
            return st;
        });
    }

    static void register(ShopServer s) {
        s.on("/grass/article/tag", r -> obj("Results", r.store.data.getAsJsonObject("grass").get("tags")));
        s.on("/grass/article/hotsearch", r -> hotWords(r.store));
        s.on("/grass/article/list", GrassApi::articleList);
        s.on("/grass/master/list", GrassApi::masterList);
        s.on("/grass/master", GrassApi::masterHome);
        s.on("/grass/article", r -> detail(r, article(r, r.num("Id", 0))));
        s.on("/grass/master/articlelist", r -> encodedList(r, a -> a.get("GrassMasterId").getAsInt() == r.num("Id", 0)));
        s.on("/grass/master/attentionarticlelist", r -> {
            State st = state(r.store);
            int master = r.num("Id", 0);
            return encodedList(r, a -> st.collections.containsKey(master + ":" + a.get("Id").getAsInt()));
        });
        s.on("/grass/master/attentionlist", r -> follows(r, true));
        s.on("/grass/master/fans", r -> follows(r, false));
        s.on("/grass/master/articlepraises", GrassApi::praises);
        s.on("/grass/master/attention", GrassApi::attention);
        s.on("/grass/article/like", r -> {
            toggle(r, state(r.store).likes, r.num("LikeFlag", 0));
            return obj();
        });
        s.on("/grass/article/collection", r -> {
            toggle(r, state(r.store).collections, r.num("CollectionFlag", 0));
            return obj();
        });
        s.on("/grass/master/articlecomments", GrassApi::comments);
        s.on("/grass/article/comment", r -> addComment(r, r.num("Id", 0), 0));
        s.on("/grass/article/replycomment", r -> addComment(r, r.num("Id", 0), r.num("ReplyCommentId", 0)));
        s.on("/grass/article/delcomment", GrassApi::deleteComment);
        s.on("/grass/article/edit", GrassApi::edit);
        s.on("/grass/article/del", r -> {
            User u = r.needUser();
            JsonObject a = article(r, r.num("Id", 0));
            if (a.get("GrassMasterId").getAsInt() != u.id) throw new Fail("403", "只能删除自己的文章");
            State st = state(r.store);
            synchronized (st) {
                st.articles.remove(a);
            }
            return obj("Results", new ArrayList<>());
        });
    }

    // ---- masters

    /** {Id, NickName, HeadPortrait} of a data file master or a customer, or null. */
    static Map<String, Object> master(Store s, int id) {
        for (JsonElement e : s.data.getAsJsonObject("grass").getAsJsonArray("masters")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("Id").getAsInt() == id)
                return obj("Id", id, "NickName", m.get("NickName").getAsString(), "HeadPortrait", m.get("HeadPortrait").getAsString());
        }
        for (User u : s.usersByPhone.values()) {
            if (u.id == id) return obj("Id", id, "NickName", u.wxNickname.isEmpty() ? u.name : u.wxNickname, "HeadPortrait", u.headUrl);
        }
        return null;
    }

    static Map<String, Object> needMaster(Store s, int id) throws Fail {
        Map<String, Object> m = master(s, id);
        if (m == null) throw new Fail("404", "达人不存在");
        return m;
    }

    static int viewer(Req r) {
        User u = r.user();
        return u == null ? 0 : u.id;
    }

    static int follows(State st, int from, int to) {
        return st.follows.containsKey(from + ":" + to) ? 1 : 0;
    }

    static Object masterList(Req r) {
        String word = r.str("Keywords", "");
        State st = state(r.store);
        List<Object> out = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : r.store.data.getAsJsonObject("grass").getAsJsonArray("masters")) ids.add(e.getAsJsonObject().get("Id").getAsInt());
        for (User u : r.store.usersByPhone.values()) ids.add(u.id);
        for (int id : ids) {
            Map<String, Object> m = master(r.store, id);
            if (((String) m.get("NickName")).contains(word)) {
                m.put("IsAttention", follows(st, viewer(r), id));
                out.add(m);
            }
        }
        return obj("Results", r.page(out));
    }

    static Object masterHome(Req r) throws Fail {
        int id = r.num("Id", 0);
        Map<String, Object> m = needMaster(r.store, id);
        State st = state(r.store);
        int me = viewer(r);
        int attention = 0, fans = 0, praises = 0;
        boolean newFans = false, newPraises = false;
        synchronized (st) {
            for (Map.Entry<String, String> f : st.follows.entrySet()) {
                String[] p = f.getKey().split(":");
                if (Integer.parseInt(p[0]) == id) attention++;
                if (Integer.parseInt(p[1]) == id) {
                    fans++;
                    newFans |= f.getValue().compareTo(st.fansSeen.getOrDefault(id, "")) > 0;
                }
            }
            for (Map.Entry<String, String> l : st.likes.entrySet()) {
                JsonObject a = find(st, Integer.parseInt(l.getKey().split(":")[1]));
                if (a != null && a.get("GrassMasterId").getAsInt() == id) {
                    praises++;
                    newPraises |= l.getValue().compareTo(st.praisesSeen.getOrDefault(id, "")) > 0;
                }
            }
        }
        m.put("AttentionCount", attention);
        m.put("FansCount", fans);
        m.put("PraiseCount", praises);
        m.put("FansTrends", me == id && newFans);
        m.put("PraisesTrends", me == id && newPraises);
        m.put("IsAttention", follows(st, me, id));
        m.put("IsSelf", me == id);
        return m;
    }

    /** The masters id follows (attention) or that follow id (fans), with whether I follow each. */
    static Object follows(Req r, boolean attention) throws Fail {
        int id = r.num("Id", 0);
        needMaster(r.store, id);
        State st = state(r.store);
        int me = viewer(r);
        List<Object> out = new ArrayList<>();
        synchronized (st) {
            for (String key : st.follows.keySet()) {
                String[] p = key.split(":");
                int from = Integer.parseInt(p[0]), to = Integer.parseInt(p[1]);
                int other = attention ? (from == id ? to : 0) : (to == id ? from : 0);
                Map<String, Object> m = other == 0 ? null : master(r.store, other);
                if (m == null) continue;
                m.put("IsAttention", follows(st, me, other));
                out.add(m);
            }
            if (!attention && me == id) st.fansSeen.put(id, now());
        }
        Collections.reverse(out);
        return obj("Total", out.size(), "Results", r.page(out));
    }

    static Object attention(Req r) throws Fail {
        User u = r.needUser();
        int id = r.num("Id", 0), flag = r.num("AttentionFlag", 0);
        needMaster(r.store, id);
        if (id == u.id) throw new Fail("400", "不能关注自己");
        State st = state(r.store);
        synchronized (st) {
            if (flag == 1) st.follows.putIfAbsent(u.id + ":" + id, now());
            else if (flag == 2) st.follows.remove(u.id + ":" + id);
            else throw new Fail("400", "参数错误");
        }
        return obj("Total", 0, "Results", new ArrayList<>());
    }

    // ---- articles

    static JsonObject find(State st, int id) {
        for (JsonObject a : st.articles) if (a.get("Id").getAsInt() == id) return a;
        return null;
    }

    static JsonObject article(Req r, int id) throws Fail {
        State st = state(r.store);
        synchronized (st) {
            JsonObject a = find(st, id);
            if (a == null) throw new Fail("404", "文章不存在");
            return a;
        }
    }

    static int likes(State st, JsonObject a) {
        int n = a.get("Liked").getAsInt();
        String suffix = ":" + a.get("Id").getAsInt();
        for (String k : st.likes.keySet()) if (k.endsWith(suffix)) n++;
        return n;
    }

    static List<Object> products(Store s, JsonObject a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("ProductIds")) {
            JsonObject p = s.find("products", "Id", e.getAsInt());
            if (p == null) continue;
            out.add(obj("Id", p.get("Id").getAsInt(), "Name", p.get("Name").getAsString(),
                    "Description", p.get("Description").getAsString(), "ImgUrl", p.get("ImgUrl").getAsString(),
                    "SalePrice", ProductApi.money(ProductApi.price(p)), "MarketPrice", ProductApi.money(ProductApi.marketPrice(p))));
        }
        return out;
    }

    /** The fields every article answer has, for the viewer me. */
    static Map<String, Object> base(Req r, State st, JsonObject a, int me) {
        int id = a.get("Id").getAsInt(), master = a.get("GrassMasterId").getAsInt();
        Map<String, Object> m = master(r.store, master);
        Map<String, Object> out = obj("Id", id, "GrassMasterId", master,
                "NickName", m == null ? "" : m.get("NickName"), "HeadPortrait", m == null ? "" : m.get("HeadPortrait"),
                "GrassTitle", a.get("GrassTitle").getAsString(), "GrassContent", a.get("GrassContent").getAsString(),
                "ReleaseTime", a.get("ReleaseTime").getAsString(), "ImgUrls", a.get("ImgUrls"),
                "Liked", likes(st, a), "IsLike", st.likes.containsKey(me + ":" + id) ? 1 : 0,
                "IsAttention", follows(st, me, master), "IsSelf", me == master,
                "ProductList", products(r.store, a));
        return out;
    }

    static List<Object> praisesOf(Req r, State st, JsonObject a) {
        List<Object> out = new ArrayList<>();
        String suffix = ":" + a.get("Id").getAsInt();
        for (Map.Entry<String, String> l : st.likes.entrySet()) {
            if (!l.getKey().endsWith(suffix)) continue;
            Map<String, Object> m = master(r.store, Integer.parseInt(l.getKey().split(":")[0]));
            if (m == null) continue;
            out.add(obj("ArticleId", a.get("Id").getAsInt(), "GrassMasterId", m.get("Id"), "NickName", m.get("NickName"),
                    "HeadPortrait", m.get("HeadPortrait"), "PraiseTime", l.getValue(),
                    "GrassTitle", a.get("GrassTitle").getAsString(), "GrassContent", a.get("GrassContent").getAsString(),
                    "ImgUrls", a.get("ImgUrls")));
        }
        Collections.reverse(out);
        return out;
    }

    /** Top-level comments of an article, newest first, as {UserName, Comment}. */
    static List<Object> shortComments(Req r, State st, JsonObject a) {
        List<Object> out = new ArrayList<>();
        for (JsonObject c : st.comments) {
            if (c.get("ArticleId").getAsInt() != a.get("Id").getAsInt() || c.get("ReplyId").getAsInt() != 0) continue;
            Map<String, Object> m = master(r.store, c.get("MasterId").getAsInt());
            out.add(0, obj("UserName", m == null ? "" : m.get("NickName"), "Comment", c.get("Comment").getAsString()));
        }
        return out;
    }

    static Object articleList(Req r) {
        int recommend = r.num("RecommendFlag", 0), tag = r.num("TagId", 0);
        String word = r.str("Keywords", "");
        count(r.store, word);
        State st = state(r.store);
        int me = viewer(r);
        List<Object> out = new ArrayList<>();
        synchronized (st) {
            List<JsonObject> all = new ArrayList<>(st.articles);
            Collections.reverse(all);
            if (recommend == 1) all.sort((a, b) -> likes(st, b) - likes(st, a));
            for (JsonObject a : all) {
                if (recommend != 1 && tag != 0 && a.get("TagId").getAsInt() != tag) continue;
                if (!a.get("GrassTitle").getAsString().contains(word) && !a.get("GrassContent").getAsString().contains(word)) continue;
                out.add(base(r, st, a, me));
            }
        }
        return obj("Total", out.size(), "Results", r.page(out));
    }

    interface Pick {
        boolean test(JsonObject a);
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** An ArticleList (my articles, my collection) of the articles picked, newest first. */
    static Object encodedList(Req r, Pick pick) throws Fail {
        needMaster(r.store, r.num("Id", 0));
        State st = state(r.store);
        int me = viewer(r);
        List<Object> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject a : st.articles) {
                if (!pick.test(a)) continue;
                Map<String, Object> m = base(r, st, a, me);
                String title = a.get("GrassTitle").getAsString();
                m.put("ShortTitle", b64(title.length() > 12 ? title.substring(0, 12) + "…" : title));
                m.put("GrassContent", b64(a.get("GrassContent").getAsString()));
                m.put("ArticleComments", shortComments(r, st, a));
                m.put("ArticlePraises", praisesOf(r, st, a));
                out.add(0, m);
            }
        }
        return obj("Total", out.size(), "Results", r.page(out));
    }

    static Object detail(Req r, JsonObject a) {
        State st = state(r.store);
        int me = viewer(r), id = a.get("Id").getAsInt();
        synchronized (st) {
            Map<String, Object> m = base(r, st, a, me);
            int comments = 0, collected = 0;
            for (JsonObject c : st.comments) if (c.get("ArticleId").getAsInt() == id) comments++;
            for (String k : st.collections.keySet()) if (k.endsWith(":" + id)) collected++;
            m.put("ArticleComments", shortComments(r, st, a));
            m.put("ArticlePraises", praisesOf(r, st, a));
            m.put("CommentsCount", comments);
            m.put("CollectionCount", collected);
            m.put("IsCollection", st.collections.containsKey(me + ":" + id) ? 1 : 0);
            // 1: reviewed, shareable: the data file's state, else reviewSeconds after its release
            long reviewed = MaterialApi.time(a.get("ReleaseTime").getAsString()) + (long) (r.store.rule("reviewSeconds") * 1000);
            m.put("CheckState", a.has("CheckState") ? a.get("CheckState").getAsInt() : System.currentTimeMillis() >= reviewed ? 1 : 0);
            m.put("ShareUrl", "http://m.shop.example/grass/article/" + id);
            return m;
        }
    }

    static Object praises(Req r) throws Fail {
        int id = r.num("Id", 0);
        needMaster(r.store, id);
        State st = state(r.store);
        List<Object> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject a : st.articles) if (a.get("GrassMasterId").getAsInt() == id) out.addAll(praisesOf(r, st, a));
            if (viewer(r) == id) st.praisesSeen.put(id, now());
        }
        out.sort((x, y) -> ((String) ((Map<?, ?>) y).get("PraiseTime")).compareTo((String) ((Map<?, ?>) x).get("PraiseTime")));
        return obj("Results", out);
    }

    /** Flag 1 adds "me:article" to set, flag 2 takes it out. */
    static void toggle(Req r, Map<String, String> set, int flag) throws Fail {
        User u = r.needUser();
        JsonObject a = article(r, r.num("Id", 0));
        State st = state(r.store);
        synchronized (st) {
            String key = u.id + ":" + a.get("Id").getAsInt();
            if (flag == 1) set.putIfAbsent(key, now());
            else if (flag == 2) set.remove(key);
            else throw new Fail("400", "参数错误");
        }
    }

    static Object edit(Req r) throws Fail {
        User u = r.needUser();
        String title = plain(r.str("GrassTitle", "")), content = plain(r.str("GrassContent", ""));
        if (title.trim().isEmpty()) throw new Fail("400", "请输入标题");
        if (content.trim().isEmpty()) throw new Fail("400", "请输入内容");
        JsonArray imgs = r.body.has("ImgUrls") ? r.body.getAsJsonArray("ImgUrls") : new JsonArray();
        if (imgs.size() == 0) throw new Fail("400", "请添加至少一张图片");
        JsonArray products = new JsonArray();
        if (r.body.has("ProductIds")) {
            for (JsonElement e : r.body.getAsJsonArray("ProductIds")) {
                if (r.store.find("products", "Id", e.getAsInt()) == null) throw new Fail("404", "关联的商品不存在");
                products.add(e.getAsInt());
            }
        }
        State st = state(r.store);
        int id = r.num("Id", 0);
        JsonObject a;
        synchronized (st) {
            if (id == 0) {
                a = new JsonObject();
                a.addProperty("Id", ++st.lastId);
                a.addProperty("GrassMasterId", u.id);
                a.addProperty("TagId", 0);
                a.addProperty("Liked", 0);
                st.articles.add(a);
            } else {
                a = find(st, id);
                if (a == null) throw new Fail("404", "文章不存在");
                if (a.get("GrassMasterId").getAsInt() != u.id) throw new Fail("403", "只能编辑自己的文章");
            }
            a.addProperty("GrassTitle", title);
            a.addProperty("GrassContent", content);
            a.add("ImgUrls", imgs);
            a.add("ProductIds", products);
            a.addProperty("ReleaseTime", now());
        }
        return obj("Total", 1, "Results", Collections.singletonList(base(r, st, a, u.id)));
    }

    /** The text the writer screen sent Base64 encoded (as it is when it isn't). */
    static String plain(String s) {
        try {
            byte[] b = Base64.getDecoder().decode(s.trim());
            String t = new String(b, StandardCharsets.UTF_8);
            return b64(t).equals(s.trim()) ? t : s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- comments

    static Object comments(Req r) throws Fail {
        JsonObject a = article(r, r.num("ArticleId", 0));
        State st = state(r.store);
        int me = viewer(r), id = a.get("Id").getAsInt();
        List<Object> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject c : st.comments) {
                if (c.get("ArticleId").getAsInt() != id || c.get("ReplyId").getAsInt() != 0) continue;
                Map<String, Object> m = comment(r, c, me);
                List<Object> replies = new ArrayList<>();
                for (JsonObject rep : st.comments) {
                    if (root(st, rep) != c || rep == c) continue;
                    Map<String, Object> x = comment(r, rep, me);
                    JsonObject to = byId(st, rep.get("ReplyId").getAsInt());
                    Map<String, Object> toMaster = to == c ? null : master(r.store, to.get("MasterId").getAsInt());
                    x.put("ReplyUserName", toMaster == null ? "" : toMaster.get("NickName"));
                    x.put("CommentFlag", toMaster == null ? 0 : 1);
                    x.put("IsSelfReplyComment", x.remove("IsSelfComment"));
                    replies.add(x);
                }
                m.put("CommentReplyList", replies);
                out.add(0, m);
            }
        }
        return obj("Total", out.size(), "Results", r.page(out));
    }

    static Map<String, Object> comment(Req r, JsonObject c, int me) {
        Map<String, Object> m = master(r.store, c.get("MasterId").getAsInt());
        return obj("Id", c.get("Id").getAsInt(), "UserName", m == null ? "" : m.get("NickName"),
                "HeadUrl", m == null ? "" : m.get("HeadPortrait"), "Comment", c.get("Comment").getAsString(),
                "CommentTime", c.get("CommentTime").getAsString(), "IsSelfComment", c.get("MasterId").getAsInt() == me);
    }

    static JsonObject byId(State st, int id) {
        for (JsonObject c : st.comments) if (c.get("Id").getAsInt() == id) return c;
        return null;
    }

    /** The top-level comment a reply belongs to (itself for a top-level one). */
    static JsonObject root(State st, JsonObject c) {
        while (c != null && c.get("ReplyId").getAsInt() != 0) c = byId(st, c.get("ReplyId").getAsInt());
        return c;
    }

    static Object addComment(Req r, int articleId, int replyTo) throws Fail {
        User u = r.needUser();
        String text = r.str("Comment", "").trim();
        if (text.isEmpty()) throw new Fail("400", "内容不能为空");
        JsonObject a = article(r, articleId);
        State st = state(r.store);
        synchronized (st) {
            if (replyTo != 0) {
                JsonObject to = byId(st, replyTo);
                if (to == null || to.get("ArticleId").getAsInt() != a.get("Id").getAsInt()) throw new Fail("404", "评论不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("Id", ++st.lastId);
            c.addProperty("ArticleId", a.get("Id").getAsInt());
            c.addProperty("MasterId", u.id);
            c.addProperty("Comment", text);
            c.addProperty("CommentTime", now());
            c.addProperty("ReplyId", replyTo);
            st.comments.add(c);
        }
        return obj("Results", new ArrayList<>());
    }

    /** Deletes my comment or reply, with the replies under it. */
    static Object deleteComment(Req r) throws Fail {
        User u = r.needUser();
        State st = state(r.store);
        synchronized (st) {
            JsonObject c = byId(st, r.num("CommentId", 0));
            if (c == null) throw new Fail("404", "评论不存在");
            if (c.get("MasterId").getAsInt() != u.id) throw new Fail("403", "只能删除自己的评论");
            List<JsonObject> gone = new ArrayList<>();
            for (JsonObject x : st.comments) {
                for (JsonObject y = x; y != null; y = y.get("ReplyId").getAsInt() == 0 ? null : byId(st, y.get("ReplyId").getAsInt())) {
                    if (y == c) {
                        gone.add(x);
                        break;
                    }
                }
            }
            st.comments.removeAll(gone);
        }
        return null;
    }

    // ---- hot search words

    static void count(Store s, String word) {
        if (word.trim().isEmpty()) return;
        State st = state(s);
        synchronized (st) {
            st.searches.merge(word.trim(), 1, Integer::sum);
        }
    }

    /** The words searched most, then the data file's, ten at most. */
    static List<String> hotWords(Store s) {
        State st = state(s);
        List<String> out;
        synchronized (st) {
            out = st.searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                    .map(Map.Entry::getKey).collect(Collectors.toList());
        }
        for (JsonElement e : s.data.getAsJsonObject("grass").getAsJsonArray("hotSearch"))
            if (!out.contains(e.getAsString())) out.add(e.getAsString());
        return out.subList(0, Math.min(10, out.size()));
    }
}
