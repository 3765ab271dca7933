/*
 * Tests the base library against the shop server: Outcome sends one goods-detail request through
 * NetKt's ConnectApi and records whichever callback fires, success or failure. The first test
 * checks how answers split by error code; the second checks the one-time pop of Cache, its
 * timestamp check and the sp store.
 */
package com.renlalix.base_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.model.CRepModel;
import com.first.chujiayoupin.model.GoodsDetails;
import com.first.chujiayoupin.model.RGoodsRequstModel;
import com.first.chujiayoupin.service.ConnectApi;
import com.renlalix.base_lib.data.cache.Cache;
import com.renlalix.base_lib.data.sp.SpKt;
import com.renlalix.base_lib.model.TimeTagCache;
import com.renlalix.base_lib.net.NetKt;
import com.renlalix.base_lib.net.XJCallBack;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules every job rests on: the net layer's success / failure split, Cache's pop, sp. */
public class BaseLibTest extends JobTestBase {

    /** What a call ended with: the answer, or the failure's code and text. */
    static class Outcome extends XJCallBack<CRepModel<GoodsDetails>> {
        /**
         * Set only by onSuccess; failed, code and info are set only by onFail, and code may stay
         * null.
         */
        CRepModel<GoodsDetails> answer;
        String code, info;
        boolean failed;

        @Override public void onSuccess(CRepModel<GoodsDetails> result) { answer = result; }

        @Override public void onFail(String errorCode, String errorInfo) { failed = true; code = errorCode; info = errorInfo; }

        Outcome send(String id) {
            NetKt.load(ConnectApi.class).goodsDetail(new RGoodsRequstModel(id, "")).enqueue(this);
            // Blocks until either callback has fired; if waitFor gives up, assertTrue fails the
            // test.
            assertTrue(waitFor(() -> answer != null || failed));
            return this;
        }
    }

    @Test
    public void answersSplitByTheirErrorCode() {
        Outcome found = new Outcome().send("101");
        assertFalse(found.failed);
        assertEquals("坚果礼盒", found.answer.getResult().getProduct().getName());

        // An unknown id still gets an answer, but it arrives through onFail with the server's
        // error code and text.
        Outcome unknown = new Outcome().send("999999");
        assertNull(unknown.answer);
        assertEquals("1300001", unknown.code);
        assertEquals("商品不存在或已删除", unknown.info);

        // no server at all: a failure without a code
        System.setProperty("shop.api.host", "http://127.0.0.1:9");
        Outcome unreachable = new Outcome().send("101");
        assertTrue(unreachable.failed);
        assertNull(unreachable.code);
    }

    @Test
    public void cacheHandsDataOverOnceAndSpKeepsIt() {
        Cache.INSTANCE.putCache("com.a.Fromtocom.b.To-data", 42);
        // The stored key contains the asked text, e.g. "tocom.b.To-data" within
        // "com.a.Fromtocom.b.To-data"; the pop also removes the entry, so the next call answers
        // null.
        assertEquals(42, Cache.INSTANCE.popContainsCache("tocom.b.To-data"));
        assertNull(Cache.INSTANCE.popContainsCache("tocom.b.To-data"));

        Cache.INSTANCE.putCache("fresh", new TimeTagCache<>(System.currentTimeMillis(), "x"));
        assertTrue(Cache.INSTANCE.hasGoDieCache("fresh"));
        // An entry stamped 3,600,000 ms (one hour) back is reported false, one stamped now true.
        Cache.INSTANCE.putCache("stale", new TimeTagCache<>(System.currentTimeMillis() - 3_600_000L, "x"));
        assertFalse(Cache.INSTANCE.hasGoDieCache("stale"));

        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SpKt.hasSpData(context, "isLogin"));
        SpKt.putSpData(context, "isLogin", true);
        assertEquals(true, SpKt.getSpData(context, "isLogin", false));
        SpKt.rmSpTag(context, "isLogin");
        assertFalse(SpKt.hasSpData(context, "isLogin"));
        // After rmSpTag the key is gone, so getSpData answers the given default false.
        assertEquals(false, SpKt.getSpData(context, "isLogin", false));
    }
}
