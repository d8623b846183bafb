/*
 * Robolectric tests drive the student's corrections screens against a local AppServer. setUp logs
 * a user in, adds a maths plan through the server's HTTP API, hands in one photo for it and posts
 * six marks on that photo; each test then reads this data back through the UI. The list test pages
 * the month picker; the summary test hands in a correction and added questions and checks them
 * with lastRound; the detail test checks the drawn marks, their bubbles and voice playback. UI
 * helpers advance the main looper, and the HTTP helpers post, put and get all go through call.
 */
package com.sydedor.student.correct;

import static com.sydedor.student.AppTestSupport.cellOf;
import static com.sydedor.student.AppTestSupport.waitFor;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.CalendarView;
import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.common.Constants;
import com.sydedor.student.ui.DragFloatActionButton;
import com.sydedor.student.ui.photoview.PhotoView;
import com.sydedor.student.widget.activity.ChatActivity;
import com.sydedor.student.widget.activity.DispalyHomeworkActivity;
import com.sydedor.student.widget.activity.MainActivity;
import com.sydedor.student.widget.activity.ModifyDetailActivity;
import com.sydedor.student.widget.activity.ModifySummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import appserver.AppServer;

/**
 * The corrections tab as a student uses it, on homework handed in and marked through the server's
 * stand-in (the plan and the submit as the app sends them, the marks as the teachers' app does).
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionsTest {

    /**
     * Built fresh by setUp before each test and stopped in tearDown; its url() is the base that
     * post and get prefix to every path.
     */
    private AppServer mServer;
    private Application mApp;
    /**
     * The id logIn returns for the phone number; plan sends it as student_id.
     */
    private int mUserId;
    /**
     * The marked maths plan; openSummary, lastRound and the vote request all target this plan.
     */
    private int mPlanId;
    /**
     * The single photo handed in for the plan, taken as the first entry of photo_ids in the upload
     * response; the marks are posted against it.
     */
    private int mPhotoId;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
        mUserId = AppTestSupport.logIn(mServer, "13800000007");
        // A maths plan for today, handed in with one photo, marked with one note of each kind and
        // one of a kind that the app does not know.
        mPlanId = plan(12);
        mPhotoId = upload(mPlanId, "hw.png").getAsJsonArray("photo_ids").get(0).getAsInt();
        // The voice and photo marks point at oss/rec.mp3 and oss/note.png, so both files are put
        // into the store before the marks reference them.
        put("rec.mp3", "voice".getBytes());
        // The note image's bytes come from the server's static path and are stored under the same
        // name.
        put("note.png", get("static/note.png"));
        // Positions are fractions of the photo's width and height. The six marks are right, wrong,
        // text, voice, photo and one of type 6, in that order, and the detail test reads the drawn
        // buttons in this order.
        post("teacher/photo/mark?photo_id=" + mPhotoId, "[{type:right,x:0.2,y:0.2},{type:wrong,x:0.8,y:0.2},"
                + "{type:text,x:0.2,y:0.8,text:'看清题目'},{type:voice,x:0.5,y:0.5,url:'oss/rec.mp3'},"
                + "{type:photo,x:0.8,y:0.8,url:'oss/note.png'},{type:6,x:0.5,y:0.2}]");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void pickingADayListsItsHomeworkAndATapOpensItsRounds() throws Exception {
        // A Chinese plan handed in too, not marked yet.
        upload(plan(11), "cn.png");
        // setup() runs the activity through create, start and resume; selecting tab 1 brings up
        // the corrections list.
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) host.findViewById(R.id.bottom_btn_view)).getTabAt(1).select();
        RecyclerView list = host.findViewById(R.id.modify_list_recycler_view);
        // The fragment that holds the list is found from the list view itself; its root view holds
        // the empty layout and the title with the date picker.
        View page = FragmentManager.findFragment(list).requireView();
        View empty = page.findViewById(R.id.empty_layout);
        Calendar today = Calendar.getInstance();
        // Today's list must finish loading before a day is picked. Rows 1 and 2 are read further
        // down.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // 1 December of last year has no plans, so the empty layout shows and the swipe-refresh
        // layout is hidden.
        pickDay(page, true, 1);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.modify_list_swipe_refresh_layout).getVisibility());
        // The date label uses the year-month-day form, so it reads as the previous year followed
        // by -12-01.
        assertEquals((today.get(Calendar.YEAR) - 1) + "-12-01", text(list.findViewById(R.id.modify_list_date)));

        // Today's day of the month brings the picker back to the current month and today's two
        // plans.
        pickDay(page, false, today.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> empty.getVisibility() == View.GONE);
        // Once the empty layout is hidden, the list still needs looper time to rebind its rows.
        idle();
        // %tF formats the Calendar as yyyy-MM-dd, the same form the label uses.
        assertEquals(String.format("%tF", today), text(list.findViewById(R.id.modify_list_date)));
        View row = list.getChildAt(1);
        assertEquals("数学", text(row.findViewById(R.id.modify_subject_name_text_view)));
        assertEquals("练习册 第3页", text(row.findViewById(R.id.plan_content_text_view)));
        assertEquals("已批改", text(row.findViewById(R.id.status_text_view)));
        // chip reads the status background colour: the marked row and the unmarked row (row 2)
        // must differ.
        assertEquals(0xFFFFBB00, chip(row));
        assertEquals("待批改", text(list.getChildAt(2).findViewById(R.id.status_text_view)));
        assertEquals(0xFFF65567, chip(list.getChildAt(2)));
        // The row's inner photo list holds only the one photo uploaded in setUp.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.modify_images_recycler_view)).getAdapter().getItemCount());

        row.performClick();
        // Robolectric only records the started intent, so the summary is built by hand from that
        // intent.
        Activity summary = Robolectric.buildActivity(ModifySummaryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rounds = summary.findViewById(R.id.modify_summary_recycler_view);
        waitFor(() -> rounds.findViewById(R.id.item_title_text_view) != null);
        assertEquals("数学", text(summary.findViewById(R.id.summary_title_bar).findViewWithTag("title_middle")));
    }

    @Test
    public void theSummaryTakesACorrectionThenAddedQuestionsOnceAndShowsTheRating() throws Exception {
        // The controller is kept so that pause().resume() can make the screen reload its data from
        // the server later.
        ActivityController<ModifySummaryActivity> screen = openSummary();
        Activity summary = screen.get();
        assertEquals("王老师", text(summary.findViewById(R.id.teacher_name_text_view)));
        View round = ((RecyclerView) summary.findViewById(R.id.modify_summary_recycler_view)).getChildAt(0);
        assertEquals("家庭作业", text(round.findViewById(R.id.item_title_text_view)));
        // The round carries a wrong mark, so its error tip is shown.
        assertEquals("有错误", text(round.findViewById(R.id.error_tip_text_view)));
        assertEquals("作业改错", text(summary.findViewById(R.id.add_footer_title)));

        summary.findViewById(R.id.send_message_button).performClick();
        // The chat intent must carry the teacher's target id and display name.
        Intent chat = shadowOf(summary).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("QSXG_TEACHER1", chat.getStringExtra("targetId"));
        assertEquals("王老师", chat.getStringExtra("conv_title"));

        // Submitting with no photos shows a toast and sends nothing.
        summary.findViewById(R.id.submit_photos_button).performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());

        // Two photos from the album, the first one deleted again: only the second is handed in,
        // under its own name, and only once the store has taken it.
        addFromAlbum(summary, "first.png");
        byte[] second = addFromAlbum(summary, "second.png");
        RecyclerView strip = summary.findViewById(R.id.submit_homework_recycler_view);
        // Deleting the first tile leaves the second photo plus the add tile, which is why the
        // count is 2.
        strip.getChildAt(0).findViewById(R.id.submit_delete_button).performClick();
        idle();
        assertEquals(2, strip.getAdapter().getItemCount());
        // getData() holds local file paths; the kept file's name is later compared with the tail
        // of the uploaded URL.
        String kept = new File(((BaseQuickAdapter<String, ?>) strip.getAdapter()).getData().get(0)).getName();
        // The store base is pointed at a closed/ path so the photo upload fails. The last round
        // must still be the original one (title_status 1), meaning nothing was handed in.
        System.setProperty("oss.server", mServer.url() + "closed/");
        summary.findViewById(R.id.submit_photos_button).performClick();
        waitFor(() -> "照片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lastRound().get("title_status").getAsInt());
        // The store base is restored so the retry reaches the store.
        System.setProperty("oss.server", mServer.url() + "oss/");
        summary.findViewById(R.id.submit_photos_button).performClick();
        waitFor(() -> "提交作业成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject correction = lastRound();
        // The correction becomes a new round with title_status 3 and exactly one photo in son, the
        // kept one.
        assertEquals(3, correction.get("title_status").getAsInt());
        assertEquals(1, correction.getAsJsonArray("son").size());
        JsonObject fixed = correction.getAsJsonArray("son").get(0).getAsJsonObject();
        assertTrue(fixed.get("url").getAsString().endsWith("/" + kept));
        // The store may finish receiving the bytes after the toast, so the check polls until they
        // equal the second photo's.
        waitFor(() -> Arrays.equals(second, AppTestSupport.fetch(fixed.get("url").getAsString())));

        // The teacher finds the correction right: added questions can be asked for, once.
        post("teacher/photo/mark?photo_id=" + fixed.get("id").getAsInt(), "[{type:right,x:0.5,y:0.5}]");
        screen.pause().resume();
        waitFor(() -> shown(summary, R.id.add_homework_footer_button));
        summary.findViewById(R.id.add_homework_footer_button).performClick();
        // After the request the button hides at once, and it stays hidden after the next reload
        // while the footer title changes, so it can be asked for only once.
        waitFor(() -> "申请加题已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(summary, R.id.add_homework_footer_button));
        screen.pause().resume();
        waitFor(() -> shown(summary, R.id.add_footer_title));
        assertEquals("加题", text(summary.findViewById(R.id.add_footer_title)));
        assertFalse(shown(summary, R.id.add_homework_footer_button));

        // The added questions are handed in as a further round with title_status 4.
        byte[] added = addFromAlbum(summary, "added.png");
        summary.findViewById(R.id.submit_photos_button).performClick();
        waitFor(() -> "提交作业成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject addedRound = lastRound();
        assertEquals(4, addedRound.get("title_status").getAsInt());
        String url = addedRound.getAsJsonArray("son").get(0).getAsJsonObject().get("url").getAsString();
        waitFor(() -> Arrays.equals(added, AppTestSupport.fetch(url)));
        // Storing the added photo leaves the correction's stored bytes untouched.
        assertTrue(Arrays.equals(second, AppTestSupport.fetch(fixed.get("url").getAsString())));

        // The comment is URL-encoded. After a reload, the rating's detail text shows the comment
        // verbatim.
        post("teacher/homework/vote?guide_id=" + mPlanId + "&vote=4&comment=" + Uri.encode("订正认真"), "");
        screen.pause().resume();
        waitFor(() -> shown(summary, R.id.evaluate_detail_text_view));
        assertEquals("订正认真", text(summary.findViewById(R.id.evaluate_detail_text_view)));
    }

    @Test
    public void theDetailDrawsTheMarksOpensTheirBubblesAndPlaysTheVoice() throws Exception {
        Activity summary = openSummary().get();
        RecyclerView photos = ((RecyclerView) summary.findViewById(R.id.modify_summary_recycler_view))
                .getChildAt(0).findViewById(R.id.modify_images_recycler_view);
        // Tapping the round's first photo starts the detail screen, which is again built from the
        // recorded intent.
        photos.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(ModifyDetailActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup().get();
        ViewGroup marks = detail.findViewById(R.id.modify_detail_container_view);
        // Six children: children 1 to 5 are the buttons for right, wrong, text, voice and photo in
        // the posted order. The type-6 mark adds no button.
        waitFor(() -> marks.getChildCount() == 6);
        // The wrong mark sits at (0.8, 0.2) of the photo as it is shown: right of and above the right one.
        View right = marks.getChildAt(1), wrong = marks.getChildAt(2);
        assertTrue(right instanceof DragFloatActionButton);
        // The right and wrong marks lie 0.6 of the shown width apart at the same height, so the
        // check allows a gap of over 100 px in x and under 20 px in y.
        assertTrue(wrong.getX() > right.getX() + 100 && Math.abs(wrong.getY() - right.getY()) < 20);

        marks.getChildAt(3).performClick();
        idle();
        assertEquals("看清题目", text(marks.findViewById(R.id.text_pop_view)));

        // The voice mark's file is downloaded as rec.mp3 into the external Pictures directory; it
        // must exist before the player is set up.
        File voice = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "rec.mp3");
        waitFor(voice::exists);
        // ShadowMediaPlayer only plays data sources with registered info: here a duration of 3000
        // ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        marks.getChildAt(4).performClick();
        idle();
        // The length label shows whole seconds, so 3000 ms reads "3".
        assertEquals("3", text(marks.findViewById(R.id.voice_length_text_view)));
        ImageView play = marks.findViewById(R.id.voice_play_view);
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener records each MediaPlayer in the order it is made, so players.get(0)
        // is the first tap's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((View) play.getParent()).performClick();
        AnimationDrawable playing = (AnimationDrawable) play.getDrawable();
        assertTrue(playing.isRunning());
        // A second tap a second later plays it again: the first one's end releases the first player only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) play.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(playing.isRunning());

        // Child 5 is the photo mark. Its bubble opens the display screen with the note image's
        // local path, which sits in the same directory as the voice file.
        marks.getChildAt(5).performClick();
        idle();
        marks.findViewById(R.id.photo_pop_view).performClick();
        Intent display = shadowOf(detail).getNextStartedActivity();
        assertEquals(DispalyHomeworkActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(new File(voice.getParentFile(), "note.png").getPath(), display.getStringExtra("local_path"));

        // A zoom moves the buttons along with the photo; the mark of the unknown kind has none.
        float before = right.getTranslationX();
        ((PhotoView) detail.findViewById(R.id.modify_detail_photo_view)).setScale(2, 0, 0, false);
        assertTrue(Math.abs(right.getTranslationX() - before) > 1);
    }

    // ---- the student's screens --------------------------------------------------------------

    private ActivityController<ModifySummaryActivity> openSummary() {
        // Only id, teacher id and name are set; newIntent builds the summary's intent from this
        // model.
        com.sydedor.student.model.HomeworkListModel homework = new com.sydedor.student.model.HomeworkListModel();
        homework.setId(mPlanId);
        homework.setTeacher_id(1);
        homework.setName("数学");
        ActivityController<ModifySummaryActivity> screen = Robolectric.buildActivity(ModifySummaryActivity.class,
                ModifySummaryActivity.newIntent(mApp, homework)).setup();
        RecyclerView rounds = screen.get().findViewById(R.id.modify_summary_recycler_view);
        // Callers read both the rounds and the teacher name, so both must be bound before the
        // controller is returned.
        waitFor(() -> rounds.findViewById(R.id.item_title_text_view) != null && !text(screen.get().findViewById(R.id.teacher_name_text_view)).isEmpty());
        return screen;
    }

    /** Taps the day of this month, or of last December (paging back till the year changes), in the title's date picker. */
    private static void pickDay(View page, boolean lastYear, int day) {
        // The title's right view, found by its tag, opens the dialog that holds the calendar.
        page.findViewById(R.id.custom_title).findViewWithTag("title_right").performClick();
        idle();
        CalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        // first starts on day 1 of the current month and tracks the month the calendar is showing.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Each pass presses the left arrow and steps first back a month until the year changes.
        // From March that is three presses (February, January, December); from January it is one.
        for (int year = first.get(Calendar.YEAR); lastYear && first.get(Calendar.YEAR) == year; first.add(Calendar.MONTH, -1)) {
            calendar.getRootView().findViewById(R.id.calendarView_left_arrow).performClick();
        }
        // paging picks no day: the picker stays open
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Calendar months are zero-based, so one is added for LocalDate. cellOf gives the touch
        // point of that date's cell.
        float[] at = cellOf(calendar, LocalDate.of(first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, day));
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time act as one tap on the cell.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** Picks a photo from the album through the add tile; returns its bytes. */
    private byte[] addFromAlbum(Activity summary, String name) throws IOException {
        // The permission is requested only while it is not granted. Once the first call grants it,
        // later calls skip the request branch.
        boolean ask = mApp.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED;
        RecyclerView strip = summary.findViewById(R.id.submit_homework_recycler_view);
        int before = strip.getAdapter().getItemCount();
        ((ViewGroup) strip.getChildAt(strip.getChildCount() - 1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_album).performClick();
        if (ask) {
            ShadowActivity.PermissionsRequest asked = shadowOf(summary).getLastRequestedPermission();
            shadowOf(mApp).grantPermissions(asked.requestedPermissions);
            // The grant is fed back to the activity, as a user allowing it would, so the album
            // pick goes ahead.
            summary.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        }
        byte[] bytes = get("static/" + name);
        // The photo is written to the cache so the pick result can carry a file Uri to real bytes.
        File picked = new File(mApp.getCacheDir(), name);
        Files.write(picked.toPath(), bytes);
        // The album is opened for a result, and that request must be ACTION_PICK.
        Intent pick = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(summary).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A second of looper time lets the app add the picked photo's tile before the count check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, strip.getAdapter().getItemCount());
        return bytes;
    }

    /** Whether the view is on the summary, scrolled to its footer. */
    private static boolean shown(Activity summary, int id) {
        RecyclerView rounds = summary.findViewById(R.id.modify_summary_recycler_view);
        // Footer views exist only while the last item is bound, so the list is scrolled there
        // first. isShown also requires every ancestor to be visible.
        rounds.scrollToPosition(rounds.getAdapter().getItemCount() - 1);
        idle();
        View view = summary.findViewById(id);
        return view != null && view.isShown();
    }

    private static int chip(View row) {
        // The background is a GradientDrawable whose colour comes back as a ColorStateList; its
        // default colour is compared as an ARGB int.
        return ((GradientDrawable) row.findViewById(R.id.status_text_view).getBackground()).getColor().getDefaultColor();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // 100 ms of main-looper time runs work the app has posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---- the server's stand-in, as the app and the teachers' app call it --------------------

    /** Today's plan of the subject, as the plan tab adds it. */
    private int plan(int subjectId) throws IOException {
        // Every plan gets the same grade, content, detail and time; only the subject changes. The
        // response's data.id is the new plan's id.
        return post("student/project/update?student_id=" + mUserId + "&grade_id=1&subject_id=" + subjectId
                + "&content=" + Uri.encode("练习册") + "&detail=" + Uri.encode("第3页") + "&cost_time=30", "")
                .getAsJsonObject("data").get("id").getAsInt();
    }

    /** The homework photo handed in for the plan, as the app does it. */
    private JsonObject upload(int planId, String name) throws IOException {
        // As the app does, the photo is put into the store first, and then only its store URL is
        // posted as url_arr[].
        put(name, get("static/" + name));
        return post("student/photo/upload?guide_id=" + planId + "&photo_status=1"
                + "&url_arr[]=" + Uri.encode(Constants.getOSS_SERVER() + name), "").getAsJsonObject("data");
    }

    private JsonObject lastRound() throws IOException {
        // The test takes the last element of the plan's rounds as the newest one.
        JsonArray rounds = post("student/photo/one-subject-show?guide_id=" + mPlanId, "").getAsJsonArray("data");
        return rounds.get(rounds.size() - 1).getAsJsonObject();
    }

    private JsonObject post(String path, String body) throws IOException {
        // Bodies are sent and read as UTF-8, and each response must be a JSON object.
        return JsonParser.parseString(new String(call("POST", mServer.url() + path, body.getBytes("UTF-8")), "UTF-8"))
                .getAsJsonObject();
    }

    private void put(String name, byte[] bytes) throws IOException {
        // Files go to the store's base from Constants, not to mServer's url.
        call("PUT", Constants.getOSS_SERVER() + name, bytes);
    }

    private byte[] get(String path) throws IOException {
        return call("GET", mServer.url() + path, null);
    }

    /**
     * A body is written only when one is given, so GET sends none. The whole response is read into
     * memory, and HttpURLConnection throws an IOException on an error status, which fails the
     * calling test.
     */
    private static byte[] call(String method, String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toByteArray();
        }
    }
}
