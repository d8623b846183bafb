/*
 * Builds a known study record on the app server, then checks the mistake book, the study ability
 * screens and the grade ranking against it under Robolectric. setUp logs in a student through
 * student(). It hands in three homeworks through homework(), which creates a plan on the server,
 * uploads one photo with LoginResultManager and posts the teacher's marks for it. It then writes
 * the student into shared prefs so that screens opened by open() act as that student. Tests wait
 * for server data with AppTestSupport.waitFor. texts flattens view trees for list assertions, and
 * marks and the radar check read circles recorded by the LEGACY canvas shadow, which is why the
 * class uses that mode.
 */
package com.sydedor.student.ability;

import static com.sydedor.student.AppTestSupport.cellOf;
import static com.sydedor.student.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.BaseEntry;
import com.sydedor.student.model.HomeworkListModel;
import com.sydedor.student.net.callback.OnNetCallBack;
import com.sydedor.student.ui.RadarView;
import com.sydedor.student.util.SPUTil;
import com.sydedor.student.widget.activity.CommonActivity;
import com.sydedor.student.widget.activity.KnowledgeEvaluateActivity;
import com.sydedor.student.widget.activity.MistakesModifyListActivity;
import com.sydedor.student.widget.activity.ModifySummaryActivity;
import com.sydedor.student.widget.activity.QuestionTypeActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/**
 * A grade-1 student whose teacher marked three homeworks: maths yesterday (一次函数 wrong in a
 * 选择题, 二次函数 right in a 填空题), maths today (三角形 right, 80, in a 选择题) and Chinese
 * today (right, 90). Maths scores 60, Chinese 90, English has nothing: 75 in all.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AbilityTest {

    /**
     * ISO dates, yyyy-MM-dd, fixed when the class loads; substring(5) gives the MM-dd that the
     * screens show, and substring(0, 8) gives the yyyy-MM- month prefix.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    private AppServer mServer;
    private int mUser;
    /**
     * Plan id of yesterday's maths homework, the only one with a wrong mark; the mistake book test
     * expects this id in the intent the summary screen gets.
     */
    private int mMistakes;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        mUser = student("13800000001", "小明");
        // Marks are written with single quotes to keep the Java strings short; homework() turns
        // them into double quotes before posting.
        mMistakes = homework(mUser, 12, YESTERDAY,
                "[{'type':'wrong','x':0.2,'y':0.2,'knowledge':'函数/一次函数','question_type':'选择题'},"
                + "{'type':'right','x':0.5,'y':0.5,'knowledge':'函数/二次函数','question_type':'填空题'}]");
        homework(mUser, 12, TODAY,
                "[{'type':'right','x':0.5,'y':0.5,'knowledge':'几何/三角形','question_type':'选择题','score':80}]");
        homework(mUser, 11, TODAY, "[{'type':'right','x':0.5,'y':0.5,'score':90}]");
        Context app = RuntimeEnvironment.getApplication();
        // The prefs the screens read for the current user; the grade id 1 matches the grade that
        // student() gave on the server.
        SPUTil.putSyncString(app, "LOGIN_TYPE", "LOGIN_TYPE_PHONE");
        SPUTil.putSyncInt(app, "USER_ID", mUser);
        SPUTil.putSyncInt(app, "USER_GRADE_ID", 1);
        SPUTil.putSyncString(app, "USER_CITY_ID", "0");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theMistakeBookFindsTheMarkedDayAndItsMistakes() {
        Activity note = open(MistakesNoteFragment.class);
        RecyclerView subjects = note.findViewById(R.id.mistakes_note_recycler_view);
        // Subjects arrive in the order 语文, 数学, 英语, so adapter position 1 below is maths.
        AppTestSupport.waitFor(() -> texts(subjects).equals(List.of("语文", "数学", "英语")));
        subjects.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity maths = next(note, MistakesModifyListActivity.class);
        View empty = maths.findViewById(R.id.empty_layout);
        // today has no mistakes; the calendar opens only from the title, its one mark on yesterday
        AppTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE && requests("/student/photo/err-year") == 1);
        // One more second of polling with nothing else changing, so a dialog that opened by itself
        // would now be showing and the assertNull below would fail.
        long settled = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(ShadowDialog.getLatestDialog());
        maths.getWindow().getDecorView().findViewWithTag("title_right").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The two yyyy-MM- prefixes differ only when today is the first of a month; the calendar
        // opens on the current month, so it is stepped back once to bring yesterday's cell on
        // screen.
        if (!YESTERDAY.startsWith(TODAY.substring(0, 8))) {
            picker.findViewById(R.id.calendarView_left_arrow).performClick();
        }
        CalendarView calendar = picker.findViewById(R.id.calendarView);
        // A width above 0 means the calendar is laid out, which both cellOf and the drawn marks
        // need.
        AppTestSupport.waitFor(() -> calendar.getWidth() > 0 && marks(calendar).size() == 1);
        float[] day = cellOf(calendar, LocalDate.parse(YESTERDAY));
        ShadowCanvas.CirclePaintHistoryEvent mark = marks(calendar).get(0);
        // The dot must lie within one pixel of the cell's centre across, and within 22 dp of it
        // vertically, scaled by the display density.
        assertEquals(day[0], mark.centerX, 1);
        assertEquals(day[1], mark.centerY, 22 * calendar.getResources().getDisplayMetrics().density);

        // A down and an up at the same point, both at time 0, make a tap on yesterday's cell.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, day[0], day[1], 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, day[0], day[1], 0));
        RecyclerView list = maths.findViewById(R.id.mistakes_modify_recycler_view);
        // The list shows the day as MM-dd, then the plan's content "练习" plus the subject id as
        // homework() named it, with a trailing space.
        AppTestSupport.waitFor(() -> texts(list).equals(List.of(YESTERDAY.substring(5), "练习12 ")));
        assertFalse(picker.isShowing());
        assertEquals(View.GONE, empty.getVisibility());

        // twelve months on, the calendar has crossed into another year and fetches its marks
        maths.getWindow().getDecorView().findViewWithTag("title_right").performClick();
        assertTrue(picker.isShowing());
        int asked = requests("/student/photo/err-year");
        // Twelve steps forward always cross into another year, so exactly one more err-year
        // request must follow.
        for (int i = 0; i < 12; i++) {
            picker.findViewById(R.id.calendarView_right_arrow).performClick();
        }
        AppTestSupport.waitFor(() -> requests("/student/photo/err-year") == asked + 1);
        picker.dismiss();

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent summary = shadowOf(maths).getNextStartedActivity();
        assertEquals(ModifySummaryActivity.class.getName(), summary.getComponent().getClassName());
        HomeworkListModel homework = null;
        // The loop keeps the value of the last key, so it relies on the intent holding a single
        // extra, the HomeworkListModel.
        for (String key : summary.getExtras().keySet()) {
            homework = (HomeworkListModel) summary.getExtras().get(key);
        }
        assertEquals(mMistakes, homework.getId());
        // Building the summary screen from that intent checks that it sets up without throwing.
        Robolectric.buildActivity(ModifySummaryActivity.class, summary).setup();

        // English has no mistakes at all
        subjects.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity english = next(note, MistakesModifyListActivity.class);
        AppTestSupport.waitFor(() -> english.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // With no mistakes at all, the empty view replaces the swipe-refresh list instead of
        // sitting beside it.
        assertEquals(View.GONE, english.findViewById(R.id.mistakes_modify_swipe_refresh_layout).getVisibility());
    }

    @Test
    public void theStudyAbilityShowsTheScoresTheAdviceTheKnowledgePointsAndTheQuestionTypes() {
        Activity summary = open(StudyAbilitySummaryFragment.class);
        TextView advice = summary.findViewById(R.id.study_advice_text_view);
        // The advice starts on the first subject, Chinese, whose one marked answer scored 90.
        AppTestSupport.waitFor(() -> advice.getText().toString().startsWith("语文当前得分90分"));
        // English has nothing marked and is left out of the average: (90 + 60) / 2 = 75, whereas
        // counting it as 0 would give 50.
        assertEquals("综合得分 75", text(summary, R.id.study_ability_summary_score));

        // the radar's points lie at 90 %, 60 % and 0 % of the way out from its centre
        RadarView radar = summary.findViewById(R.id.study_ability_summary_radar_view);
        // A fresh bitmap per draw, so the LEGACY shadow records only this draw's circles: one
        // point per subject.
        Canvas canvas = new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888));
        radar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            ShadowCanvas.CirclePaintHistoryEvent point = drawn.getDrawnCircle(i);
            out[i] = Math.hypot(point.centerX - radar.getWidth() / 2f, point.centerY - radar.getHeight() / 2f);
        }
        // The distances from the centre go as the scores: 90 / 60 = 1.5, and English's 0 lies at
        // the centre itself.
        assertEquals(1.5, out[0] / out[1], 0.01);
        assertEquals(0, out[2], 0.01);

        RecyclerView subjects = summary.findViewById(R.id.study_ability_subjects_recycler_view);
        assertEquals(List.of("语文", "数学", "英语"), texts(subjects));
        subjects.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Maths had three marked answers over two days with one wrong, and the advice names that
        // wrong answer's knowledge point.
        AppTestSupport.waitFor(() -> advice.getText().toString().startsWith("数学当前得分60分，已批改3题，错1题。建议重点复习「一次函数」"));
        // The date shown is MM-dd of maths' latest marked day, which is today.
        assertEquals(TODAY.substring(5), text(summary, R.id.study_advice_date_view));

        // knowledge points of maths, expanded; a tap on a point folds it
        summary.findViewById(R.id.ability_knowledge_point_view).performClick();
        Activity knowledge = next(summary, KnowledgeEvaluateActivity.class);
        RecyclerView points = knowledge.findViewById(R.id.study_ability_evaluate_recycler_view);
        // Eight texts: two parents, each child followed by its score text; 一次函数's score text is
        // empty, since its only mark is wrong and has no score.
        AppTestSupport.waitFor(() -> texts(points).size() == 8);
        assertEquals(List.of("函数", "一次函数", "", "二次函数", "100", "几何", "三角形", "80"), texts(points));
        // Tapping the 函数 parent folds its two children and their scores away, which leaves four
        // texts.
        points.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.waitFor(() -> texts(points).size() == 4);
        assertEquals(List.of("函数", "几何", "三角形", "80"), texts(points));
        // turned, the screen shows the evaluation it makes anew and hides the restored one
        ActivityController<KnowledgeEvaluateActivity> turned = Robolectric.buildActivity(KnowledgeEvaluateActivity.class,
                KnowledgeEvaluateActivity.newIntent(summary, 12)).setup().recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_container && !f.isHidden()).count());

        // question types of maths: 选择题 was marked on two days, so its chart has a line
        summary.findViewById(R.id.ability_question_type_view).performClick();
        Activity types = next(summary, QuestionTypeActivity.class);
        RecyclerView list = types.findViewById(R.id.question_recycler_view);
        // Four children: each question type has a header row with its name and score, then a
        // LineChart row.
        AppTestSupport.waitFor(() -> list.getChildCount() == 4);
        // 选择题 scored 0 when wrong yesterday and 80 today, so its average is (0 + 80) / 2 = 40; 填空题
        // has a single right answer, which counts as 100.
        assertEquals(List.of("选择题", "40", "填空题", "100"), texts(list));
        LineChart chart = (LineChart) list.getChildAt(1);
        LineData data = chart.getData();
        assertEquals(2, data.getEntryCount());
        assertEquals(0f, data.getDataSets().get(0).getEntryForIndex(0).getY(), 0);
        assertEquals(80f, data.getDataSets().get(0).getEntryForIndex(1).getY(), 0);
        // The label for x index 0 is yesterday's MM-dd, the first of 选择题's two days.
        assertEquals(YESTERDAY.substring(5), chart.getXAxis().getValueFormatter().getAxisLabel(0, chart.getXAxis()));
        // 填空题 was marked on one day only, so its chart is given no data.
        assertEquals(null, ((LineChart) list.getChildAt(3)).getData());
        // 填空题 folded, then 选择题, then 填空题 unfolded: its row takes 选择题's chart and draws no line
        list.setItemAnimator(null);
        // Child 2 is 填空题's header: folding it leaves 3 children; then 选择题's header at 0 leaves 2,
        // and 填空题's header, now at 1, brings back 3.
        list.getChildAt(2).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
        // The recycled chart view is the one 选择题 used; its data must be cleared, or 填空题 would show
        // 选择题's line.
        assertEquals(chart, list.getChildAt(2));
        assertEquals(null, chart.getData());
    }

    @Test
    public void theRankingShowsTheUsersPlaceInTheGrade() throws Exception {
        // A second grade-1 student with one right Chinese answer and no score, which counts as
        // 100, so she ranks above 75.
        int best = student("13800000002", "小红");
        homework(best, 11, TODAY, "[{'type':'right','x':0.5,'y':0.5}]");
        Activity ranking = open(StudyAbilityListFragment.class);
        TextView place = ranking.findViewById(R.id.user_rank_textView);
        AppTestSupport.waitFor(() -> place.getText().length() > 0);
        assertEquals("当前排名第2名", place.getText().toString());
        RecyclerView list = ranking.findViewById(R.id.study_ability_list_recycler_view);
        AppTestSupport.waitFor(() -> list.getChildCount() == 2);
        // Each ranking row gives four texts: the place, the name, an empty text and the score.
        assertEquals(List.of("1", "小红", "", "100", "2", "小明", "", "75"), texts(list));
        assertEquals(View.GONE, ranking.findViewById(R.id.empty_layout).getVisibility());
    }

    // ---- the screens ---------------------------------------------------------------------------

    /** A screen of the Mine tab, opened as its entries do: CommonActivity names the fragment. */
    private static Activity open(Class<?> fragment) {
        // TARGET_TAG holds the fragment's class name, which CommonActivity is expected to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("TARGET_TAG", fragment.getName());
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /** The dots that the calendar draws in the mistakes' red. */
    private static List<ShadowCanvas.CirclePaintHistoryEvent> marks(CalendarView calendar) {
        // A new canvas on each call, so only the circles of this draw are counted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
        calendar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<ShadowCanvas.CirclePaintHistoryEvent> list = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // Compares the full ARGB value, alpha included, so only dots in exactly that colour
            // count.
            if (drawn.getDrawnCircle(i).paint.getColor() == 0xFFF65567) {
                list.add(drawn.getDrawnCircle(i));
            }
        }
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the text views under a view, in layout order. */
    private static List<String> texts(View view) {
        // Any TextView subclass, such as a Button, counts as a text, and its own subtree is not
        // searched.
        if (view instanceof TextView) {
            return Collections.singletonList(((TextView) view).getText().toString());
        }
        List<String> list = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        // Views that are neither a TextView nor a ViewGroup add nothing, so an empty list is
        // possible.
        return list;
    }

    // ---- the server's side ---------------------------------------------------------------------

    private int requests(String path) {
        // Counts exact log lines, so the path must be given as the server logs it, with its
        // leading slash.
        return Collections.frequency(mServer.log(), "request POST " + path);
    }

    private JsonObject post(String path, String json) throws IOException {
        JsonObject reply = AppTestSupport.post(mServer, path, json);
        // The whole reply is the assertion's message, so a failed call shows what the server
        // answered.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply;
    }

    /** A grade-1 student logged in on the server. */
    private int student(String phone, String name) throws IOException {
        // The update call carries its fields in the query string with an empty body; the name is
        // put in unencoded.
        int id = AppTestSupport.logInOnServer(mServer, phone);
        post("student/user/update?student_id=" + id + "&grade_id=1&name=" + name, "");
        return id;
    }

    /** A homework of that day handed in with one photo, which the teacher marked. */
    @SuppressWarnings("unchecked")
    private int homework(int student, int subject, String date, String marks) throws IOException {
        // The server answers with the new plan under data.id, and that id is the returned value
        // used to tell homeworks apart.
        int plan = post("student/project/update?student_id=" + student + "&grade_id=1&subject_id=" + subject
                + "&content=练习" + subject + "&cost_time=30&date_at=" + date, "").getAsJsonObject("data").get("id").getAsInt();
        // A one-element array lets the callback hand its result, or its failure message, to the
        // polling waitFor below.
        Object[] handedIn = new Object[1];
        LoginResultManager.INSTANCE.planUpload(RuntimeEnvironment.getApplication(), plan, 1,
                List.of(mServer.url() + "oss/p" + plan + ".jpg"), new OnNetCallBack<Object>() {
                    @Override
                    public void onResult(Object result) {
                        handedIn[0] = result;
                    }

                    @Override
                    public void onFailure(String msg) {
                        handedIn[0] = msg;
                    }
                });
        AppTestSupport.waitFor(() -> handedIn[0] != null);
        // A failure stores a String, and this cast then throws ClassCastException, failing the
        // test here.
        Map<String, Object> data = (Map<String, Object>) ((BaseEntry<Object>) handedIn[0]).getData();
        int photo = ((Number) ((List<Object>) data.get("photo_ids")).get(0)).intValue();
        // Marks go in as the request body, with the single quotes turned into the double quotes
        // that JSON needs.
        post("teacher/photo/mark?photo_id=" + photo, marks.replace('\'', '"'));
        return plan;
    }
}
