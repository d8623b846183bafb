/*
 * Runs a single Robolectric test from a plain main method, so the launcher screen can be rendered
 * and inspected without a device. main hands the nested Screen class to JUnitCore, prints the
 * trace of each failure, and exits with 0 only when the run succeeded, so a shell can check the
 * status. Screen.show starts the app server, launches the activity and prints its decor view tree
 * through the recursive print. It then draws that tree into a bitmap, saves it as a PNG and stops
 * the server.
 */
package com.sydedor.student;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The README's start command: starts the app server's stand-in, launches the manifest's LAUNCHER
 * activity under Robolectric, prints its view tree and writes the screen to target/screen.png.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw paint real pixels into the bitmap; the LEGACY canvas shadows
     * only record calls, so the PNG would be blank.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            AppServer server = AppTestSupport.startServer();
            System.out.println("app server stand-in at " + server.url());
            Activity activity = AppTestSupport.launch().get();
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The bitmap takes the decor view's laid-out size, so layout must already have run; a
            // width or height of 0 makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, so a target directory must
            // exist there, or FileOutputStream throws.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
            server.stop();
        }

        private static void print(View view, String indent) {
            // A view without an id prints no '#name'; an id is shown by its resource entry name
            // rather than its number.
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Each level of depth adds two spaces, so the printout shows the nesting of
                    // the tree.
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
