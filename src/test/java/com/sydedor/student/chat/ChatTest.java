/*
 * Drives the teachers tab and the chat screen against JMessageClient as the test runtime provides
 * it. In that runtime ChatService lets the test act as the other side: send as a teacher, read a
 * teacher's conversation, click a notification or post an event. setUp logs the student in on the
 * app server, then registers and logs in the chat account named from the student's id. Tests poll
 * with AppTestSupport.waitFor or idle the main Looper before asserting. Message rows are read by
 * building fresh views from the ListView's adapter, with header views skipped.
 */
package com.sydedor.student.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sydedor.student.AppTestSupport;
import com.sydedor.student.R;
import com.sydedor.student.StudentApplication;
import com.sydedor.student.widget.activity.ChatActivity;
import com.sydedor.student.widget.activity.MainActivity;
import com.sydedor.student.widget.fragment.TeacherFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import appserver.AppServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.ChatService;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * This teacher's conversation is the one shown as 王老师; QSXG_TEACHER2 is 李老师.
     */
    private static final String TEACHER = "QSXG_TEACHER1";

    private AppServer mServer;
    private StudentApplication mApp;
    private String mStudent;

    /** A student logged in as LoginActivity leaves one: at the server, in the prefs and at the chat service. */
    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        mApp = (StudentApplication) RuntimeEnvironment.getApplication();
        String phone = "13800000010";
        int id = AppTestSupport.logIn(mServer, phone);
        // The chat account is the prefix plus the server id, and the same string serves as its
        // password.
        mStudent = "QSXG_STUDENT" + id;
        JMessageClient.register(mStudent, mStudent, null);
        JMessageClient.login(mStudent, mStudent, null);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theTeachersTabListsTheTeachersAndTheirChatSendsReceivesRetractsAndKeepsADraft() throws Exception {
        // the main screen's first show makes a conversation per teacher
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = main.get();
        // Opening the main screen must make one conversation per teacher before the tab is shown.
        AppTestSupport.waitFor(() -> JMessageClient.getConversationList().size() == 2);
        ((TabLayout) host.findViewById(R.id.bottom_btn_view)).getTabAt(2).view.performClick();
        // two seconds on, the tab shows the list it read when made: empty, or the two if they came first
        RecyclerView teachers = host.findViewById(R.id.rlv_teacher);
        // Waits for either outcome, since the tab's first load can run before or after the
        // conversations exist.
        AppTestSupport.waitFor(() -> host.findViewById(R.id.cst_empty).getVisibility() == View.VISIBLE
                || teachers.getAdapter() != null);
        // a pinned conversation (one with an extra) comes before the newer one
        JMessageClient.getSingleConversation(TEACHER, "").updateConversationExtra("1");
        FragmentManager.<TeacherFragment>findFragment(teachers).onRefresh(); // as pull-to-refresh does (its spinner animates on frames not drawn here)
        // No pending adapter updates means the two rows on screen show the refreshed order.
        AppTestSupport.waitFor(() -> teachers.getChildCount() == 2 && !teachers.hasPendingAdapterUpdates());
        assertEquals(View.GONE, host.findViewById(R.id.cst_empty).getVisibility());
        // each teacher under the name the teachers' app gave the chat account
        assertEquals("王老师", text(teachers.getChildAt(0), R.id.txt_item_teacher_title));
        assertEquals("李老师", text(teachers.getChildAt(1), R.id.txt_item_teacher_title));

        teachers.getChildAt(0).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        assertEquals("王老师", ((TextView) chat.findViewById(R.id.title_chat).findViewWithTag("title_middle")).getText().toString());
        assertEquals("您正在与王老师聊天", ((TextView) chat.findViewById(R.id.txt_chat_title)).getText().toString());
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("老师好");
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("这题怎么做");
        // The cursor is moved to the end, so the emoticon is appended and the text becomes
        // "这题怎么做😀".
        input.setSelection(input.length());
        chat.findViewById(R.id.btn_face).performClick();
        GridView emoticons = chat.findViewById(R.id.grid_emoticons);
        emoticons.getAdapter().getView(0, null, emoticons).performClick();
        chat.findViewById(R.id.btn_send).performClick();
        chat.findViewById(R.id.btn_multimedia).performClick();
        chat.findViewById(R.id.txt_apps_album).performClick();
        File photo = new File(mApp.getCacheDir(), "homework.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The album's result is a file Uri of the three-byte photo, which the chat must send as an
        // image.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The teacher's side holds three messages in order: two texts and one image.
        AppTestSupport.waitFor(() -> teacherSide().size() == 3);
        List<Message> atTeacher = teacherSide();
        assertEquals("老师好", ((TextContent) atTeacher.get(0).getContent()).getText());
        assertEquals("这题怎么做😀", ((TextContent) atTeacher.get(1).getContent()).getText());
        assertEquals(ImageContent.class, atTeacher.get(2).getContent().getClass());

        // read receipts: unread until the teacher reads them
        ListView messages = chat.findViewById(R.id.lv_chat);
        assertEquals("未读", receipt(messages, 0));
        // Resetting the teacher's unread count is the teacher reading the messages, and it turns
        // the first receipt to 已读.
        ChatService.conversationOf(TEACHER, mStudent).resetUnreadCount();
        AppTestSupport.waitFor(() -> "已读".equals(receipt(messages, 0)));

        ChatService.sendAs(TEACHER, mStudent, new TextContent("先看例题"));
        // Three sent plus the teacher's one is four rows, counted right away without waiting.
        assertEquals(4, count(messages));
        AppTestSupport.waitFor(() -> "先看例题".equals(text(teachers.getChildAt(0), R.id.txt_item_teacher_content)));
        assertEquals("1", text(teachers.getChildAt(0), R.id.txt_item_teacher_unread));
        // Row 3 is the teacher's message, so 复制 must put its text on the clipboard.
        longPressAndChoose(messages, 3, "复制");
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("先看例题", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Retracting the first message shows one notice to the student and another, in the "msg"
        // extra, to the teacher.
        longPressAndChoose(messages, 0, "撤回");
        AppTestSupport.waitFor(() -> "你撤回了一条消息".equals(text(messages, 0, R.id.txt_item_chat_notice)));
        assertEquals("对方撤回了一条消息", teacherSide().get(0).getContent().getStringExtra("msg"));

        // Text left in the input when the chat is closed must come back on the tab as a draft,
        // with the unread badge hidden.
        input.setText("明天交");
        chat.findViewById(R.id.title_chat).findViewWithTag("title_left").performClick();
        assertEquals(true, chat.isFinishing());
        AppTestSupport.waitFor(() -> teachers.getChildCount() == 2
                && "[草稿]明天交".equals(text(teachers.getChildAt(0), R.id.txt_item_teacher_content)));
        assertEquals("王老师", text(teachers.getChildAt(0), R.id.txt_item_teacher_title));
        assertEquals(View.GONE, teachers.getChildAt(0).findViewById(R.id.txt_item_teacher_unread).getVisibility());

        // a chat left empty is deleted, and made again when the tab comes back; what the teacher
        // then writes shows on its row, unread, with no pull
        teachers.getChildAt(1).performClick();
        // The main screen is paused while the empty chat is left, then resumed, which is when the
        // conversation must be made again.
        main.pause();
        Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get()
                .findViewById(R.id.title_chat).findViewWithTag("title_left").performClick();
        assertNull(JMessageClient.getSingleConversation("QSXG_TEACHER2", ""));
        main.resume();
        AppTestSupport.waitFor(() -> JMessageClient.getSingleConversation("QSXG_TEACHER2", "") != null);
        ChatService.sendAs("QSXG_TEACHER2", mStudent, new TextContent("记得交作业"));
        AppTestSupport.waitFor(() -> "记得交作业".equals(text(teachers.getChildAt(1), R.id.txt_item_teacher_content)));
        assertEquals("1", text(teachers.getChildAt(1), R.id.txt_item_teacher_unread));
    }

    @Test
    public void theFeedbackChatIsLeftOutOfTheTeachersTab() {
        ChatService.sendAs("feedback_Android", mStudent, new TextContent("欢迎反馈"));
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three conversations, the feedback one included, yet the tab must list only the two
        // teachers; a Set is used because their order is not checked.
        AppTestSupport.waitFor(() -> JMessageClient.getConversationList().size() == 3);
        ((TabLayout) host.findViewById(R.id.bottom_btn_view)).getTabAt(2).view.performClick();
        RecyclerView teachers = host.findViewById(R.id.rlv_teacher);
        AppTestSupport.waitFor(() -> teachers.getChildCount() == 2 && !teachers.hasPendingAdapterUpdates());
        assertEquals(Set.of("王老师", "李老师"), Set.of(text(teachers.getChildAt(0), R.id.txt_item_teacher_title),
                text(teachers.getChildAt(1), R.id.txt_item_teacher_title)));
    }

    @Test
    public void aNotificationClickOpensThatChat() {
        // the application's start again: resetting the chat stand-in forgot the receiver it made
        mApp.onCreate();
        Message reply = ChatService.sendAs("QSXG_TEACHER2", mStudent, new TextContent("作业收到了吗"));
        // The notification click must start ChatActivity from the application, with an intent that
        // opens that teacher's chat.
        ChatService.clickNotification(reply);
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("作业收到了吗", text(chat.findViewById(R.id.lv_chat), 0, R.id.txt_item_chat_text));
        // Opening the chat must clear the conversation's unread count.
        assertEquals(0, JMessageClient.getSingleConversation("QSXG_TEACHER2", "").getUnReadMsgCnt());
    }

    @Test
    public void anEmptyTextSendsNothingAndAnEmptyChatIsDeletedOnLeaving() {
        ChatActivity chat = openChat();
        // An empty send must add no row and must never create the teacher's side of the
        // conversation.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(0, count(chat.findViewById(R.id.lv_chat)));
        assertNull(ChatService.conversationOf(TEACHER, mStudent));
        chat.findViewById(R.id.title_chat).findViewWithTag("title_left").performClick();
        assertNull(JMessageClient.getSingleConversation(TEACHER, ""));
    }

    @Test
    public void pullingDownAtTheTopShowsTheEarlierMessages() {
        for (int i = 1; i <= 20; i++) {
            ChatService.sendAs(TEACHER, mStudent, new TextContent("第" + i + "题"));
        }
        ListView messages = openChat().findViewById(R.id.lv_chat);
        // The chat opens on the latest 18 of the 20 messages.
        assertEquals(18, count(messages));
        messages.setSelection(0);
        // Selecting row 0 and idling puts the list at its top before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moving to 150 and lifting at 300 drags 290 px downward from the top; one
        // second of idling lets the earlier messages load.
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20, count(messages));
        assertEquals("第1题", text(messages, 0, R.id.txt_item_chat_text));
    }

    @Test
    public void offlineMessagesThatTheServiceHandsOverOffTheMainThreadShowInTheOpenChat() throws Exception {
        ChatActivity chat = openChat();
        ListView messages = chat.findViewById(R.id.lv_chat);
        Conversation conversation = JMessageClient.getSingleConversation(TEACHER, "");
        // Logging out before the teacher's message means it must reach the open chat through the
        // offline event posted below.
        JMessageClient.logout();
        Message missed = ChatService.sendAs(TEACHER, mStudent, new TextContent("明天考试"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // as the chat SDK does, on a thread of its own
        Thread service = new Thread(() -> ChatService.post(new OfflineMessageEvent(conversation, List.of(missed))));
        service.start();
        // join makes sure the event has been posted before the main thread is polled.
        service.join();
        // shown as a row of the list, which the list lays out on the main thread
        AppTestSupport.waitFor(() -> messages.getChildCount() == messages.getHeaderViewsCount() + 1);
        assertEquals("明天考试", text(messages.getChildAt(messages.getHeaderViewsCount()), R.id.txt_item_chat_text));
    }

    @Test
    public void aPhotoThatTheCameraDidNotSaveSendsNothing() {
        ChatActivity chat = openChat();
        AppTestSupport.installCamera(chat);
        chat.findViewById(R.id.btn_multimedia).performClick();
        chat.findViewById(R.id.txt_apps_camera).performClick();
        // RESULT_OK with no data intent: the camera saved no photo, so no row may appear.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(chat.findViewById(R.id.lv_chat)));
    }

    private ChatActivity openChat() {
        Intent open = new Intent(mApp, ChatActivity.class).putExtra("targetId", TEACHER)
                .putExtra("targetAppKey", "").putExtra("conv_title", "王老师");
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    private List<Message> teacherSide() {
        return ChatService.conversationOf(TEACHER, mStudent).getAllMessage();
    }

    private static int count(ListView list) {
        // Headers take adapter positions too, so they are subtracted to count messages only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The view of the i-th message, as the list's adapter makes it. */
    private static View message(ListView list, int i) {
        // No convertView is passed, so each call builds a new view from the adapter's current
        // data, whether or not the row is on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(ListView list, int i, int id) {
        return text(message(list, i), id);
    }

    private static String receipt(ListView list, int i) {
        return text(list, i, R.id.txt_item_chat_receipt);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void longPressAndChoose(ListView list, int i, String entry) {
        message(list, i).findViewById(R.id.txt_item_chat_text).performLongClick();
        // The menu is the newest popup window; its children are matched by text, and an
        // AssertionError is thrown when no entry matches.
        ViewGroup menu = (ViewGroup) shadowOf(mApp).getLatestPopupWindow().getContentView();
        for (int j = 0; j < menu.getChildCount(); j++) {
            if (entry.equals(((TextView) menu.getChildAt(j)).getText().toString())) {
                menu.getChildAt(j).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }
}
