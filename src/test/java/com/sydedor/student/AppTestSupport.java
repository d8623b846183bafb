package com.sydedor.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.CalendarView;
import com.sydedor.student.util.FileDownloaderUtils;
import com.sydedor.student.util.SPUTil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import cn.jpush.im.android.api.model.ChatService;

/**
 * What the tests share: a fresh app server stand-in per test, that the app is pointed at, and a
 * way to wait for answers that come back on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts a new server world, with a new chat service whose teachers it names, and points the app's settings at it. */
    public static AppServer startServer() throws IOException {
        ChatService.reset();
        AppServer server = AppServer.start(0);
        System.setProperty("app.server", server.url());
        System.setProperty("wx.server", server.url());
        System.setProperty("oss.server", server.url() + "oss/");
        // Statics outlive a test: FileProvider's roots under the first test's data dir (each test has
        // its own), the event bus, where the activities of earlier tests stay subscribed, and the
        // downloader, which holds the task of an earlier test.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field downloader = FileDownloaderUtils.class.getDeclaredField("mInstance");
            downloader.setAccessible(true);
            downloader.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds, or fails after twenty seconds. Each round lets
     * 20 ms pass on the looper's clock too, so that delayed messages run as on a device.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the manifest declares as the launcher, started as the home screen would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.sydedor.student");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        main.setClassName("com.sydedor.student", name);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), main).setup();
    }

    /** A student who asked the stand-in for a code and logged in with it, as LoginActivity does; their id. */
    public static int logInOnServer(AppServer server, String phone) throws IOException {
        post(server, "common/verify-code?number=" + phone, "");
        JsonObject user = post(server, "student/phone-login?cellphone=" + phone + "&verify-code=" + codeFor(server, phone), "");
        return user.getAsJsonObject("data").get("student_id").getAsInt();
    }

    /** A student logged in on the stand-in and in the prefs (LOGIN_TYPE, USER_ID) as LoginActivity leaves one; their id. */
    public static int logIn(AppServer server, String phone) throws IOException {
        int id = logInOnServer(server, phone);
        Context app = RuntimeEnvironment.getApplication();
        SPUTil.putSyncString(app, "LOGIN_TYPE", "LOGIN_TYPE_PHONE");
        SPUTil.putSyncInt(app, "USER_ID", id);
        return id;
    }

    /** Posts the body to the stand-in's path, as the app and the teachers' app do; its JSON answer. */
    public static JsonObject post(AppServer server, String path, String body) throws IOException {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(null, body.getBytes(StandardCharsets.UTF_8))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The bytes served at the url, or null while it serves none. */
    public static byte[] fetch(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Follows the activity that this one started, once started, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** A camera app on the device, which answers the app's photo requests. */
    public static void installCamera(Context context) {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, shoot);
    }

    /** The centre of a day of the shown month, where the calendar stand-in's comment puts it. */
    public static float[] cellOf(CalendarView calendar, LocalDate day) {
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        float dp = calendar.getResources().getDisplayMetrics().density;
        float width = (calendar.getWidth() - calendar.getPaddingLeft() - calendar.getPaddingRight()) / 7f;
        return new float[]{calendar.getPaddingLeft() + (cell % 7 + 0.5f) * width,
                calendar.getPaddingTop() + 32 * dp + (cell / 7 + 0.5f) * 44 * dp};
    }

    /** The code that the server sent to this phone, from the server's log. */
    public static String codeFor(AppServer server, String phone) {
        String code = null;
        Pattern p = Pattern.compile("verify-code " + phone + " (\\d+)");
        for (String line : server.log()) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }
}
