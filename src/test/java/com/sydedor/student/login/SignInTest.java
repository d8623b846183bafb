/*
 * Robolectric tests of sign-in against a local AppServer: phone login with the code the server
 * recorded, a wrong code, a remembered login going straight to the main screen, and WeChat login
 * driven by a hand-built auth response. setUp starts the server, registers a release and grants
 * the runtime permissions up front, so no permission request holds up a flow. typeCode and
 * waitForNext are the shared steps: one polls the server for the sent code, the other polls the
 * started-activity queue.
 */
package com.sydedor.student.login;

import static com.sydedor.student.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.common.Constants;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.util.wx.WxLoginHelper;
import com.sydedor.student.widget.activity.BindActivity;
import com.sydedor.student.widget.activity.LoginActivity;
import com.sydedor.student.widget.activity.MainActivity;
import com.sydedor.student.widget.activity.UserInfoActivity;
import com.sydedor.student.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        mServer.release("1.0.0", 2);
        // Granting these before any screen opens lets screens that check them continue without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * peek leaves the intent queued, so the caller can still take it with getNextStartedActivity
     * or next. The one-element array lets the lambda hand the intent out.
     */
    private static Intent waitForNext(Activity from) {
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next[0];
    }

    private void typeCode(Activity screen, int phoneId, int codeId, int sendId, String phone) {
        ((EditText) screen.findViewById(phoneId)).setText(phone);
        screen.findViewById(sendId).performClick();
        // The code is sent asynchronously, so this polls until the server has recorded one for the
        // phone.
        AppTestSupport.waitFor(() -> AppTestSupport.codeFor(mServer, phone) != null);
        ((EditText) screen.findViewById(codeId)).setText(AppTestSupport.codeFor(mServer, phone));
    }

    @Test
    public void aNewUserAgreesAndLogsInWithTheCodeSentToTheirPhone() throws Exception {
        Activity welcome = AppTestSupport.launch().get();
        welcome.findViewById(R.id.agree_button).performClick();
        LoginActivity login = next(welcome, LoginActivity.class);

        typeCode(login, R.id.edt_login_phone, R.id.edt_login_code, R.id.txt_login_code, "13800000001");
        login.findViewById(R.id.btn_login).performClick();
        // Only once an activity is queued are the stored preferences read.
        waitForNext(login);

        // A new user's profile is empty: it is completed before the main screen.
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // A successful phone login stores the login type, the user id and the phone, and the id
        // also travels to the profile screen as userID.
        assertEquals("LOGIN_TYPE_PHONE", SPUTil.getString(login, "LOGIN_TYPE"));
        assertTrue(SPUTil.getInt(login, "USER_ID") > 0);
        assertEquals(SPUTil.getInt(login, "USER_ID"), profile.getIntExtra("userID", 0));
        assertEquals("13800000001", SPUTil.getString(login, "USER_PHONE"));
    }

    @Test
    public void aWrongCodeIsToldAndLogsNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeCode(login, R.id.edt_login_phone, R.id.edt_login_code, R.id.txt_login_code, "13800000002");
        ((EditText) login.findViewById(R.id.edt_login_code)).setText("0000".equals(
                AppTestSupport.codeFor(mServer, "13800000002")) ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();

        // The wait skips the toast left by the send step and takes the next toast.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && !"验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.text_code_error), ShadowToast.getTextOfLatestToast());
        // A failed login stores no login type and starts no activity.
        assertEquals(null, SPUTil.getString(login, "LOGIN_TYPE"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserRestartingTheAppGoesStraightToTheMainScreen() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The sync puts write the preferences before launch. With LOGIN_TYPE and USER_ID set, the
        // welcome screen finishes and opens MainActivity.
        SPUTil.putSyncString(app, "MAIN_POP_PRIVACY", "yes");
        SPUTil.putSyncString(app, "LOGIN_TYPE", "LOGIN_TYPE_PHONE");
        SPUTil.putSyncInt(app, "USER_ID", 1);

        Activity welcome = AppTestSupport.launch().get();
        AppTestSupport.waitFor(welcome::isFinishing);
        MainActivity main = next(welcome, MainActivity.class);

        // The main screen: four tabs, plans first.
        TabLayout tabs = main.findViewById(R.id.bottom_btn_view);
        assertEquals(4, tabs.getTabCount());
        String[] names = main.getResources().getStringArray(R.array.mainView);
        // Each tab's custom view shows the matching entry of the mainView string array.
        for (int i = 0; i < 4; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_item_main_content);
            assertEquals(names[i], name.getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(0, pager.getCurrentItem());
        // Selecting tab 3 moves the pager to page 3.
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aWeChatUserBindsAPhoneThenReachesTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat app is not installed under Robolectric, so this tap only shows a toast.
        login.findViewById(R.id.txt_login_wx).performClick();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // The WeChat app, which these machines lack, asks its server for a code and hands it back.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The server's authorize endpoint issues the code. The nickname is URL-encoded UTF-8.
        resp.code = AppTestSupport.post(mServer, "sns/connect/authorize?nickname=%E5%B0%8F%E6%98%8E", "").get("code").getAsString();
        resp.errCode = 0;
        // The response is delivered through WXEntryActivity, the way the WeChat SDK hands it back
        // to the app.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);

        waitForNext(login);
        assertEquals("LOGIN_TYPE_WX", SPUTil.getString(login, "LOGIN_TYPE"));
        BindActivity bind = next(login, BindActivity.class);
        typeCode(bind, R.id.edt_bind_phone, R.id.edt_bind_code, R.id.txt_bind_code, "13800000003");
        ((android.widget.CheckBox) bind.findViewById(R.id.ckb_bind_privacy)).setChecked(true);
        bind.findViewById(R.id.btn_bind).performClick();

        waitForNext(bind);
        assertEquals(MainActivity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // After the phone is bound, BIND_WX holds "2".
        assertEquals("2", SPUTil.getString(bind, "BIND_WX"));
    }

    @Test
    public void aWeChatHelperWithoutAListenerSignsInQuietly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = AppTestSupport.post(mServer, "sns/connect/authorize?nickname=%E5%B0%8F%E6%98%8E", "").get("code").getAsString();
        // what a callback throws reaches Rx's error handler, which on a device ends the app
        List<Throwable> crashes = new ArrayList<>();
        // The handler collects errors instead of rethrowing them, and it is reset in finally so
        // later tests get the default behaviour.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // No listener is given to the helper, so there is nobody to hand the user info to.
            new WxLoginHelper(login, WXAPIFactory.createWXAPI(login, Constants.WX_APP_ID), Constants.WX_APP_ID,
                    Constants.WX_APP_SECRET).getAccessTokenByCode(code);
            // The server log proves the helper went on from the token exchange to the user-info
            // request.
            AppTestSupport.waitFor(() -> mServer.log().toString().contains("/sns/userinfo"));
            // the user info comes back on the main looper, with nobody to tell
            long until = System.currentTimeMillis() + 2000;
            // Two seconds of wall-clock time let the user info arrive and be handled.
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list means no error reached the Rx handler.
        assertEquals(List.of(), crashes);
    }
}
