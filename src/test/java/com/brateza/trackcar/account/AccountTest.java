/*
 * Drives the account screens under Robolectric against the in-process BackendServer. Each test
 * checks both what the screen shows (error text, toast, next activity) and what the server's Store
 * holds (password hash, tokens). Static helpers build an activity, type into its fields, click
 * past ButterKnife's gate and wait on the main looper for replies that arrive on HTTP threads.
 * Each test uses its own phone numbers, so the server's one-code-a-minute limit and users left by
 * other tests don't interfere. The 138 numbers are users already in the store. Every Store access
 * is wrapped in synchronized(store).
 */
package com.brateza.trackcar.account;

import static com.brateza.trackcar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.FindPasswordActivity;
import com.brateza.trackcar.activity.LoginAcitvity;
import com.brateza.trackcar.activity.ModifyPasswordActivity;
import com.brateza.trackcar.activity.RegisterActivity;
import com.brateza.trackcar.activity.SettingActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.service.LongRunningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The account screens against the backend stand-in: register, log in, passwords, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** The stand-in sends one code per phone a minute. */
    static final String TOO_SOON = "验证码发送过于频繁，请稍后再试";

    @Before
    public void setUp() {
        // Called before every test so library statics from the previous test's application are
        // cleared.
        TestSupport.server();
    }

    static <T extends Activity> T start(Class<T> cls) {
        // Builds the activity with no intent extras and runs it through setup().
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * setText fires the screen's text watchers. That is how the phone formatting and the sign-in
     * button's enabled state get updated.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** ButterKnife lets one click through per main-looper pass. */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void toastIs(String text) {
        // The toast follows a server reply, so this polls instead of reading once. waitFor fails
        // after 10 s.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Store.User user(String phone) {
        // The server's threads can change users while the test reads them.
        synchronized (TestSupport.store()) {
            return TestSupport.store().user(phone);
        }
    }

    /** A user of this test's own, stored as register would. */
    static Store.User newUser(String phone, String password) {
        Store s = TestSupport.store();
        synchronized (s) {
            Store.User u = new Store.User();
            // Gives a fresh id. The password is stored as the md5Capital hash, the same form the
            // registration test finds on the server.
            u.userId = String.valueOf(s.nextId());
            u.userName = phone;
            u.password = Util.md5Capital(password);
            s.addUser(u);
            return u;
        }
    }

    static void assertStarted(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    static LoginAcitvity login(String phone, String password) {
        LoginAcitvity login = start(LoginAcitvity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        // Asserting this here makes a refused input fail at once instead of timing out below.
        assertTrue(login.findViewById(R.id.btn_signin).isEnabled());
        click(login, R.id.btn_signin);
        // Either outcome ends the wait: success finishes the screen and a refusal shows error_msg.
        // Callers then check which one happened.
        waitFor(() -> login.isFinishing() || login.findViewById(R.id.error_msg).getVisibility() == View.VISIBLE);
        return login;
    }

    @Test
    public void registerWithTheCodeFromTheServer() {
        String phone = "13903000001";
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.reg_phone, phone);
        // The field formats the number into 3-4-4 groups as it is typed.
        assertEquals("139 0300 0001", text(reg, R.id.reg_phone));
        assertTrue(reg.findViewById(R.id.btn_captcha).isEnabled());
        click(reg, R.id.btn_captcha);
        toastIs(str(R.string.vcode_send_tip_str));
        // The code the server issued for this phone.
        type(reg, R.id.req_code, TestSupport.server().lastCode(phone));
        type(reg, R.id.reg_pass, "secret123");
        type(reg, R.id.reg_repwd, "secret123");
        click(reg, R.id.query_register_btn);
        waitFor(reg::isFinishing);
        assertEquals(str(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertStarted(reg, LoginAcitvity.class);
        // The server stores the hash, not the plain password.
        assertEquals(Util.md5Capital("secret123"), user(phone).password);
    }

    @Test
    public void registerRefusals() {
        // Refused on screen, before any request: a malformed phone, a short password.
        RegisterActivity reg = start(RegisterActivity.class);
        // This number fails the phone check, so the code button stays off and submitting shows the
        // phone error.
        type(reg, R.id.reg_phone, "12345678901");
        assertFalse(reg.findViewById(R.id.btn_captcha).isEnabled());
        type(reg, R.id.req_code, "123456");
        type(reg, R.id.reg_pass, "secret123");
        type(reg, R.id.reg_repwd, "secret123");
        click(reg, R.id.query_register_btn);
        assertEquals(str(R.string.phone_type_str), text(reg, R.id.register_err_msg));
        type(reg, R.id.reg_phone, "13903000002");
        type(reg, R.id.reg_pass, "short");
        type(reg, R.id.reg_repwd, "short");
        click(reg, R.id.query_register_btn);
        assertEquals(str(R.string.register_pwd_err_str), text(reg, R.id.register_err_msg));
        // No user was created, since neither refusal sent a request.
        assertNull(user("13903000002"));

        // A wrong code: the server's message.
        click(reg, R.id.btn_captcha);
        toastIs(str(R.string.vcode_send_tip_str));
        // Appending a digit makes the code wrong.
        type(reg, R.id.req_code, TestSupport.server().lastCode("13903000002") + "9");
        type(reg, R.id.reg_pass, "secret123");
        type(reg, R.id.reg_repwd, "secret123");
        click(reg, R.id.query_register_btn);
        // The server's message is shown as it was sent.
        waitFor(() -> "验证码错误".equals(text(reg, R.id.register_err_msg)));
        assertNull(user("13903000002"));

        // A code the server does not send (a second one within the minute): no "code sent".
        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.reg_phone, "13903000002");
        click(again, R.id.btn_captcha);
        toastIs(TOO_SOON);

        // A taken phone: the choice to log in or find the password.
        type(reg, R.id.reg_phone, "13800000001");
        click(reg, R.id.query_register_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Choosing the dialog's submit button leads to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertStarted(reg, LoginAcitvity.class);
        // The existing user's password is left as it was.
        assertEquals(Util.md5Capital("track1234"), user("13800000001").password);
    }

    @Test
    public void logIn() {
        String phone = "13903000010";
        Store.User u = newUser(phone, "secret123");
        LoginAcitvity login = login(phone, "secret123");
        assertTrue(login.isFinishing());
        // The login screen returns RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = Prefers.getString(Prefers.USER_TOKEN);
        synchronized (TestSupport.store()) {
            assertEquals(phone, TestSupport.store().byToken(token).userName);
        }
        assertEquals(phone, Prefers.getString(Prefers.PREF_USERNAME));
        assertEquals(u.userId, Prefers.getString(Prefers.PREF_USERID));
        // A successful login also starts LongRunningService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), service.getComponent().getClassName());
        // The device sign reaches the server after the login, so this waits for it.
        waitFor(() -> u.deviceSign != null && u.deviceSign.startsWith("androidId:"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String phone = "13903000011";
        newUser(phone, "secret123");
        // Blanks the token first, so the isLogin check below reflects only this failed attempt.
        Prefers.putString(Prefers.USER_TOKEN, "");
        LoginAcitvity login = login(phone, "secret999");
        assertEquals("密码错误", text(login, R.id.error_msg));
        assertFalse(login.isFinishing());
        assertFalse(Util.isLogin());
        // A phone with no account gets the server's message in the same field.
        login = login("13903000012", "secret123");
        assertEquals("该手机号未注册", text(login, R.id.error_msg));

        // Refused on screen: a short password or a malformed phone leaves sign-in off.
        type(login, R.id.login_password, "secret");
        // Six characters are too few, while the nine of "secret123" enable the button.
        assertFalse(login.findViewById(R.id.btn_signin).isEnabled());
        type(login, R.id.login_password, "secret123");
        type(login, R.id.login_phone, "12345678901");
        assertFalse(login.findViewById(R.id.btn_signin).isEnabled());
    }

    @Test
    public void findPassword() {
        String phone = "13903000020";
        newUser(phone, "oldpass12");
        // Logs in first so the test can check that the old token is revoked.
        TestSupport.login(phone);
        String oldToken = Prefers.getString(Prefers.USER_TOKEN);
        FindPasswordActivity find = start(FindPasswordActivity.class);
        type(find, R.id.find_passwd_phone, phone);
        click(find, R.id.find_passwd_captcha_btn);
        toastIs(str(R.string.vcode_send_tip_str));
        type(find, R.id.find_passwd_code, TestSupport.server().lastCode(phone));
        type(find, R.id.find_passwd_pass, "newpass12");
        type(find, R.id.find_passwd_repass, "newpass12");
        click(find, R.id.find_passwd_submit_btm);
        waitFor(find::isFinishing);
        assertEquals(str(R.string.find_passwd_success), ShadowToast.getTextOfLatestToast());
        assertStarted(find, LoginAcitvity.class);
        assertEquals(Util.md5Capital("newpass12"), user(phone).password);
        synchronized (TestSupport.store()) {
            // Resetting the password drops the tokens issued before it.
            assertNull(TestSupport.store().byToken(oldToken));
        }
        // Asking again for the same phone within the minute is refused.
        FindPasswordActivity again = start(FindPasswordActivity.class);
        type(again, R.id.find_passwd_phone, phone);
        click(again, R.id.find_passwd_captcha_btn);
        toastIs(TOO_SOON);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        String phone = "13903000030";
        newUser(phone, "oldpass12");
        TestSupport.login(phone);
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.modify_passwd_old_pass, "wrongold1");
        type(modify, R.id.modify_passwd_new_pass, "newpass12");
        type(modify, R.id.modify_passwd_rep_new_pass, "newpass12");
        click(modify, R.id.modify_passwd_submit_btn);
        // A wrong old password shows the server's message and leaves the screen open.
        waitFor(() -> "原密码错误".equals(text(modify, R.id.modify_passwd_err_msg)));
        type(modify, R.id.modify_passwd_old_pass, "oldpass12");
        click(modify, R.id.modify_passwd_submit_btn);
        waitFor(modify::isFinishing);
        assertEquals(str(R.string.modify_passwd_success), ShadowToast.getTextOfLatestToast());
        // A changed password logs the user out locally.
        assertFalse(Util.isLogin());
        assertStarted(modify, LoginAcitvity.class);

        assertTrue(login(phone, "newpass12").isFinishing());
        assertTrue(Util.isLogin());

        // A token the server no longer knows: logged out and sent to log in.
        Prefers.putString(Prefers.USER_TOKEN, "stale");
        ModifyPasswordActivity stale = start(ModifyPasswordActivity.class);
        type(stale, R.id.modify_passwd_old_pass, "newpass12");
        type(stale, R.id.modify_passwd_new_pass, "newpass34");
        type(stale, R.id.modify_passwd_rep_new_pass, "newpass34");
        click(stale, R.id.modify_passwd_submit_btn);
        waitFor(stale::isFinishing);
        assertFalse(Util.isLogin());
        assertStarted(stale, LoginAcitvity.class);
        // The rejected request left the password unchanged.
        assertEquals(Util.md5Capital("newpass12"), user(phone).password);
    }

    @Test
    public void logoutBlanksTheUserKeys() {
        TestSupport.login("13800000002");
        // Fills these keys first, so the test shows that logout blanks them and not that they were
        // never set.
        Prefers.putString(Prefers.PREF_PASSWORD, Util.md5Capital("track5678"));
        Prefers.putString(Prefers.PREF_USERAVATER, "a.png");
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("1.0.13", text(setting, R.id.tv_version_name));
        assertEquals("版本号：10009", text(setting, R.id.tv_version_code));
        click(setting, R.id.now_logout_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's click.
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : new String[] {Prefers.USER_TOKEN, Prefers.PREF_USERNAME, Prefers.PREF_USERID,
                Prefers.PREF_PASSWORD, Prefers.PREF_USERAVATER}) {
            // Each key is set to "", not removed, and its name is the message if the check fails.
            assertEquals(key, "", Prefers.getString(key));
        }
        assertEquals(str(R.string.logout_success_str), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
    }
}
