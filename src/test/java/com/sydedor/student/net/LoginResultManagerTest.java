/*
 * Checks how LoginResultManager reports to an OnNetCallBack. When no server answers, the callback
 * gets the connection-failure message. A reply whose code is not 200 gives the server's own
 * message, and a good version check gives a model. In each of these cases the callback is checked
 * to run on the main thread. Heard keeps what the callback received and which thread it ran on,
 * and the tests wait on those fields.
 */
package com.sydedor.student.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.sydedor.student.AppTestSupport;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.UserModel;
import com.sydedor.student.model.VersionModel;
import com.sydedor.student.net.callback.OnNetCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Every request reports its failure to onFailure, on the main thread, with its message. */
@RunWith(RobolectricTestRunner.class)
public class LoginResultManagerTest {

    /** Records what a callback heard, and on which thread. */
    static class Heard<T> implements OnNetCallBack<T> {
        /**
         * Last result passed to onResult; stays null when only onFailure ran.
         */
        T result;
        String failure;
        boolean onMain;

        @Override
        public void onResult(T r) {
            result = r;
            // Compares loopers to record whether the callback ran on the main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void aServerThatIsDownIsReportedAsAFailedConnection() throws Exception {
        // Starting and then stopping a server leaves nothing answering the request.
        AppTestSupport.startServer().stop();
        Heard<VersionModel> heard = new Heard<>();
        LoginResultManager.INSTANCE.checkVersion("1.0.0", heard);
        AppTestSupport.waitFor(() -> heard.failure != null);
        assertEquals("连接失败", heard.failure);
        assertNull(heard.result);
        assertEquals(true, heard.onMain);
    }

    @Test
    public void aReplyWithAnotherCodeThan200IsAFailureWithTheServersMessage() throws Exception {
        AppServer server = AppTestSupport.startServer();
        try {
            Heard<UserModel> heard = new Heard<>();
            // Student id 4242 does not exist on a fresh server, so the reply carries an error
            // message instead of code 200.
            LoginResultManager.INSTANCE.getUserInfo(4242, heard);
            AppTestSupport.waitFor(() -> heard.failure != null);
            assertEquals("学生不存在", heard.failure);
            assertEquals(true, heard.onMain);

            Heard<VersionModel> version = new Heard<>();
            LoginResultManager.INSTANCE.checkVersion("1.0.0", version);
            AppTestSupport.waitFor(() -> version.result != null);
            // The version check for 1.0.0 comes back with level 2.
            assertEquals(2, version.result.getLevel());
            assertEquals(true, version.onMain);
        } finally {
            server.stop();
        }
    }
}
