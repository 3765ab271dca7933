/*
 * Drives the phone login against the test server through the shared base's helpers. One test only
 * checks that signIn moves the app's login state from logged out to logged in. The other walks the
 * login screen by hand and enters a code that differs from the one the server recorded, then
 * expects the screen and the logged-out state to stay.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.main.login.LoginActivity;
import com.first.chujiayoupin.module.main.login.LoginStateKt;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The phone login with the SMS code the stand-in issued; a wrong code is refused. */
public class LoginTest extends JobTestBase {

    @Test
    public void phoneAndSmsCodeSignIn() {
        assertFalse(LoginStateKt.isLogin(RuntimeEnvironment.getApplication()));
        signIn("13800000001");
        assertTrue(LoginStateKt.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aWrongCodeLeavesTheScreenOpen() {
        LoginActivity login = open(LoginActivity.class);
        tapId(R.id.bt_login_phone);
        type(R.id.et_user_name, "13800000002");
        tapId(R.id.bt_send_code);
        // The code is sent in the background, so wait until the server has a code recorded for
        // this number before reading it.
        assertTrue(waitFor(() -> server.store.lastCode("13800000002") != null));
        // Always types a code other than the issued one: if the server issued 000000 the test
        // types 111111, and for any other code it types 000000.
        type(R.id.et_password, "000000".equals(server.store.lastCode("13800000002")) ? "111111" : "000000");
        tapId(R.id.bt_login);
        // Let the login request finish so the checks below see its outcome rather than a pending
        // call.
        settle();
        assertFalse(login.isFinishing());
        assertFalse(LoginStateKt.isLogin(RuntimeEnvironment.getApplication()));
    }
}
