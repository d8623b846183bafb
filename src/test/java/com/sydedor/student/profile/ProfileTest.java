/*
 * Drives the student profile screens in Robolectric against an AppServer that is started fresh for
 * each test and stopped after it. completeProfile logs a new user in with the SMS code read back
 * from the server, fills in UserInfoActivity with an album avatar, and submits. The tests then
 * check what the server stored by asking it for the user directly, not through the app. Other
 * tests cover editing in MyselfInfoActivity, the school search and the two city pickers fed with
 * the CITIES data. Because screens load their lists asynchronously, steps that depend on server
 * data are retried through waitFor.
 */
package com.sydedor.student.profile;

import static com.sydedor.student.AppTestSupport.codeFor;
import static com.sydedor.student.AppTestSupport.next;
import static com.sydedor.student.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.model.CityModel;
import com.sydedor.student.model.SchoolModel;
import com.sydedor.student.ui.dialog.ChooseDialogHelper;
import com.sydedor.student.ui.wheelview.dialog.ColumnWheelDialog;
import com.sydedor.student.util.citychoose.view.SelectAddressDialog;
import com.sydedor.student.util.citychoose.view.WheelView;
import com.sydedor.student.widget.activity.LoginActivity;
import com.sydedor.student.widget.activity.MainActivity;
import com.sydedor.student.widget.activity.MyselfInfoActivity;
import com.sydedor.student.widget.activity.SearchActivity;
import com.sydedor.student.widget.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;

/** Completing the profile after the first login, then editing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Used both to log in and as the profile's own phone; the edit test waits until this number
     * appears on the edit screen.
     */
    private static final String PHONE = "13800001111";
    /**
     * Bytes written to the file that the album returns; the first test compares them with what the
     * saved photo URL serves, so the avatar must reach the server unchanged.
     */
    private static final byte[] ALBUM_PHOTO = "album photo".getBytes();
    /** Provinces without a city list, with an empty one, and two with cities. */
    private static final String CITIES = "{data:[{id:1,name:'杭州市'},{id:2,name:'宁波市',son:[]},"
            + "{id:3,name:'温州市',son:[{id:301,name:'鹿城区'}]},{id:4,name:'台州市',son:[{id:401,name:'椒江区'}]}]}";

    /**
     * A new server for each test, so no user, verification code or request log carries over
     * between tests.
     */
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void newUserCompletesProfileAndStandInHoldsItWithTheAvatar() throws Exception {
        // After this, sex "2" comes from the girl radio button, city "202" from the second
        // province's second district, and school 8 and grade 2 from index 1 of their pickers.
        completeProfile();

        JsonObject user = user();
        assertEquals("小明", user.get("name").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        assertEquals("202", user.get("city_id").getAsString());
        assertEquals(8, user.get("school_id").getAsInt());
        assertEquals(2, user.get("grade_id").getAsInt());
        assertEquals("母亲", user.get("relation").getAsString());
        // Fetches the stored photo URL and compares the bytes with ALBUM_PHOTO.
        assertArrayEquals(ALBUM_PHOTO, AppTestSupport.fetch(user.get("photo").getAsString()));
    }

    @Test
    public void editingShowsSavedValuesAndSavesTheChange() throws Exception {
        completeProfile();
        // The edit screen fills its fields only after the profile arrives, so the class and grade
        // texts are awaited before anything is asserted.
        MyselfInfoActivity edit = Robolectric.buildActivity(MyselfInfoActivity.class).setup().get();
        waitFor(() -> text(edit, R.id.edt_add_class).equals("3班") && text(edit, R.id.txt_add_grade).equals("八年级"));
        assertEquals("宁波市-鄞州区", text(edit, R.id.txt_add_city));
        assertEquals("鄞州外国语学校", text(edit, R.id.txt_add_school));
        assertEquals("母亲", text(edit, R.id.txt_add_related));
        assertTrue(((RadioButton) edit.findViewById(R.id.rdb_add_woman)).isChecked());

        // the school row opens the search on the city's schools
        edit.findViewById(R.id.lyt_add_school).performClick();
        // The school search is started for a result and gets the saved city id as its "code"
        // extra.
        assertEquals("202", shadowOf(edit).getNextStartedActivityForResult().intent.getStringExtra("code"));

        // a new avatar from the camera
        AppTestSupport.installCamera(edit);
        edit.findViewById(R.id.img_add_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_camera).performClick();
        // The camera intent must carry EXTRA_OUTPUT; the test writes the photo itself, acting as
        // the camera app.
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        byte[] cameraPhoto = "camera photo".getBytes();
        // the camera app writes where the uri points: the files-path of res/xml/file_paths.xml
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Dropping the 7 characters of "/files/" turns a URI path such as "/files/a.jpg" into
        // a.jpg under getFilesDir, where the app reads the shot.
        Files.write(new File(edit.getFilesDir(), output.getPath().substring("/files/".length())).toPath(), cameraPhoto);
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);

        // a contact number that is no mobile number is refused once, then the change is saved
        ((EditText) edit.findViewById(R.id.edt_add_call)).setText("12345");
        // The request count before submitting, so only requests made after it are searched for the
        // update call.
        int requests = mServer.log().size();
        edit.findViewById(R.id.btn_add_submit).performClick();
        assertEquals(edit.getString(R.string.text_input_sure_call), ShadowToast.getTextOfLatestToast());
        // Server log lines read "request POST /student/user/update", so a substring match on the
        // new part of the log shows whether the update was sent.
        assertFalse(mServer.log().subList(requests, mServer.log().size()).toString().contains("/student/user/update"));
        ((EditText) edit.findViewById(R.id.edt_add_call)).setText("13900002222");
        edit.findViewById(R.id.btn_add_submit).performClick();
        // Saving is asynchronous; the screen finishes with RESULT_OK only after the server accepts
        // the update.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject user = user();
        assertEquals("13900002222", user.get("telephone").getAsString());
        // The new avatar may be uploaded after the profile update is saved, so the fetch is
        // retried until it returns the camera bytes.
        waitFor(() -> java.util.Arrays.equals(cameraPhoto, AppTestSupport.fetch(user.get("photo").getAsString())));
    }

    @Test
    public void aUserWithNoSchoolYetPicksOneOnTheEditScreenThenAGradeAndSaves() throws Exception {
        // This user logs in without the profile step, so no school or grade is stored yet.
        AppTestSupport.logIn(mServer, PHONE);
        MyselfInfoActivity edit = Robolectric.buildActivity(MyselfInfoActivity.class).setup().get();
        waitFor(() -> text(edit, R.id.txt_add_phone).equals(PHONE));
        // Sets the area directly with the name and city id that the picker would give, skipping
        // the city dialog.
        edit.setAreaString("宁波市-鄞州区", "202");
        edit.findViewById(R.id.lyt_add_school).performClick();
        SchoolModel school = new SchoolModel();
        school.setId(8);
        school.setName("鄞州外国语学校");
        // Plays SearchActivity returning the chosen school as the "model" extra, the same way
        // SearchActivity does in the search test.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("model", school));
        // the grade list may come after the user's data
        waitFor(() -> {
            // Each retry opens the grade dialog again and picks index 1; it succeeds once the
            // grade list has loaded and index 1 exists.
            pick(edit, R.id.lyt_add_grade, 1);
            return text(edit, R.id.txt_add_grade).equals("八年级");
        });
        type(edit, R.id.edt_add_class, "3班");
        type(edit, R.id.edt_add_name, "小明");
        type(edit, R.id.edt_add_parent_name, "王芳");
        type(edit, R.id.edt_add_call, "13900001111");
        edit.findViewById(R.id.lyt_add_related).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_mather).performClick();
        edit.findViewById(R.id.btn_add_submit).performClick();
        waitFor(edit::isFinishing);
        // Both values are read back from the server, so the school from the search result and the
        // grade were really sent.
        assertEquals(8, user().get("school_id").getAsInt());
        assertEquals(2, user().get("grade_id").getAsInt());
    }

    @Test
    public void schoolSearchFindsTheFirstSchoolAndReturnsIt() {
        // "202" is the city whose two schools the search is expected to list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("code", "202");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.rlv_search);
        // The adapter is set only once the schools arrive, so the test waits for it and its two
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        EditText query = search.findViewById(R.id.edt_search);
        // a name that no school has: the list's one row says so
        query.setText("大学");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without measure and layout the RecyclerView has created no child views, so getChildAt(0)
        // and findViewHolderForAdapterPosition would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A query with no match still leaves one row, which holds the empty text.
        assertEquals(search.getString(R.string.text_profile_empty), ((TextView) list.getChildAt(0)).getText().toString());
        query.setText("中学");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("鄞州中学", ((TextView) row.findViewById(R.id.txt_item_search_content)).getText().toString());
        row.performClick();
        // Clicking the row only selects the school; the title bar's right button, found by its
        // tag, returns it.
        search.findViewById(R.id.title_search).findViewWithTag("title_right").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // 7 is the id of the school that matched the second query.
        assertEquals(7, ((SchoolModel) shadowOf(search).getResultIntent().getSerializableExtra("model")).getId());
    }

    @Test
    public void theAreaPickerTakesProvincesWithoutCities() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        CityModel cities = new Gson().fromJson(CITIES, CityModel.class);
        // Province 1 has no "son" list and province 2 an empty one, so the wheels must cope with
        // both before the picker reaches province 3.
        new SelectAddressDialog(info, cities, info, SelectAddressDialog.STYLE_TWO).showDialog();
        Dialog city = ShadowDialog.getLatestDialog();
        ((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(2);
        // The confirmed text is the province and district names joined with "-".
        city.findViewById(R.id.btn_confirm).performClick();
        assertEquals("温州市-鹿城区", text(info, R.id.txt_add_city));
    }

    @Test
    public void theCityColumnPickerListsTheChosenProvincesCities() {
        Activity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView shown = new TextView(activity);
        int[] chosen = new int[1];
        // The same CITIES data through the column wheel picker; the callback receives the chosen
        // district's id.
        ColumnWheelDialog<?, ?, ?, ?, ?> dialog = ChooseDialogHelper.chooseCity(activity,
                new Gson().fromJson(CITIES, CityModel.class), shown, id -> chosen[0] = id);
        dialog.getWheelItemView(0).setSelectedIndex(1, false);
        // Column 0 holds the provinces; moving from index 1 (an empty district list) to index 2
        // must refill the district column.
        dialog.getWheelItemView(0).setSelectedIndex(2, false);
        dialog.findViewById(R.id.wheel_dialog_ok).performClick();
        // Province and district are joined with a newline here, unlike the "-" of
        // SelectAddressDialog.
        assertEquals("温州市\n鹿城区", shown.getText().toString());
        // 301 is the only district of province 3 in CITIES.
        assertEquals(301, chosen[0]);
    }

    /** Logs a new user in and fills in the profile, with one field missing at the first submit. */
    private void completeProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(PHONE);
        login.findViewById(R.id.txt_login_code).performClick();
        // The code is not sent anywhere, so it is read from the server's log once the app has
        // requested it.
        waitFor(() -> codeFor(mServer, PHONE) != null);
        ((EditText) login.findViewById(R.id.edt_login_code)).setText(codeFor(mServer, PHONE));
        login.findViewById(R.id.btn_login).performClick();
        UserInfoActivity info = next(login, UserInfoActivity.class);

        // a photo from the album
        info.findViewById(R.id.img_add_avatar).performClick();
        // Lets the avatar dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        File photo = new File(info.getFilesDir(), "album.png");
        Files.write(photo.toPath(), ALBUM_PHOTO);
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Clears the album intent so that the check at the end sees only the activity started
        // after submitting.
        shadowOf(info).clearNextStartedActivities();

        info.findViewById(R.id.rdb_add_girl).performClick();
        type(info, R.id.edt_add_name, "小明");
        type(info, R.id.edt_add_phone, PHONE);
        type(info, R.id.edt_add_address, "鄞州区1号");
        type(info, R.id.edt_add_parent_name, "王芳");
        type(info, R.id.edt_add_call, "13900001111");

        // the city: second province, its second district; then its schools and the grades
        waitFor(() -> {
            Dialog before = ShadowDialog.getLatestDialog();
            info.findViewById(R.id.lyt_add_city).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        Dialog city = ShadowDialog.getLatestDialog();
        ((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) city.findViewById(R.id.id_city)).setCurrentItem(1);
        // Runs pending layout and drawing so that the wheels have a size before they are drawn
        // into a bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        // Both wheels must actually draw their names, not merely hold items.
        assertTrue(showsText(city.findViewById(R.id.id_province)) && showsText(city.findViewById(R.id.id_city)));
        city.findViewById(R.id.btn_confirm).performClick();
        assertEquals("宁波市-鄞州区", text(info, R.id.txt_add_city));
        // Schools and grades are requested once the city is chosen; picking before they arrive
        // would find empty wheels.
        waitFor(() -> !info.getMSchoolList().isEmpty() && !info.getMGradeList().isEmpty());
        pick(info, R.id.lyt_add_school, 1);
        pick(info, R.id.lyt_add_grade, 1);
        info.findViewById(R.id.lyt_add_related).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_mather).performClick();
        assertEquals("鄞州外国语学校", text(info, R.id.txt_add_school));

        // the class is missing: a toast, nothing sent
        info.findViewById(R.id.btn_add_submit).performClick();
        // Submitting without a class shows this toast and sends no update at all.
        assertEquals(info.getString(R.string.text_input_class), ShadowToast.getTextOfLatestToast());
        assertFalse(mServer.log().toString().contains("/student/user/update"));

        type(info, R.id.edt_add_class, "3班");
        info.findViewById(R.id.btn_add_submit).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        // A completed profile goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        shadowOf(info).clearNextStartedActivities();
    }

    /**
     * Opens a row's column wheel dialog, selects index in its first column and confirms with the
     * OK button.
     */
    private static void pick(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        ColumnWheelDialog<?, ?, ?, ?, ?> dialog = (ColumnWheelDialog<?, ?, ?, ?, ?>) ShadowDialog.getLatestDialog();
        dialog.getWheelItemView(0).setSelectedIndex(index, false);
        dialog.findViewById(R.id.wheel_dialog_ok).performClick();
    }

    /** Whether the view, drawn as on the screen, shows dark text (the wheels' names are #333333). */
    private static boolean showsText(View view) {
        // Draws the view at its laid-out size, so it must have been laid out first or the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel counts as text when it is mostly opaque and its red part is below 0x80:
                // #333333 has red 0x33 and passes, a white background has red 0xff and does not.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x80 && Color.red(bitmap.getPixel(x, y)) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user as the stand-in holds it. */
    private JsonObject user() throws Exception {
        // Asks the server directly for student 1, the only user each of these tests creates, and
        // returns the "data" object of the answer.
        return AppTestSupport.post(mServer, "student/user/info?student_id=1", "").getAsJsonObject("data");
    }
}
