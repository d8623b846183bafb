package com.sydedor.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.sydedor.student.util.SPUTil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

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
    public void agreeingToThePrivacyPopUpIsAskedOnce() throws Exception {
        Activity welcome = AppTestSupport.launch().get();
        View popUp = welcome.findViewById(R.id.pop_privacy_container);
        assertEquals(1f, popUp.getAlpha(), 0f);

        welcome.findViewById(R.id.agree_button).performClick();
        assertEquals(0f, popUp.getAlpha(), 0f);
        assertEquals("yes", SPUTil.getString(welcome, "MAIN_POP_PRIVACY"));

        Activity second = AppTestSupport.launch().get();
        assertEquals(0f, second.findViewById(R.id.pop_privacy_container).getAlpha(), 0f);
    }
}
