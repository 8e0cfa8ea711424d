package com.velvavio.babylisten.ui.user;

import android.content.Intent;
import android.os.Looper;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.Store;

import static com.velvavio.babylisten.ui.user.AccountJobsTest.click;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.freshStart;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.login;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.next;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.sentCode;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.start;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.str;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.text;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.toast;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.type;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.waitFor;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.waitForParam;
import static com.velvavio.babylisten.ui.user.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local checks of the account screens and the branches the account jobs rest on: verification code and
 * password rules, the weighted user name length, the expired token, binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        freshStart();
    }

    // A wrong code, a short or non-alphanumeric password are refused before m_register is sent,
    // each clearing only the fields it rejected.
    @Test
    public void phoneRegistrationLocalChecks() {
        final PhoneReqisterActivity a = start(PhoneReqisterActivity.class);
        type(a, R.id.et_phone_phone_register, "13912345678");
        click(a, R.id.tv_getvericode_phone_register);
        StandIn.waitForRequest("user/getCode", 0);
        String code = sentCode(a, "13912345678");
        String wrong = code.equals("000000") ? "111111" : "000000";

        fill(a, wrong, "abc123", "abc123");
        click(a, R.id.tv_register_phone_register);
        assertEquals(str(R.string.verity_code_error), toast());
        assertEquals("", text(a, R.id.et_vericode_phone_register));
        assertEquals("abc123", text(a, R.id.et_pwd_phone_register));

        fill(a, code, "abc12", "abc12");
        click(a, R.id.tv_register_phone_register);
        assertEquals(str(R.string.pwd_illegal), toast());
        assertEquals("", text(a, R.id.et_pwd_phone_register));

        fill(a, code, "abc_123", "abc_123");
        click(a, R.id.tv_register_phone_register);
        assertEquals(str(R.string.pwd_illegal), toast());

        type(a, R.id.et_phone_phone_register, "12345");
        fill(a, code, "abc123", "abc123");
        click(a, R.id.tv_register_phone_register);
        assertEquals(str(R.string.phone_format_error), toast());
        assertEquals(0, StandIn.requests("user/m_register").size());
    }

    private static void fill(PhoneReqisterActivity a, String code, String pwd, String again) {
        type(a, R.id.et_vericode_phone_register, code);
        type(a, R.id.et_pwd_phone_register, pwd);
        type(a, R.id.et_pwd_ensure_phone_register, again);
    }

    // A Chinese character counts two: one letter is too short, one character passes the length
    // check (and stops at the e-mail), ten characters are too long.
    @Test
    public void emailRegistrationWeightedNameLength() {
        EmailRegisterActivity a = start(EmailRegisterActivity.class);
        type(a, R.id.et_email_email_register, "not-an-email");
        type(a, R.id.et_pwd_email_register, "abc123");
        type(a, R.id.et_pwd_ensure_email_register, "abc123");

        type(a, R.id.et_username_email_register, "a");
        click(a, R.id.tv_register_email_register);
        assertEquals(str(R.string.username_atleast_2), toast());

        type(a, R.id.et_username_email_register, "宝");
        click(a, R.id.tv_register_email_register);
        assertEquals(str(R.string.email_format_error), toast());
        assertEquals("", text(a, R.id.et_email_email_register));

        type(a, R.id.et_email_email_register, "not-an-email");
        type(a, R.id.et_username_email_register, "宝宝宝宝宝宝宝宝宝宝");
        click(a, R.id.tv_register_email_register);
        assertEquals(str(R.string.username_atmost_18), toast());
        assertEquals(0, StandIn.requests("user/register").size());
    }

    // A taken name found on an earlier register screen doesn't block a free one on the next.
    @Test
    public void emailRegistrationForgetsAnEarlierScreensCheck() {
        EmailRegisterActivity a = start(EmailRegisterActivity.class);
        type(a, R.id.et_username_email_register, "tutu");
        a.findViewById(R.id.et_username_email_register).requestFocus();
        a.findViewById(R.id.et_email_email_register).requestFocus();
        waitForParam("user/isUsernameExist", "username", "tutu");
        waitToast(R.string.username_exist);
        a.finish();

        EmailRegisterActivity b = start(EmailRegisterActivity.class);
        type(b, R.id.et_username_email_register, "kidkid");
        type(b, R.id.et_email_email_register, "kid@home.example");
        type(b, R.id.et_pwd_email_register, "abc123");
        type(b, R.id.et_pwd_ensure_email_register, "abc123");
        click(b, R.id.tv_register_email_register);
        assertEquals("kidkid", StandIn.waitForRequest("user/register", 0).get("username"));
    }

    // The partner success page's pairs are matched by key: a name holding another key's letters
    // ("guido" holds "uid") leaves the uid and token as sent.
    @Test
    public void partnerPairsMatchByKey() {
        UserAccountManager.getInstance(start(LoginActivity.class))
                .saveUserInfoFromString("token=t-10002&uid=10002&username=partner_guido&nickname=guido");
        assertEquals("10002", MyApp.getInstance().getUserInfo().getUID());
        assertEquals("t-10002", MyApp.getInstance().getUserInfo().getToken());
        assertEquals("partner_guido", MyApp.getInstance().getUserInfo().getUserName());
    }

    // getUserInfo answering ret "3" clears the saved and the in-memory user; the login screen
    // opens 1.5 s later.
    @Test
    public void expiredTokenClearsUserAndOpensLogin() {
        login("tutu", "123456");
        MyApp.getInstance().getUserInfo().token = "expired-token";
        VIPCenterActivity v = start(VIPCenterActivity.class);
        StandIn.waitForRequest("user/getUserInfo", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MyApp.getInstance().isLogin();
            }
        });
        assertEquals("", MyApp.getInstance().getUserPrefs().loadUser().token);
        assertNull(next(v));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent login = next(v);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // Binding a phone: code type 3, a wrong code is refused locally, the right one binds the
    // number on the server; signed in with the account's password (not WeChat), the screen just closes.
    @Test
    public void bindPhone() {
        login("tutu", "123456");
        final BindPhoneActivity b = start(BindPhoneActivity.class);
        type(b, R.id.et_phone_find_pwd, "13700000007");
        click(b, R.id.tv_getvericode_find_pwd);
        assertEquals("3", StandIn.waitForRequest("user/getCode", 0).get("type"));
        String code = sentCode(b, "13700000007");
        type(b, R.id.et_vericode_find_pwd, code.equals("000000") ? "111111" : "000000");
        click(b, R.id.tv_verify_find_pwd);
        assertEquals(str(R.string.verity_code_error), toast());
        assertEquals(0, StandIn.requests("user/bindVerifyCode").size());

        type(b, R.id.et_vericode_find_pwd, code);
        click(b, R.id.tv_verify_find_pwd);
        StandIn.waitForRequest("user/bindVerifyCode", 0);
        final Store.User u = StandIn.store().user("10001");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return b.isFinishing();
            }
        });
        assertEquals("13700000007", u.mobile);
        assertNull(next(b));
        assertFalse(MyApp.getInstance().getUserInfo().getToken().isEmpty());
    }
}
