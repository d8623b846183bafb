/*
 * Drives the Mine tab of MainActivity, and the settings, recharge, help and agreement screens it
 * leads to, under Robolectric against a local AppServer. Before each test, setUp starts the server
 * and logIn creates a user, posts its name and grade, writes the matching shared preferences and
 * signs in to JMessage; tearDown stops the server afterwards. Tests click views and read the next
 * started Intent from the activity's shadow. Dialogs are answered through confirm. billingStatus
 * reads the user back from the server, so a test sees what the app changed remotely as well as in
 * its preferences.
 */
package com.sydedor.student.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.ui.SwitchButton;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.BannerDetailActivity;
import com.sydedor.student.widget.activity.CommonActivity;
import com.sydedor.student.widget.activity.HelpActivity;
import com.sydedor.student.widget.activity.HelpDetailActivity;
import com.sydedor.student.widget.activity.LoginActivity;
import com.sydedor.student.widget.activity.MainActivity;
import com.sydedor.student.widget.activity.MyselfInfoActivity;
import com.sydedor.student.widget.activity.PrivacyActivity;
import com.sydedor.student.widget.activity.RechargeActivity;
import com.sydedor.student.widget.activity.SettingActivity;
import com.sydedor.student.widget.fragment.MistakesNoteFragment;
import com.sydedor.student.widget.fragment.StudyAbilityListFragment;
import com.sydedor.student.widget.fragment.StudyAbilitySummaryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;

import appserver.AppServer;
import cn.jpush.im.android.api.JMessageClient;

/** The Mine tab and the screens it opens: settings, recharge, help and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Phone number logged in by logIn; the server answers with the user id kept in mUserId.
     */
    private static final String PHONE = "13800000008";

    /**
     * Started in setUp and stopped in tearDown around each test.
     */
    private AppServer mServer;
    /**
     * The application context, through which the test writes and reads the same SPUTil preferences
     * the screens use.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Id returned by AppTestSupport.logIn; billingStatus and the chat user name are built from it.
     */
    private int mUserId;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        // The server must already be up, because logIn posts to it.
        logIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachEntry() {
        // setup() takes the activity through create, start and resume, so the bottom tabs exist
        // before one is selected.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.bottom_btn_view)).getTabAt(3).select();
        // Running the main looper's queued work lets the tab switch show its fragment before the
        // name is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected name is the USER_NAME preference that logIn wrote.
        assertEquals("小明", text(activity, R.id.txt_myself_name));

        // entries and screens are parallel arrays: clicking entries[i] must start screens[i].
        int[] entries = {R.id.txt_myself_info, R.id.txt_myself_recharge, R.id.txt_myself_help, R.id.txt_myself_setting};
        Class<?>[] screens = {MyselfInfoActivity.class, RechargeActivity.class, HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The study screens are hosted by CommonActivity, which the entry names by TARGET_TAG.
        int[] study = {R.id.txt_myself_mistakes, R.id.txt_myself_ability, R.id.txt_myself_rank};
        // Parallel to study: the entry study[i] must pass the class name of fragments[i] as
        // TARGET_TAG.
        Class<?>[] fragments = {MistakesNoteFragment.class, StudyAbilitySummaryFragment.class, StudyAbilityListFragment.class};
        for (int i = 0; i < study.length; i++) {
            activity.findViewById(study[i]).performClick();
            Intent common = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonActivity.class.getName(), common.getComponent().getClassName());
            assertEquals(fragments[i].getName(), common.getStringExtra("TARGET_TAG"));
        }

        // Back from an edited profile and the settings' recharge switch.
        SPUTil.putSyncString(mContext, "USER_NAME", "小红");
        // Changing the preferences directly plays the part of edits made on other screens;
        // RECHARGE_CLOSE is expected to hide the recharge entry.
        SPUTil.putSyncString(mContext, "USER_RECHARGE_STATUS", "RECHARGE_CLOSE");
        // Pausing and resuming is what the assertions below rely on for the tab to show the new
        // name and hide the entry.
        controller.pause().resume();
        assertEquals("小红", text(activity, R.id.txt_myself_name));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_myself_recharge).getVisibility());
    }

    @Test
    public void settingsOfferTheUpdateRecordTheRechargeSwitchAndLogOut() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version row shows the app's version name, 1.0.0 in this build.
        assertEquals("1.0.0", text(activity, R.id.txt_setting_version));
        // The red marker becomes visible only after the asynchronous version check, so it is
        // waited for rather than read at once.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.txt_setting_version_red).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ryt_setting_version).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog body shows the update notes returned by the server, joined with line breaks.
        assertEquals("1. 新增错题本\n2. 修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_content)).getText().toString());
        // Cancelling leaves that dialog not showing, so the next confirm waits for the switch's
        // own dialog instead of clicking this one.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_cancel).performClick();

        activity.findViewById(R.id.txt_setting_status).performClick();
        confirm();
        // The change has to reach both sides: billing_status 1 on the server and RECHARGE_CLOSE in
        // the preferences.
        AppTestSupport.waitFor(() -> billingStatus() == 1 && "RECHARGE_CLOSE".equals(SPUTil.getString(mContext, "USER_RECHARGE_STATUS")));
        assertEquals("RECHARGE_CLOSE", SPUTil.getString(mContext, "USER_RECHARGE_STATUS"));
        // The switch view follows the new state and ends unchecked.
        assertFalse(((SwitchButton) activity.findViewById(R.id.slb_setting_status)).isChecked());

        activity.findViewById(R.id.txt_setting_exit).performClick();
        confirm();
        // Logging out starts LoginActivity and finishes the settings screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The chat session is gone and USER_ID reads back as 0, while the MAIN_POP_PRIVACY value
        // from logIn is kept.
        assertNull(JMessageClient.getMyInfo());
        assertEquals(0, SPUTil.getInt(mContext, "USER_ID"));
        assertEquals("yes", SPUTil.getString(mContext, "MAIN_POP_PRIVACY"));
    }

    @Test
    public void aRechargeSwitchTheServerCannotChangeIsToldAndStaysAsItWas() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The server stops after the screen is set up, so only the switch request fails.
        mServer.stop();
        activity.findViewById(R.id.txt_setting_status).performClick();
        confirm();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failure reaches the user as the connection-failure toast.
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        // Neither the preference nor the switch moves when the server cannot be reached.
        assertEquals("RECHARGE_OPEN", SPUTil.getString(mContext, "USER_RECHARGE_STATUS"));
        assertTrue(((SwitchButton) activity.findViewById(R.id.slb_setting_status)).isChecked());
    }

    @Test
    public void rechargeListsPlansOpensABannerAndAliPayEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rlv_recharge);
        // The plan list gets its adapter and the banner becomes visible only after their requests
        // finish.
        AppTestSupport.waitFor(() -> plans.getAdapter() != null && activity.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        // Three plans are listed.
        assertEquals(3, plans.getAdapter().getItemCount());

        // Lays the window out so the banner's item view exists before it is clicked.
        layout(activity);
        activity.findViewById(R.id.item_banner_image).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the very intent the banner click produced, so the extras
        // it carries are tested too.
        Activity banner = Robolectric.buildActivity(BannerDetailActivity.class, detail).setup().get();
        assertEquals("制定计划，每天进步一点点。", text(banner, R.id.txt_banner).trim());

        // Choosing WeChat with no WeChat installed ends at the install-WeChat toast.
        activity.findViewById(R.id.rdb_recharge_wx).performClick();
        activity.findViewById(R.id.btn_recharge_sure).performClick();
        assertEquals(activity.getString(R.string.text_please_install_weChat), ShadowToast.getTextOfLatestToast());

        // Registering the Alipay package with the shadow package manager lets the Alipay path
        // proceed.
        PackageInfo aliPay = new PackageInfo();
        aliPay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(mContext.getPackageManager()).installPackage(aliPay);
        // Picks the second plan (index 1) before choosing Alipay.
        plans.getChildAt(1).findViewById(R.id.ckb_item_recharge).performClick();
        activity.findViewById(R.id.rdb_recharge_ali).performClick();
        activity.findViewById(R.id.btn_recharge_sure).performClick();
        // The payment cannot finish in the test, so the flow ends with the pay-failed toast.
        AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server log shows that the order was created for category 2 at 129.00, the plan
        // picked above.
        assertTrue(mServer.log().stream().anyMatch(l -> l.startsWith("pay-order") && l.endsWith("category 2 amount 129.00")));
    }

    @Test
    public void helpListsTheArticlesOpensOneAndCopiesTheContact() {
        Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_help);
        // Six articles are listed once loading finishes.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Layout creates the row views that getChildAt reads below.
        layout(activity);
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(HelpDetailActivity.class, detail).setup().get();
        // The article text is loaded asynchronously, so the test waits until it contains the
        // expected phrase.
        AppTestSupport.waitFor(() -> text(article, R.id.txt_help_content).contains("拍照上传作业"));

        // Clicking the first row leaves four items in the list.
        list.getChildAt(0).performClick();
        assertEquals(4, list.getAdapter().getItemCount());

        // The contact button puts the service text on the clipboard and shows the copy-success
        // toast.
        activity.findViewById(R.id.btn_help_qq).performClick();
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getString(R.string.text_qq_service_content), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userAgreementLoadsFromTheStandIn() {
        // PRIVACY_URL_CONFIG carries the page's path on the server; PRIVACY_URL_TITLE is passed as
        // "0".
        Intent intent = new Intent(mContext, PrivacyActivity.class)
                .putExtra("PRIVACY_URL_CONFIG", "/useragreement.html").putExtra("PRIVACY_URL_TITLE", "0");
        Activity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_privacy);
        // The WebView is expected to load the server's url followed by the page name.
        assertEquals(mServer.url() + "useragreement.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A user with a name and a grade on the stand-in, signed in as LoginActivity leaves one. */
    private void logIn() throws IOException {
        // Creates the user on the server and returns its id.
        mUserId = AppTestSupport.logIn(mServer, PHONE);
        // The name is URL-encoded because it goes into the query string.
        AppTestSupport.post(mServer, "student/user/update?student_id=" + mUserId + "&grade_id=1&name=" + URLEncoder.encode("小明", "UTF-8"), "");
        // These preferences are what the screens read for the user's grade, name, recharge state
        // and privacy prompt.
        SPUTil.putSyncInt(mContext, "USER_GRADE_ID", 1);
        SPUTil.putSyncString(mContext, "USER_NAME", "小明");
        SPUTil.putSyncString(mContext, "USER_RECHARGE_STATUS", "RECHARGE_OPEN");
        SPUTil.putSyncString(mContext, "MAIN_POP_PRIVACY", "yes");
        // The chat account name is the fixed prefix plus the user id, and the same string is used
        // as the password; it is registered before logging in.
        String chatName = "QSXG_STUDENT" + mUserId;
        JMessageClient.register(chatName, chatName, null);
        JMessageClient.login(chatName, chatName, null);
    }

    private int billingStatus() {
        try {
            // Reads data.billing_status from the user info reply.
            return AppTestSupport.post(mServer, "student/user/info?student_id=" + mUserId, "").getAsJsonObject("data").get("billing_status").getAsInt();
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked AssertionError so that billingStatus can
            // be called inside a waitFor lambda.
            throw new AssertionError(e);
        }
    }

    /** Clicks the confirm button of the dialog that the last click opened. */
    private static void confirm() {
        // Checking isShowing skips a dialog that was already dismissed, such as the cancelled
        // update dialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_sure).performClick();
        // Runs the work queued by the click before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the whole window at a fixed 1080x1920, since Robolectric does not lay
     * out views without a draw pass.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        // Reads the text of the TextView with that id as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
