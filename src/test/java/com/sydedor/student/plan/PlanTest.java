/*
 * Drives the plan tab of MainActivity and the screens it opens (PlanTodayActivity,
 * PlanEditActivity and SubmitHomeworkActivity) under Robolectric against a local AppServer. Each
 * test signs in through login with a grade. Plans are set up through the UI or posted with call,
 * and each test checks what the screen shows as well as what serverPlans reads back from the
 * server. find goes through root, which walks from MainActivity's container fragment to the
 * TimePlanFragment page. recycler idles the main looper before each lookup so that lists reflect
 * earlier clicks. Reminders are tested by moving the main looper's clock forward with idleFor.
 */
package com.sydedor.student.plan;

import static com.sydedor.student.AppTestSupport.next;
import static com.sydedor.student.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.model.PlanModel;
import com.sydedor.student.ui.PercentageRing;
import com.sydedor.student.ui.dialog.ClockDialog;
import com.sydedor.student.ui.wheelview.dialog.ColumnWheelDialog;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.DispalyHomeworkActivity;
import com.sydedor.student.widget.activity.MainActivity;
import com.sydedor.student.widget.activity.PlanEditActivity;
import com.sydedor.student.widget.activity.PlanTodayActivity;
import com.sydedor.student.widget.activity.SubmitHomeworkActivity;
import com.sydedor.student.widget.activity.UserInfoActivity;
import com.sydedor.student.widget.fragment.TimePlanFragment;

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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import appserver.AppServer;

/** The plan tab of the main screen and the screens it opens, driven against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * Started in setUp and stopped in tearDown around each test.
     */
    private AppServer mServer;
    /**
     * Set by login; plan and photo queries are made for this user.
     */
    private int mUserId;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aUserAddsEditsDeletesStartsAndSubmitsPlans() throws Exception {
        // Grade 1 lets plans be added without the profile prompt.
        login(1);
        ActivityController<MainActivity> host = showPlans();
        MainActivity activity = host.get();
        // A new user has no plans, so the empty layout shows; the recharge status preference is
        // filled in asynchronously.
        waitFor(() -> find(activity, R.id.empty_layout).getVisibility() == View.VISIBLE
                && SPUTil.getString(activity, "USER_RECHARGE_STATUS") != null);
        assertEquals("RECHARGE_OPEN", SPUTil.getString(activity, "USER_RECHARGE_STATUS"));

        // Index -1 keeps the first subject, which the picker shows by default.
        addPlan(activity, R.id.plan_today_homework, "背课文", -1);
        addPlan(activity, R.id.add_plan_floating_button, "做练习", 1);
        // Pausing and resuming reloads the list with both new plans.
        host.pause().resume();
        waitFor(() -> plans(activity).size() == 2);
        // The second plan carries the subject chosen at wheel index 1.
        assertEquals("数学", plans(activity).get(1).getName());

        row(activity, 0).findViewById(R.id.plan_more_image_view).performClick();
        // The more button opens the row's pop-up menu holding modify and delete.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.plan_pop_view).getVisibility());
        row(activity, 0).findViewById(R.id.plan_modify_action).performClick();
        PlanEditActivity edit = next(activity, PlanEditActivity.class);
        assertEquals("背课文", text(edit, R.id.edt_plan_course_content));
        // The title is filled in asynchronously, and saving is not attempted before that.
        waitFor(() -> text(edit, R.id.txt_today_title).length() > 0);
        ((EditText) edit.findViewById(R.id.edt_plan_course_content)).setText("背课文两遍");
        edit.findViewById(R.id.btn_plan_save).performClick();
        waitFor(edit::isFinishing);

        row(activity, 1).findViewById(R.id.plan_more_image_view).performClick();
        row(activity, 1).findViewById(R.id.plan_delete_action).performClick();
        // Deleting the second plan leaves one row on screen and one plan on the server, holding
        // the edited content.
        waitFor(() -> plans(activity).size() == 1);
        JsonObject plan = serverPlans().get(0).getAsJsonObject();
        assertEquals(1, serverPlans().size());
        assertEquals("背课文两遍", plan.get("content").getAsString());

        row(activity, 0).findViewById(R.id.plan_action_text_view).performClick();
        // The first tap starts the plan: its status becomes 1 and the row shows the doing text.
        waitFor(() -> plans(activity).get(0).getStatus() == 1);
        assertEquals(activity.getString(R.string.time_plan_doing), text(row(activity, 0), R.id.plan_status_text_view));

        // A tap on a started plan opens SubmitHomeworkActivity instead.
        row(activity, 0).findViewById(R.id.plan_action_text_view).performClick();
        SubmitHomeworkActivity submit = next(activity, SubmitHomeworkActivity.class);
        File[] photos = {photo(1), photo(2), photo(3)};
        // The first pick asks for the storage permission; the answer reaches the fragment.
        footer(submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_album).performClick();
        // Picking from the album first asks for storage permission with request code 17.
        assertEquals(17, shadowOf(submit).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the shadow application and the result is delivered to the activity
        // by hand, just as the system would deliver it.
        submit.onRequestPermissionsResult(17, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(submit, photos[0]);
        // Once permission is granted, the remaining two photos are picked without asking again.
        for (int i = 1; i < 3; i++) {
            footer(submit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_album).performClick();
            pick(submit, photos[i]);
        }
        photoRow(submit, 0).performClick();
        Intent display = shadowOf(submit).getNextStartedActivity();
        // The display screen gets a local_path whose file holds the same bytes as the first photo.
        assertArrayEquals(Files.readAllBytes(photos[0].toPath()),
                Files.readAllBytes(new File(display.getStringExtra("local_path")).toPath()));
        Robolectric.buildActivity(DispalyHomeworkActivity.class, display).setup();
        // Deleting the first photo leaves photos 2 and 3 for the upload.
        photoRow(submit, 0).findViewById(R.id.submit_delete_button).performClick();
        submit.findViewById(R.id.submit_photos_button).performClick();
        waitFor(submit::isFinishing);
        assertEquals("提交作业成功", ShadowToast.getTextOfLatestToast());

        // Reads the plan's uploaded photos from the server; the URLs sit under the first entry's
        // son array.
        JsonArray urls = call("student/photo/one-subject-show?guide_id=" + plan.get("id").getAsInt())
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("son");
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            String url = urls.get(i).getAsJsonObject().get("url").getAsString();
            byte[] expected = Files.readAllBytes(photos[i + 1].toPath());
            // Each URL is fetched until it returns the bytes of photos 2 and 3, in that order.
            waitFor(() -> java.util.Arrays.equals(expected, AppTestSupport.fetch(url)));
        }
        host.pause().resume();
        // After the submit the plan has status 2 and the progress ring targets 100.
        waitFor(() -> plans(activity).get(0).getStatus() == 2);
        assertEquals(100, ((PercentageRing) find(activity, R.id.percent_ring)).getTargetPercent());
        // The submit cancelled the reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(plan.get("cost_time").getAsInt() + 1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ClockDialog);
    }

    @Test
    public void aSecondStartIsRefusedAndTheReminderRingsAfterThePlannedMinutes() throws Exception {
        login(1);
        // Two plans lasting 1 and 5 minutes; only the first is started.
        call("student/project/update?student_id=" + mUserId + "&grade_id=1&subject_id=11&content=a&cost_time=1");
        call("student/project/update?student_id=" + mUserId + "&grade_id=1&subject_id=12&content=b&cost_time=5");
        MainActivity activity = showPlans().get();
        waitFor(() -> plans(activity).size() == 2);

        row(activity, 0).findViewById(R.id.plan_action_text_view).performClick();
        waitFor(() -> plans(activity).get(0).getStatus() == 1);
        // The started row's action button has a different background colour from the waiting
        // row's.
        assertEquals(0xFFF65567, actionColour(row(activity, 0)));
        assertEquals(0xFF0DDA5B, actionColour(row(activity, 1)));
        row(activity, 1).findViewById(R.id.plan_action_text_view).performClick();
        // While a plan is running, starting another is refused with a toast, and its server status
        // stays 0.
        assertEquals("您有未完成的作业", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverPlans().get(1).getAsJsonObject().get("status").getAsInt());

        // One minute is the first plan's cost_time, so the reminder dialog shows and the phone
        // vibrates for 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog clock = ShadowDialog.getLatestDialog();
        assertTrue(clock instanceof ClockDialog && clock.isShowing());
        assertEquals(2000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aReminderGoesWithTheClosedMainScreen() throws Exception {
        login(1);
        call("student/project/update?student_id=" + mUserId + "&grade_id=1&subject_id=11&content=a&cost_time=1");
        ActivityController<MainActivity> host = showPlans();
        waitFor(() -> plans(host.get()).size() == 1);
        row(host.get(), 0).findViewById(R.id.plan_action_text_view).performClick();
        waitFor(() -> plans(host.get()).get(0).getStatus() == 1);
        // Destroying the main screen before the minute is up leaves no reminder dialog two minutes
        // later.
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ClockDialog);
    }

    @Test
    public void aUserWithNoGradeIsAskedToCompleteTheProfile() throws Exception {
        // Grade 0 counts as an unfinished profile.
        login(0);
        MainActivity activity = showPlans().get();
        waitFor(() -> find(activity, R.id.empty_layout).getVisibility() == View.VISIBLE);
        find(activity, R.id.add_plan_floating_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // Confirming the prompt opens UserInfoActivity with the user's id in the userID extra.
        assertEquals(mUserId, next.getIntExtra("userID", 0));
    }

    @Test
    public void submittingNoReadablePhotoOrOneTheStoreRefusedSendsNothing() throws Exception {
        login(1);
        call("student/project/update?student_id=" + mUserId + "&grade_id=1&subject_id=11&content=a&cost_time=30");
        PlanModel plan = new PlanModel();
        plan.setId(serverPlans().get(0).getAsJsonObject().get("id").getAsInt());
        plan.setName("语文");
        // The plan is marked started on the server, and the submit screen is opened for it
        // directly by its id.
        call("student/project/status?id=" + plan.getId() + "&status=1");
        Activity submit = Robolectric.buildActivity(SubmitHomeworkActivity.class,
                SubmitHomeworkActivity.newIntent(RuntimeEnvironment.getApplication(), plan)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A picked file that cannot be read adds no photo.
        footer(submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_album).performClick();
        // The picked file does not exist, so no photo is added.
        pick(submit, new File(submit.getCacheDir(), "gone.jpg"));
        submit.findViewById(R.id.submit_photos_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no photo, the submit shows the submit-homework tip, stays open and sends no upload
        // request to the server.
        assertEquals(submit.getString(R.string.submit_homework_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
        assertTrue(mServer.log().stream().noneMatch(line -> line.contains("/student/photo/upload")));

        // A photo that the store refuses is not handed in; once it takes it, a new tap hands it in.
        footer(submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_album).performClick();
        pick(submit, photo(1));
        // The oss.server system property points the photo store at a path on the server that
        // refuses uploads.
        System.setProperty("oss.server", mServer.url() + "closed/");
        submit.findViewById(R.id.submit_photos_button).performClick();
        waitFor(() -> "照片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
        // A failed store upload stops the hand-in before the photo upload request is sent.
        assertTrue(mServer.log().stream().noneMatch(line -> line.contains("/student/photo/upload")));
        // Once the property points at the working store, tapping submit again hands the photo in
        // and closes the screen.
        System.setProperty("oss.server", mServer.url() + "oss/");
        submit.findViewById(R.id.submit_photos_button).performClick();
        waitFor(submit::isFinishing);
        assertEquals("提交作业成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTurnedMainScreenKeepsOnePageOfEachTab() throws Exception {
        login(1);
        call("student/project/update?student_id=" + mUserId + "&grade_id=1&subject_id=11&content=a&cost_time=30");
        ActivityController<MainActivity> host = showPlans();
        waitFor(() -> plans(host.get()).size() == 1);
        // recreate() rebuilds the activity as on a configuration change; the plans are loaded
        // again afterwards.
        host.recreate();
        waitFor(() -> plans(host.get()).size() == 1);
        Fragment main = host.get().getSupportFragmentManager().findFragmentById(R.id.fl_container)
                .getChildFragmentManager().getFragments().get(0);
        // After the rebuild the main fragment holds four child pages, one per tab, with no
        // duplicates.
        assertEquals(4, main.getChildFragmentManager().getFragments().size());
    }

    private void login(int gradeId) throws IOException {
        // Logs in the plan tests' phone number and keeps the returned id.
        mUserId = AppTestSupport.logIn(mServer, "13800000001");
        // The grade is set both on the server and in USER_GRADE_ID, since the screens read it from
        // the preferences.
        call("student/user/update?student_id=" + mUserId + "&grade_id=" + gradeId);
        SPUTil.putSyncInt(RuntimeEnvironment.getApplication(), "USER_GRADE_ID", gradeId);
    }

    /** The main screen, whose first tab is the plans. */
    private static ActivityController<MainActivity> showPlans() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        // A short idle runs the work queued during setup before the tab is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return host;
    }

    /** The plan tab's view on the main screen, or another screen's content. */
    private static View root(Activity activity) {
        // Any other activity is searched from its window's decor view.
        if (!(activity instanceof MainActivity)) {
            return activity.getWindow().getDecorView();
        }
        // MainActivity's container holds one fragment whose child manager holds the tab pages; the
        // first of those is taken.
        Fragment main = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_container)
                .getChildFragmentManager().getFragments().get(0);
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            if (page instanceof TimePlanFragment) {
                return page.getView();
            }
        }
        // Fails the test when no TimePlanFragment is among the pages.
        throw new AssertionError("no plan tab");
    }

    /** Adds a plan through the button that opens PlanTodayActivity, with the subject picked at that index (-1: the first). */
    private static void addPlan(Activity activity, int button, String content, int subject) {
        find(activity, button).performClick();
        PlanTodayActivity today = next(activity, PlanTodayActivity.class);
        // The subject name is filled in asynchronously, and saving waits for it.
        waitFor(() -> text(today, R.id.txt_plan_course).length() > 0);
        if (subject >= 0) {
            today.findViewById(R.id.lyt_plan_course_name).performClick();
            ColumnWheelDialog<?, ?, ?, ?, ?> picker = (ColumnWheelDialog<?, ?, ?, ?, ?>) ShadowDialog.getLatestDialog();
            // Selects the subject in the first wheel column before confirming.
            picker.getWheelItemView(0).setSelectedIndex(subject);
            picker.findViewById(R.id.wheel_dialog_ok).performClick();
        }
        ((EditText) today.findViewById(R.id.edt_plan_course_content)).setText(content);
        ((EditText) today.findViewById(R.id.edt_plan_course_detail)).setText("第一课");
        ((EditText) today.findViewById(R.id.edt_plan_course_time)).setText("20");
        today.findViewById(R.id.btn_plan_save).performClick();
        // A successful save finishes PlanTodayActivity.
        waitFor(today::isFinishing);
    }

    private static void pick(Activity submit, File photo) {
        // Takes the album intent the last click started and answers it with the file's Uri as if
        // the user had picked it.
        Intent album = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(submit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Gives the result handling time to run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static File photo(int n) throws IOException {
        File file = File.createTempFile("homework", ".jpg");
        // Writes three bytes whose last byte is n, so the photos differ and uploads can be matched
        // by content.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) n});
        return file;
    }

    @SuppressWarnings("unchecked")
    private static List<PlanModel> plans(Activity activity) {
        // The adapter's data list, read after recycler has idled the looper.
        return ((BaseQuickAdapter<PlanModel, ?>) recycler(activity, R.id.time_plan_recycler_view).getAdapter()).getData();
    }

    private static View row(Activity activity, int position) {
        // The view of the row at that adapter position in the plan list.
        return recycler(activity, R.id.time_plan_recycler_view).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View photoRow(Activity activity, int position) {
        return recycler(activity, R.id.submit_homework_recycler_view).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View footer(Activity activity) {
        // The first child of the photo list's footer, the button that opens the album dialog.
        return ((BaseQuickAdapter<?, ?>) recycler(activity, R.id.submit_homework_recycler_view).getAdapter()).getFooterLayout().getChildAt(0);
    }

    /** The list, laid out after the changes so far. */
    private static RecyclerView recycler(Activity activity, int id) {
        // Idling for 50 ms lets queued list updates and layout run before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(activity, id);
    }

    private static <T extends View> T find(Activity activity, int id) {
        return root(activity).findViewById(id);
    }

    private static int actionColour(View row) {
        // Reads the solid colour set on the action button's GradientDrawable background.
        return ((GradientDrawable) row.findViewById(R.id.plan_action_text_view).getBackground()).getColor().getDefaultColor();
    }

    private static String text(Object parent, int id) {
        // Activities are searched through root, and any other parent is taken as a View and
        // searched directly.
        View view = parent instanceof Activity ? find((Activity) parent, id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private JsonArray serverPlans() throws IOException {
        // The user's plans as stored on the server, in the data array.
        return call("student/project/show?student_id=" + mUserId).getAsJsonArray("data");
    }

    private JsonObject call(String pathAndQuery) throws IOException {
        // Posts with an empty body; the parameters travel in the query string.
        return AppTestSupport.post(mServer, pathAndQuery, "");
    }
}
