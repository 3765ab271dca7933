/*
 * Covers system messages and push handling. The list test checks newest-first order, paging and
 * opening details or a web page, and the placeholder test empties the server's message list and
 * restores it afterwards. Push tests build JPush intents, resolve the one manifest receiver for
 * the action, call its onReceive directly, then inspect event-bus posts or the next started
 * activity. The qualifier makes the screen 2000dp tall so more rows lay out without scrolling.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity;
import com.first.chujiayoupin.module.home.ui.BannerActivity;
import com.first.chujiayoupin.module.home.ui.SystemDetailsActivity;
import com.first.chujiayoupin.module.home.ui.SystemInfoActivity;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import shopstub.Order;

/**
 * System messages and their details, and JPush's broadcasts to MyReceiver: a received
 * notification refreshes, an opened one opens the order or message it names.
 */
@Config(qualifiers = "h2000dp")
public class MessagePushTest extends JobTestBase {

    @Test
    public void messagesListNewestFirstAndOpenTheirDetails() {
        SystemInfoActivity messages = open(SystemInfoActivity.class);
        assertTrue(texts(), shows("欢迎来到商城"));
        String shown = texts();
        // Order is checked by where each title falls in the joined screen text.
        assertTrue(shown, shown.indexOf("发货时效说明") < shown.indexOf("五月美妆节")
                && shown.indexOf("五月美妆节") < shown.indexOf("欢迎来到商城"));
        // all three came in the first page: a pull up adds the end-of-list row once
        RecyclerView list = messages.findViewById(R.id.rv_system);
        drag(list, -400);
        drag(list, -400);
        // Three messages plus one end-of-list row make 4; the second pull up must not add another
        // row.
        assertEquals(4, list.getAdapter().getItemCount());

        tap("欢迎来到商城");
        Activity details = next(messages);
        assertTrue(details instanceof SystemDetailsActivity);
        assertTrue(shows("新人专享优惠券已放入您的账户。"));
        assertTrue(shows("2024-05-01 10:00:00"));
        // a message with a page opens the page
        tap("五月美妆节");
        Activity page = next(messages);
        assertTrue(page instanceof BannerActivity);
    }

    @Test
    public void noMessagesShowThePlaceholder() {
        // The store's own array is emptied in place so the server answers with no messages; the
        // deep copy keeps the entries to restore.
        JsonArray all = server.store.list("messages"), kept = all.deepCopy();
        while (all.size() > 0) all.remove(0);
        try {
            SystemInfoActivity messages = open(SystemInfoActivity.class);
            assertTrue(waitFor(() -> messages.findViewById(R.id.iv_kong).getVisibility() == View.VISIBLE));
            assertTrue(messages.findViewById(R.id.rv_system).getVisibility() != View.VISIBLE);
        } finally {
            // Restore in finally so later tests see the messages even if this one fails.
            all.addAll(kept);
        }
    }

    /** The refresh events heard on the app's event bus. */
    public static class Heard {
        /**
         * Events are kept in the order the bus delivers them.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            events.add(event);
        }
    }

    /** JPush's broadcast, delivered as the system does: to the receiver the manifest names for it. */
    static void push(String action, String extra) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Category and package are the app's own so the query matches only receivers declared in
        // this package.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must handle the action, otherwise delivery would be ambiguous.
        assertEquals(1, receivers.size());
        // Instantiated by name as the system would, which needs a public no-argument constructor.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, intent);
        settle();
    }

    @Test
    public void aReceivedNotificationSendsTheRefreshEvent() throws Exception {
        Heard heard = new Heard();
        // Register before pushing and unregister in finally so this subscriber hears nothing from
        // other tests.
        EventBus.getDefault().register(heard);
        try {
            push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", null);
            // One push yields exactly one event, carrying that text.
            assertEquals(java.util.Collections.singletonList("推送刷新数据"), heard.events);
        } finally {
            EventBus.getDefault().unregister(heard);
        }
    }

    @Test
    public void anOpenedNotificationOpensTheOrderOrMessageItNames() throws Exception {
        signIn("13800000061");
        Order order = paidOrder("13800000061", "1021", 1, false);
        Application app = RuntimeEnvironment.getApplication();
        // The EXTRA is JSON whose key "2" holds a JSON string with the order number; it must start
        // the order details screen with that number as the OrderNo extra.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"2\":\"{\\\"OrderNo\\\":\\\"" + order.no + "\\\"}\"}");
        // Takes the most recent started intent off Robolectric's queue, so each later check sees
        // only its own push.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(order.no, started.getStringExtra("OrderNo"));
        open(OrderDetailsActivity.class, started);
        assertTrue(texts(), shows("高山红茶"));

        // Key "1" with an empty PageUrl and an Id opens the message details screen rather than a
        // web page.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"1\":\"{\\\"PageUrl\\\":\\\"\\\",\\\"Id\\\":\\\"3\\\"}\"}");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemDetailsActivity.class.getName(), started.getComponent().getClassName());
        open(SystemDetailsActivity.class, started);
        assertTrue(texts(), shows("付款后48小时内发货。"));

        // a message that is gone: the server's answer is shown
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"1\":\"{\\\"PageUrl\\\":\\\"\\\",\\\"Id\\\":\\\"99\\\"}\"}");
        // Id 99 is not among the stored messages; the details screen shows the server's error as a
        // toast.
        open(SystemDetailsActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast())));
        // without an EXTRA nothing opens
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        // With no EXTRA the receiver starts nothing, so the queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
