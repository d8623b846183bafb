/*
 * Checks the launcher screen's privacy pop-up and its update flow against a local app server,
 * under Robolectric. setUp starts a fresh server and grants audio, storage and camera permissions,
 * and tearDown stops the server; a test that needs the server out of reach stops it early. The
 * update tests wait for the first fragment on the activity, treat it as a DialogFragment and press
 * its confirm button. They then drive FileDownloader's service by hand with the intent the app
 * asked to start, because Robolectric only records started services.
 */
package com.sydedor.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void agreeingToThePrivacyPopUpIsAskedOnce() throws Exception {
        Activity welcome = AppTestSupport.launch().get();
        View popUp = welcome.findViewById(R.id.pop_privacy_container);
        // Alpha 1 means the pop-up is fully shown; the delta of 0 allows no tolerance.
        assertEquals(1f, popUp.getAlpha(), 0f);

        welcome.findViewById(R.id.agree_button).performClick();
        assertEquals(0f, popUp.getAlpha(), 0f);
        // The answer is stored in shared prefs, so a second, separate launch must open with the
        // pop-up already at alpha 0.
        assertEquals("yes", SPUTil.getString(welcome, "MAIN_POP_PRIVACY"));

        Activity second = AppTestSupport.launch().get();
        assertEquals(0f, second.findViewById(R.id.pop_privacy_container).getAlpha(), 0f);
    }

    @Test
    public void withTheServerOutOfReachTheAppGoesOnToLogin() throws Exception {
        // The server is stopped before launch, so every request after agreeing fails, and the test
        // expects the app to reach LoginActivity anyway.
        mServer.stop();
        Activity welcome = AppTestSupport.launch().get();
        welcome.findViewById(R.id.agree_button).performClick();
        AppTestSupport.next(welcome, LoginActivity.class);
    }

    @Test
    public void aFailedUpdateDownloadIsToldAndTheAppGoesOnToLogin() throws Exception {
        FragmentActivity welcome = (FragmentActivity) AppTestSupport.launch().get();
        welcome.findViewById(R.id.agree_button).performClick();
        // Polls until the update dialog's fragment is attached; get(0) below relies on it being
        // the activity's first fragment.
        AppTestSupport.waitFor(() -> welcome.getSupportFragmentManager().getFragments().size() > 0);
        // Stopping here, after the dialog has appeared but before confirming, leaves the update
        // check successful and makes only the download fail.
        mServer.stop();
        ((androidx.fragment.app.DialogFragment) welcome.getSupportFragmentManager().getFragments().get(0)).getDialog()
                .findViewById(R.id.txt_dialog_sure).performClick();
        // The next started service is the intent the app gave to FileDownloader; building the
        // service from it and calling startCommand (flags 0, start id 1) runs the download as
        // Android would.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);

        AppTestSupport.next(welcome, LoginActivity.class);
        // The failure must be reported by a toast; this compares the newest toast's exact text.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOptionalUpdateIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        FragmentActivity welcome = (FragmentActivity) AppTestSupport.launch().get();
        welcome.findViewById(R.id.agree_button).performClick();

        AppTestSupport.waitFor(() -> welcome.getSupportFragmentManager().getFragments().size() > 0);
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment)
                welcome.getSupportFragmentManager().getFragments().get(0)).getDialog();
        assertNotNull(dialog);
        // A visible cancel button is what makes this update optional; the test then confirms it
        // instead.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.txt_dialog_sure).performClick();
        // The host starts the download service that FileDownloader asks for, as Android would.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);

        ShadowActivity shadow = shadowOf(welcome);
        // A one-element array lets the lambda keep what it polls for; getNextStartedActivity
        // consumes each intent, so the found one must be stored.
        Intent[] install = new Intent[1];
        AppTestSupport.waitFor(() -> (install[0] = shadow.getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer reads the apk that the stand-in served, through the app's FileProvider.
        try (InputStream apk = welcome.getContentResolver().openInputStream(install[0].getData())) {
            // 'P' then 'K' are the first bytes of any zip archive, which an apk is, so the
            // installer sees the served file's content.
            assertEquals('P', apk.read());
            assertEquals('K', apk.read());
        }

        // A newer release later: it is downloaded too, not left with the first one's task.
        mServer.release("1.3.0", 2);
        FragmentActivity again = (FragmentActivity) AppTestSupport.launch().get();
        AppTestSupport.waitFor(() -> again.getSupportFragmentManager().getFragments().size() > 0);
        ((androidx.fragment.app.DialogFragment) again.getSupportFragmentManager().getFragments().get(0))
                .getDialog().findViewById(R.id.txt_dialog_sure).performClick();
        // The shadow is taken of the new activity, since the first one's shadow holds no intents
        // from this launch.
        AppTestSupport.waitFor(() -> (install[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertTrue(install[0].getData().getPath().endsWith("_1.3.0.apk"));
    }
}
