/*
 * Runs the account screens end to end under Robolectric. Each test starts real activities, types
 * into their fields and clicks their views. It then checks the requests and data recorded by
 * StandIn, plus user and favourites state held by MyApp, LikeManager and UserAccountManager.
 * Server answers arrive asynchronously, so after a click a test either idles the main looper or
 * polls with waitFor. The screens a test opens next are built from the intents that next pops off
 * the starting activity's shadow, one per call, in the order they were started. freshStart resets
 * the static flags these flows read, before every test.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.wheelview.BirthdayView;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.ui.SettingActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.utils.DeviceUtils;
import com.velvavio.babylisten.utils.LikeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Req;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab, login, registration, password reset, favourites sync and the
 * profile, each through the app's screens against the server stand-in. The seeded user is
 * tutu / 123456 (phone 13800000001, tutu@kidsradio.example, nickname 兔兔妈妈).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit runs this before every test, so no test sees users, codes, likes or flags left by
     * another test in the same JVM.
     */
    @Before
    public void setUp() {
        freshStart();
    }

    // ---- helpers ----

    /** Before each test (also of AccountRulesTest): the stand-in with nothing stored, the permissions granted as at install, the favourites not yet synced. */
    static void freshStart() {
        // The server is started and then reset, so a reused server instance drops whatever an
        // earlier test stored.
        StandIn.start();
        StandIn.reset();
        FreshApp.grantInstalledPermissions();
        // These are static fields and keep their values across tests. Clearing dataLoaded makes
        // the next login pull favourites again. Setting createTime to now puts each test at the
        // start of the upload window that favouritesSync later leaves by moving createTime back.
        LikeManager.dataLoaded = false;
        LikeManager.createTime = System.currentTimeMillis();
        // Clears the uploading mark so the first onStop in a test is not held back by an earlier
        // test's upload.
        DeviceUtils.likeUploading = false;
    }

    /**
     * Runs the tasks already queued on the main looper, so posted UI work happens before the next
     * assertion. It does not wait for background network replies; waitFor covers those.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup drives create, start, resume and visible, then the controller is dropped. Tests that
     * need later lifecycle steps build and keep the controller themselves.
     */
    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Used to replay an intent that another screen started, so the new activity reads the same
     * extras the app passed.
     */
    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Sets text only and leaves focus alone, so focus-change listeners do not fire.
     * emailRegistration moves focus by hand for that reason.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick returns false when the view has no click listener, so the assert fails on a tap
     * that would do nothing. idle then runs whatever the handler posted.
     */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    /**
     * Works for any TextView subclass, including clickable labels whose text changes, such as the
     * code button's countdown.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the last toast: plain (DialogHelper) or CustomToast's own view. */
    static String toast() {
        // Returns null when no toast has been shown.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast built with plain text reports it here. A toast with its own view yields null or
        // empty text, so the message is read from that view's tv_message instead.
        String s = ShadowToast.getTextOfLatestToast();
        if (s != null && !s.isEmpty()) {
            return s;
        }
        return ((TextView) t.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Resolves through the application's resources, so assertions follow the resource text and not
     * a copy kept in the test.
     */
    static String str(int id) {
        return MyApp.getInstance().getString(id);
    }

    /**
     * The condition is evaluated again and again by StandIn.waitFor until it returns true.
     */
    static void waitFor(Callable<Boolean> c) {
        StandIn.waitFor(c);
    }

    /** The code the stand-in sent to the phone, once the account manager (seen from the screen) holds it too. */
    static String sentCode(final Activity a, String phone) {
        // The code is read from the server store before the wait, so callers must already have
        // waited for the getCode request. The loop then waits until UserAccountManager's
        // verifyCode holds the same value, so the code typed next matches both sides.
        final String code = StandIn.store().code(phone).code;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.equals(UserAccountManager.getInstance(a).verifyCode);
            }
        });
        return code;
    }

    /**
     * Compares against the latest toast only. An older toast with the expected text does not
     * count, and a later toast with other text keeps the loop waiting.
     */
    static void waitToast(final int resId) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return str(resId).equals(toast());
            }
        });
    }

    /**
     * Serves both directions: true after a login flow, false after logout.
     */
    static void waitLogin(final boolean in) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApp.getInstance().isLogin() == in;
            }
        });
    }

    /** Logs in through the login screen. */
    static LoginActivity login(String user, String pwd) {
        // A new LoginActivity is built for each call, and it is returned so callers can check it
        // finished.
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_username_login, user);
        type(a, R.id.et_pwd_login, pwd);
        // click only idles the main looper, while the login reply arrives on another thread, hence
        // waitLogin.
        click(a, R.id.ib_login_login);
        waitLogin(true);
        return a;
    }

    /** Waits until the server got a request of the endpoint with key=value. */
    static void waitForParam(final String api, final String key, final String value) {
        // Every recorded request to the endpoint is rechecked on each poll, so a match anywhere in
        // the list counts, not only the latest. value.equals also keeps a request without the key
        // from matching.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Req r : StandIn.requests(api)) {
                    if (value.equals(r.get(key))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns null when the activity started nothing. Each call consumes one intent, so two calls
     * return two different starts.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Assumes an explicit intent; implicit intents, such as the pick and crop ones below, are
     * checked by action instead.
     */
    static String className(Intent i) {
        return i.getComponent().getClassName();
    }


    // signed out the header invites to log in and the login-only shortcuts refuse; four rows;
    // signed in it shows name and age, a local avatar file wins over the URL, the avatar opens the
    // profile.
    @Test
    public void meTabShowsUserShortcutsAndRows() throws Exception {
        // The controller is kept so pause and resume can later rerun the me tab's refresh after
        // logging in.
        ActivityController<Main3Activity> c = Robolectric.buildActivity(Main3Activity.class).setup();
        Main3Activity main = c.get();
        ((RadioButton) main.findViewById(R.id.rb_personal_center)).performClick();
        idle();
        assertEquals(str(R.string.mine_login_register), text(main, R.id.tv_my3_baby_name));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_my3_baby_age).getVisibility());

        // Signed out, the likes shortcut only toasts login_first and starts no screen, which the
        // null from next confirms.
        click(main, R.id.tv_my3_like);
        assertEquals(str(R.string.login_first), toast());
        assertNull(next(main));
        // The downloads shortcut needs no login and starts a screen at once.
        click(main, R.id.tv_my3_download);
        assertNotNull(next(main));
        click(main, R.id.iv_my3_baby_avatar);
        assertEquals(LoginActivity.class.getName(), className(next(main)));

        // The adapter holds exactly four rows. Row 3 is checked twice: by its name against the
        // same index of mine_list_item, and by its click opening SettingActivity.
        ListView rows = (ListView) main.findViewById(R.id.lv_list_mine);
        assertEquals(4, rows.getAdapter().getCount());
        String[] names = main.getResources().getStringArray(R.array.mine_list_item);
        assertEquals(names[3], ((com.velvavio.babylisten.bean.MineFragmentListItem) rows.getAdapter().getItem(3)).name);
        rows.performItemClick(null, 3, 3);
        assertEquals(SettingActivity.class.getName(), className(next(main)));

        // signed in, with a local avatar file
        login("tutu", "123456");
        // An 8x8 PNG filled with 0xFFFF0000 is written into the app's files directory. The pixel
        // read back from the ImageView matches that colour only if the local file was shown, not
        // the avatar URL.
        File local = new File(main.getFilesDir(), "avatar.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        red.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(local));
        MyApp.getInstance().getUserInfo().setLocalAvatar(local.getAbsolutePath());
        MyApp.getInstance().getUserInfo().setAge("8岁");
        // Pausing and resuming the kept controller makes the tab re-read the user, after the local
        // avatar and age were set just above.
        c.pause().resume();
        idle();
        assertEquals("兔兔妈妈", text(main, R.id.tv_my3_baby_name));
        assertEquals("8岁", text(main, R.id.tv_my3_baby_age));
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_my3_baby_avatar);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // PNG is lossless, so the top-left pixel must equal the fill colour exactly.
        assertEquals(0xFFFF0000, shown.getPixel(0, 0));
        // Signed in, the same avatar opens VIPCenterActivity and the likes shortcut starts a
        // screen instead of toasting.
        click(main, R.id.iv_my3_baby_avatar);
        assertEquals(VIPCenterActivity.class.getName(), className(next(main)));
        click(main, R.id.tv_my3_like);
        assertNotNull(next(main));
    }


    // empty field refused before sending; wrong password refused by the server and said;
    // the right one logs in (MD5 sent), loads favourites and closes the login screen.
    @Test
    public void passwordLogin() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_username_login, "tutu");
        // A password made only of spaces is refused on the device: the count right after the click
        // shows no user/login request was sent.
        type(a, R.id.et_pwd_login, "  ");
        click(a, R.id.ib_login_login);
        assertEquals(0, StandIn.requests("user/login").size());

        type(a, R.id.et_pwd_login, "654321");
        click(a, R.id.ib_login_login);
        // Index 0 is the first user/login request. The blank attempt sent none, so this is the
        // 654321 attempt.
        Req sent = StandIn.waitForRequest("user/login", 0);
        // The password goes out as its MD5 hex. It is lower-cased before comparing, so either hex
        // case from the app passes.
        assertEquals(Store.md5("654321"), sent.get("password").toLowerCase());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(toast());
            }
        });
        assertFalse(MyApp.getInstance().isLogin());
        // After the server refuses, the screen stays open for another try.
        assertFalse(a.isFinishing());

        type(a, R.id.et_pwd_login, "123456");
        click(a, R.id.ib_login_login);
        waitLogin(true);
        // The seeded account comes back as uid 10001, and that uid is what the favourites request
        // sends right after login.
        assertEquals("10001", MyApp.getInstance().getUserInfo().getUID());
        assertEquals("兔兔妈妈", MyApp.getInstance().getUserInfo().getNickName());
        assertEquals("10001", StandIn.waitForRequest("user/requestFavorites", 0).get("uid"));
        assertTrue(a.isFinishing());
        // saved: a new start of the app reads the same user
        MyApp.getInstance().initUserData();
        assertEquals("tutu", MyApp.getInstance().getUserInfo().getUserName());
    }


    // the WeChat button signs in through the share SDK stand-in and user/app_login.
    @Test
    public void wechatLogin() {
        LoginActivity a = start(LoginActivity.class);
        // Index 0 is the first user/app_login request, sent after the share SDK sign-in.
        click(a, R.id.ib_weixin_login);
        Req sent = StandIn.waitForRequest("user/app_login", 0);
        waitLogin(true);
        // The local username is the username sent, prefixed: sending "abc" would store "wx_abc".
        // The saved token must also belong to a user the server store knows.
        assertEquals("wx_" + sent.get("username"), MyApp.getInstance().getUserInfo().getUserName());
        assertNotNull(StandIn.store().userByToken(MyApp.getInstance().getUserInfo().getToken()));
    }


    // the member page opens in MiguReadActivity; the partner success redirect saves the user.
    @Test
    public void partnerLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The partner button starts MiguReadActivity, and the same intent is replayed to build
        // that screen.
        click(login, R.id.ib_youle_login);
        Intent page = next(login);
        assertEquals(MiguReadActivity.class.getName(), className(page));
        MiguReadActivity migu = start(MiguReadActivity.class, page);

        // the member authorises; the back end's fx_login redirects to the success page
        String fxLogin = com.velvavio.babylisten.constants.ApiUrls.resolve(
                "https://cloud.example/baby/api/t32/user/fx_login");
        // The redirect_uri is URL-encoded because it travels inside a query parameter. Two hops
        // are then followed by hand: authorize answers 302 to fx_login, and fx_login answers 302
        // to the partner success page.
        String code = location(StandIn.url("/youle/oauth2/authorize?member=lele&state=s&redirect_uri="
                + URLEncoder.encode(fxLogin, "UTF-8")));
        String success = location(code);
        // The URL itself is the assert message, so a failure shows where the chain actually ended.
        assertTrue(success, success.startsWith("http://www.example/down/partner/success.html?"));

        // The WebView has no id the test knows, so it is found by walking the window's view tree.
        android.webkit.WebView web = findWebView(migu.getWindow().getDecorView());
        // Offering the success URL to the WebViewClient is what the page's navigation would do.
        // The client must return true, and its handling saves the partner user and finishes the
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success));
        waitLogin(true);
        assertEquals("lele", MyApp.getInstance().getUserInfo().getNickName());
        assertEquals("partner_lele", MyApp.getInstance().getUserInfo().getUserName());
        assertNotNull(StandIn.store().userByToken(MyApp.getInstance().getUserInfo().getToken()));
        assertTrue(migu.isFinishing());
    }

    /**
     * Redirects are turned off so each hop can be asserted as exactly 302 and its Location header
     * returned. Any other status fails the test before the header is read.
     */
    private static String location(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String loc = c.getHeaderField("Location");
        c.disconnect();
        return loc;
    }

    /**
     * Depth-first over the view tree; returns the first WebView found, or null when there is none.
     */
    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }


    // code type 1 (the button counts down), local checks, m_register, logged in, screens closed.
    @Test
    public void phoneRegistration() {
        final PhoneReqisterActivity a = start(PhoneReqisterActivity.class);
        type(a, R.id.et_phone_phone_register, "13912345678");
        // Registration asks for code type 1.
        click(a, R.id.tv_getvericode_phone_register);
        Req sent = StandIn.waitForRequest("user/getCode", 0);
        assertEquals("1", sent.get("type"));
        // The wait is on the button label turning into its countdown, which shows the screen
        // handled the server's reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.tv_getvericode_phone_register).startsWith("已发送(");
            }
        });
        // The code read from the store is valid, so the next refusal can only come from the
        // mismatched confirmation.
        String code = StandIn.store().code("13912345678").code;

        type(a, R.id.et_vericode_phone_register, code);
        type(a, R.id.et_pwd_phone_register, "abc123");
        // abc123 against abc124 is refused on the device with twice_pwd_disagree, and no
        // m_register request is sent.
        type(a, R.id.et_pwd_ensure_phone_register, "abc124");
        click(a, R.id.tv_register_phone_register);
        assertEquals(str(R.string.twice_pwd_disagree), toast());
        assertEquals(0, StandIn.requests("user/m_register").size());

        type(a, R.id.et_vericode_phone_register, code);
        type(a, R.id.et_pwd_phone_register, "abc123");
        type(a, R.id.et_pwd_ensure_phone_register, "abc123");
        click(a, R.id.tv_register_phone_register);
        // m_register carries the password's MD5, the same as login.
        assertEquals(Store.md5("abc123"), StandIn.waitForRequest("user/m_register", 0).get("password").toLowerCase());
        waitLogin(true);
        // Phone registration uses the phone number as both username and nickname.
        assertEquals("13912345678", MyApp.getInstance().getUserInfo().getUserName());
        assertEquals("13912345678", MyApp.getInstance().getUserInfo().getNickName());
        assertTrue(a.isFinishing());
        assertNotNull(StandIn.store().userByName("13912345678"));
    }


    // leaving the name and email fields asks isUsernameExist / isEmailExist; a taken name
    // blocks, a free one registers and logs in.
    @Test
    public void emailRegistration() {
        EmailRegisterActivity a = start(EmailRegisterActivity.class);
        EditText name = (EditText) a.findViewById(R.id.et_username_email_register);
        EditText email = (EditText) a.findViewById(R.id.et_email_email_register);
        EditText pwd = (EditText) a.findViewById(R.id.et_pwd_email_register);
        // one field at a time: each check goes out before the next focus change
        name.setText("tutu");
        name.requestFocus();
        email.requestFocus();
        waitForParam("user/isUsernameExist", "username", "tutu");
        waitToast(R.string.username_exist);

        // With the name flagged as taken, the register click sends nothing, even with email and
        // both passwords filled.
        email.setText("kid@home.example");
        type(a, R.id.et_pwd_email_register, "abc123");
        type(a, R.id.et_pwd_ensure_email_register, "abc123");
        click(a, R.id.tv_register_email_register);
        assertEquals(0, StandIn.requests("user/register").size());

        // Focusing name takes focus from email, sending isEmailExist. Focusing pwd then takes it
        // from name, sending isUsernameExist for kidkid.
        name.setText("kidkid");
        name.requestFocus();
        waitForParam("user/isEmailExist", "email", "kid@home.example");
        pwd.requestFocus();
        waitForParam("user/isUsernameExist", "username", "kidkid");
        final EmailRegisterActivity ea = a;
        // The "free" answers arrive asynchronously. The loop clicks register on every pass, and
        // clicks made while a flag is still set send nothing, until one request appears.
        waitFor(new Callable<Boolean>() { // the "free" answers clear the flags; then register goes out
            public Boolean call() {
                ea.findViewById(R.id.tv_register_email_register).performClick();
                return StandIn.requests("user/register").size() > 0;
            }
        });
        Req sent = StandIn.lastRequest("user/register");
        assertEquals("kid@home.example", sent.get("email"));
        waitLogin(true);
        // Email registration gives the chosen name as both username and nickname.
        assertEquals("kidkid", MyApp.getInstance().getUserInfo().getUserName());
        assertEquals("kidkid", MyApp.getInstance().getUserInfo().getNickName());
        assertTrue(a.isFinishing());
    }


    // code type 2, verifyCode, ResetPwdActivity, reset_pwd; the new password logs in.
    @Test
    public void resetPasswordByPhone() {
        FindPwdActivity a = start(FindPwdActivity.class);
        type(a, R.id.et_phone_find_pwd, "13800000001");
        click(a, R.id.tv_getvericode_find_pwd);
        // Password reset asks for code type 2, against registration's type 1.
        assertEquals("2", StandIn.waitForRequest("user/getCode", 0).get("type"));
        String code = sentCode(a, "13800000001");
        type(a, R.id.et_vericode_find_pwd, code);
        click(a, R.id.tv_verify_find_pwd);
        StandIn.waitForRequest("user/verifyCode", 0);
        final FindPwdActivity fa = a;
        // peekNextStartedActivity looks without consuming, so next below still returns the
        // ResetPwdActivity intent that the verifyCode reply triggers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(fa).peekNextStartedActivity() != null;
            }
        });
        Intent reset = next(a);
        assertEquals(ResetPwdActivity.class.getName(), className(reset));
        // The phone travels as the "phone" extra, so ResetPwdActivity knows which account to
        // reset.
        assertEquals("13800000001", reset.getStringExtra("phone"));

        ResetPwdActivity r = start(ResetPwdActivity.class, reset);
        type(r, R.id.et_pwd_reset_pwd, "new789");
        type(r, R.id.et_pwd_ensure_reset_pwd, "new789");
        click(r, R.id.tv_sure_reset_pwd);
        StandIn.waitForRequest("user/reset_pwd", 0);
        waitToast(R.string.reset_pwd_success);

        // Logging in with new789 shows that the server stored the new password for the same uid.
        login("tutu", "new789");
        assertEquals("10001", MyApp.getInstance().getUserInfo().getUID());
    }


    // a malformed address is refused locally; a registered one gets the reset mail.
    @Test
    public void resetPasswordByEmail() {
        FindPwdUseEmailActivity a = start(FindPwdUseEmailActivity.class);
        // An address without @ is refused on the device with email_format_error, and no
        // isEmailExist request is sent.
        type(a, R.id.et_email_find_pwd, "tutu-at-home");
        click(a, R.id.tv_verify_find_pwd);
        assertEquals(str(R.string.email_format_error), toast());
        assertEquals(0, StandIn.requests("user/isEmailExist").size());

        type(a, R.id.et_email_find_pwd, "tutu@kidsradio.example");
        click(a, R.id.tv_verify_find_pwd);
        StandIn.waitForRequest("user/sendMail", 0);
        // The dialog appears only after the server replies, so the wait is on it showing, not
        // merely existing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Exactly one mail is recorded, addressed to uid 10001 as the owner of that address.
        assertEquals(1, StandIn.store().mails().size());
        assertEquals("10001", StandIn.store().mails().get(0).uid);
    }


    // at login the cloud likes fill the local table; a screen's onStop posts the local likes
    // (receiveFavorites) and not again within 12 hours.
    @Test
    public void favouritesSync() {
        // The first track of the first catalogue album is placed in user 10001's server likes
        // before login, so the cloud holds exactly one like.
        int track = StandIn.catalogue().albums.get(0).tracks.get(0).id;
        StandIn.store().likes("10001").audio.add(track);

        // The controller is kept so the login screen's own stop can be driven.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), R.id.et_username_login, "tutu");
        type(c.get(), R.id.et_pwd_login, "123456");
        click(c.get(), R.id.ib_login_login);
        waitLogin(true);
        StandIn.waitForRequest("user/requestFavorites", 0);
        final LikeManager likes = LikeManager.getInstance(c.get());
        // The local table fills only after the requestFavorites reply, so the wait is for exactly
        // one row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<DBLikeAudioBean> l = likes.getAudioLikes();
                return l != null && l.size() == 1;
            }
        });
        assertEquals(track, likes.getAudioLikes().get(0).id);
        assertEquals("10001", likes.getAudioLikes().get(0).uid);

        // Stopping the login screen posts the local likes. With one like, music is its id as a
        // string: id 7 would be sent as "7".
        c.pause().stop();
        Req up = StandIn.waitForRequest("user/receiveFavorites", 0);
        assertEquals(String.valueOf(track), up.get("music"));
        // dataLoaded turning true marks that upload as done; the next stop depends on it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LikeManager.dataLoaded;
            }
        });
        // the main screen (its resume clears the uploading mark) stops again within 12 hours
        ActivityController<Main3Activity> m = Robolectric.buildActivity(Main3Activity.class).setup();
        // This stop falls inside 12 hours of createTime, so the receiveFavorites count stays at 1.
        m.pause().stop();
        idle();
        assertEquals(1, StandIn.requests("user/receiveFavorites").size());
        // on a second phone the table is empty and the login marks the likes dirty: the stop posts no
        // likes, and the cloud keeps its own
        MyApp.getInstance().getLikeAudioDao().removeLikeAudios(likes.getAudioLikes());
        LikeManager.dataLoaded = false;
        // restart and resume come first so the resume clears the uploading mark. The stop then
        // posts a second request, index 1, with an empty music value.
        m.restart().resume().pause().stop();
        assertEquals("", StandIn.waitForRequest("user/receiveFavorites", 1).get("music"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LikeManager.dataLoaded;
            }
        });
        // The track is still in the cloud after that empty post, so an empty upload does not wipe
        // the server's likes.
        assertTrue(StandIn.store().likes("10001").audio.contains(track));
        // twelve hours later the next stop posts again
        LikeManager.createTime = System.currentTimeMillis() - 13 * 3600 * 1000L;
        m.restart().resume().pause().stop();
        StandIn.waitForRequest("user/receiveFavorites", 2);
    }


    // the profile shows what the server holds; sex, nickname, birthday, region, avatar and
    // logout go to the server, the local user and the me tab.
    @Test
    public void profileEditsAndLogout() throws Exception {
        login("tutu", "123456");
        // Opening the profile sends getUserInfo, and the fields fill only when its reply arrives.
        final VIPCenterActivity v = start(VIPCenterActivity.class);
        StandIn.waitForRequest("user/getUserInfo", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "兔兔妈妈".equals(text(v, R.id.tv_nickname));
            }
        });
        // Just showing the server's data sends no modifyUserInfo.
        assertTrue(((RadioButton) v.findViewById(R.id.rb_girl)).isChecked());
        assertEquals("浙江 杭州", text(v, R.id.tv_region));
        assertEquals(0, StandIn.requests("user/modifyUserInfo").size());

        // u is the server-side user record, so the waits below read the server's fields directly.
        final Store.User u = StandIn.store().user("10001");
        // sex
        ((RadioButton) v.findViewById(R.id.rb_boy)).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(u.sex);
            }
        });
        // nickname, returned by ModifyNickNameActivity
        click(v, R.id.ll_nickname);
        // The screen's result intent is handed back with receiveResult, as the system would
        // deliver it to the profile. Without that step the profile never sees the new nickname.
        Intent nick = next(v);
        ModifyNickNameActivity n = start(ModifyNickNameActivity.class, nick);
        type(n, R.id.et_nickname, "乐乐");
        // mHv is the header view; its right button saves the nickname and finishes the screen.
        n.mHv.findViewById(R.id.tv_header_right).performClick();
        assertTrue(n.isFinishing());
        shadowOf(v).receiveResult(nick, Activity.RESULT_OK, shadowOf(n).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "乐乐".equals(text(v, R.id.tv_nickname)) && "乐乐".equals(u.nickname);
            }
        });
        assertEquals("乐乐", MyApp.getInstance().getUserInfo().getNickName());
        // birthday through the wheel dialog
        click(v, R.id.ll_birth);
        Dialog birth = ShadowDialog.getLatestDialog();
        // The BirthdayView's children 0, 1 and 2 are the pickers set to 2016, 3 and 5.
        BirthdayView bv = (BirthdayView) birth.findViewById(R.id.birthview);
        ((NumberPicker) bv.getChildAt(0)).setValue(2016);
        ((NumberPicker) bv.getChildAt(1)).setValue(3);
        ((NumberPicker) bv.getChildAt(2)).setValue(5);
        assertTrue(birth.findViewById(R.id.btn_complete_birthday).performClick());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Month and day are zero-padded: 3 and 5 appear as 03 and 05.
                return "2016年03月05日".equals(text(v, R.id.tv_birth));
            }
        });
        assertEquals("2016年03月05日", u.birthday);
        // The age derived from the birthday depends on today's date, so only its unit suffix is
        // checked, either one of the two.
        assertTrue(MyApp.getInstance().getUserInfo().getAge().endsWith("个月") || MyApp.getInstance().getUserInfo().getAge().endsWith("岁"));
        // region
        click(v, R.id.ll_region);
        Dialog region = ShadowDialog.getLatestDialog();
        // Confirming without moving the wheels takes the dialog's first selection, which both the
        // server city and the label must then show.
        assertTrue(region.findViewById(R.id.btn_complete_region).performClick());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "北京市 东城区".equals(u.city) && "北京市 东城区".equals(text(v, R.id.tv_region));
            }
        });
        // bind WeChat: authorised through the share SDK stand-in, stored as the wechat field
        assertEquals(str(R.string.vip_center_not_bound), text(v, R.id.tv_weixin));
        // The not-bound label is replaced by the stored wechat value, which must be non-empty on
        // the server.
        click(v, R.id.ll_weixin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !u.wechat.isEmpty() && u.wechat.equals(text(v, R.id.tv_weixin));
            }
        });
        // avatar: gallery, crop, multipart upload. A picture in Robolectric's media provider stands
        // for the gallery's (its MediaStore can't scan the camera's file:// output).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Inserting a row into the media provider yields a content URI whose DATA column names a
        // file path. That path's parent directory is created so the picked image has somewhere to
        // exist.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "1.jpg");
        Uri picked = v.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = v.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        File picture = new File(row.getString(0));
        row.close();
        picture.getParentFile().mkdirs();
        // tv_take_picture leads to the gallery pick intent, checked by its ACTION_PICK action.
        click(v, R.id.ll_change_avatar);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick());
        idle();
        Intent pick = next(v);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the picked URI makes the screen start the crop intent on that image as a file
        // URI.
        shadowOf(v).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next(v);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF00FF00);
        // The cropped bitmap comes back in the "data" extra. The screen saves it locally and
        // uploads it through user/modifyAvatar with the user's token.
        shadowOf(v).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return u.avatar != null && MyApp.getInstance().getUserInfo().getLocalAvatar() != null
                        && !MyApp.getInstance().getUserInfo().getLocalAvatar().isEmpty();
            }
        });
        assertTrue(new File(MyApp.getInstance().getUserInfo().getLocalAvatar()).exists());
        // The server names the stored avatar by uid, so its URL contains /files/avatar/10001-.
        assertTrue(MyApp.getInstance().getUserInfo().getAvatar().contains("/files/avatar/10001-"));
        assertEquals(MyApp.getInstance().getUserInfo().getToken(), StandIn.lastRequest("user/modifyAvatar").get("token"));

        // logout
        click(v, R.id.ib_logout);
        StandIn.waitForRequest("user/logout", 0);
        waitLogin(false);
        assertTrue(v.isFinishing());
        MyApp.getInstance().initUserData();
        assertFalse(MyApp.getInstance().getUserInfo().isLogined());
    }
}
