package com.first.chujiayoupin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.model.ROrderConfirm;
import com.first.chujiayoupin.model.UserData;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import com.first.chujiayoupin.service.ConnectApi;
import com.google.gson.JsonObject;
import com.renlalix.base_lib.model.CoockieData;
import com.renlalix.base_lib.net.NetKt;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import shopstub.Order;
import shopstub.ShopServer;

/**
 * What the job tests share: the shop server stand-in on loopback with the API host setting
 * pointing at it, screens opened as their callers open them, waiting for the main looper and the
 * network, and finding views by text or id across every window (activities, dialogs, popups).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        System.setProperty("shop.api.host", server.url());
        // a fresh start: the session cookies are those stored (none), not a former test's
        CoockieData.INSTANCE.reset(RuntimeEnvironment.getApplication());
        // and a fresh event bus: screens a former test left open hear none of this test's events
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // and FileProvider's roots, kept from the first test, though each test has its own storage folder
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper (and lets the network threads run) until done, for up to 20 s. */
    public static boolean waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** Lets what is under way settle for ~0.5 s (answers arrive, posted work runs). */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a screen with setup(), as the system does after startActivity. */
    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen `from` started last, opened; fails when it started none. */
    public static Activity next(Activity from) {
        Intent[] intent = new Intent[1];
        assertTrue("no screen started from " + from.getClass().getSimpleName(),
                waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null));
        try {
            Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            return open(type, intent[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The root views of every window on screen, the newest last. */
    public static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) roots.add(wm.getRootView(name));
        return roots;
    }

    /** The texts of every shown TextView in every window, one a line. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) texts(root, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of every shown TextView of this screen's own window, one a line. */
    public static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        texts(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Waits until this screen's own window shows a text containing `text`. */
    public static boolean shows(Activity screen, String text) {
        return waitFor(() -> texts(screen).contains(text));
    }

    /** Draws the screen's frames for a second of the clock, as what moves only while drawn (a drawer) needs. */
    public static void frames(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            decor.draw(new android.graphics.Canvas(frame));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list from its top until a row shows a text containing `text`. */
    public static boolean reveal(RecyclerView list, String text) {
        list.scrollToPosition(0);
        settle();
        for (int step = 0; step < 100; step++) {
            StringBuilder shown = new StringBuilder();
            texts(list, shown);
            if (shown.toString().contains(text)) return true;
            if (!list.canScrollVertically(1)) return false;
            list.scrollBy(0, list.getHeight() / 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** The first view with this id in the rows the list shows. */
    public static View inList(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no row shows " + list.getResources().getResourceEntryName(id));
    }

    /** Scrolls the whole list: the text of the view with this id in each row that has one, in list order. */
    public static List<String> column(RecyclerView list, int id) {
        TreeMap<Integer, String> rows = new TreeMap<>();
        list.scrollToPosition(0);
        settle();
        for (int step = 0; step < 100; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = find(list.getChildAt(i), id);
                if (v instanceof TextView) rows.put(list.getChildAdapterPosition(list.getChildAt(i)), ((TextView) v).getText().toString());
            }
            if (!list.canScrollVertically(1)) break;
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new ArrayList<>(rows.values());
    }

    /** Waits until some window shows a text containing `text`. */
    public static boolean shows(String text) {
        return waitFor(() -> texts().contains(text));
    }

    /** The shown view with this id in the newest window that has one. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), id);
            if (v != null) return (V) v;
        }
        throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly `text`, in the newest window that has one. */
    public static TextView withText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView v = withText(roots.get(i), text);
            if (v != null) return v;
        }
        throw new AssertionError("no shown text \"" + text + "\" in:\n" + texts());
    }

    /** Whether the shown text `text` is drawn whole: its first line, as wide as the view leaves it, holds all of it. */
    public static boolean drawnWhole(String text) {
        TextView v = withText(text);
        return v.getLayout() != null && v.getLayout().getLineEnd(0) == text.length()
                && v.getLayout().getLineWidth(0) <= v.getWidth() - v.getTotalPaddingLeft() - v.getTotalPaddingRight();
    }

    private static TextView withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view (or, for a label inside a clickable row, the row) and lets it act. */
    public static void tap(View v) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        assertTrue("nothing to tap at " + v, target.hasOnClickListeners());
        target.performClick();
        settle();
    }

    public static void tap(String text) {
        tap(withText(text));
    }

    public static void tapId(int id) {
        tap(view(id));
    }

    public static void type(int id, String text) {
        EditText edit = view(id);
        edit.setText(text);
    }

    /** A finger dragging dy px down the view (negative: up) and lifting: a list's pull to reload or to load more. */
    public static void drag(View v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        int y = dy > 0 ? 10 : 10 - dy;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, y + dy, 0));
        settle();
    }

    /**
     * Signs the customer with this phone in through the login screen: the phone popup, the SMS
     * code the stand-in issued, then the login.
     */
    public static void signIn(String phone) {
        LoginActivity login = open(LoginActivity.class);
        tapId(R.id.bt_login_phone);
        type(R.id.et_user_name, phone);
        tapId(R.id.bt_send_code);
        assertTrue("no SMS code", waitFor(() -> server.store.lastCode(phone) != null));
        type(R.id.et_password, server.store.lastCode(phone));
        tapId(R.id.bt_login);
        assertTrue("not signed in", waitFor(login::isFinishing));
    }

    /** The signed-in customer as the my tab holds it (its /customer/index), for the screens it opens. */
    public static UserData me() throws Exception {
        return NetKt.load(ConnectApi.class).user().execute().body().getResult();
    }

    /**
     * An order of num of the spec for the signed-in customer of phone, placed through the app's
     * ConnectApi to a new address, set paid (as only a test may), then shipped at once by the
     * time rules, and completed too when done.
     */
    public static Order paidOrder(String phone, String specId, int num, boolean done) throws Exception {
        ConnectApi api = NetKt.load(ConnectApi.class);
        String address = api.newAddress(new RAddressNew("", "张三", phone, "广东省", "深圳市", "南山区", "科技园1号"))
                .execute().body().getResult().getId();
        String no = api.submitOrder(new ROrderConfirm(specId, String.valueOf(num), "", "", "", 0, 0, "", address, ""))
                .execute().body().getResult().getOrderNo();
        JsonObject rules = server.store.data.getAsJsonObject("rules");
        rules.addProperty("shipSeconds", 0);
        rules.addProperty("receiveDays", done ? 0 : 10);
        Order order = Order.of(server.store.user(phone), no);
        order.paid("微信支付");
        Order.of(server.store.user(phone), no);
        return order;
    }
}
