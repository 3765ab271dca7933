package com.first.chujiayoupin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    }

    /** Idles the main looper (and lets the network threads run) until done, for up to ~8 s. */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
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
}
