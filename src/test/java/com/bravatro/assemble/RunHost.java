/*
 * Starts the app under Robolectric against a local backend and a local GY SDK server, logs in a
 * demo user, and waits for the push session and for a GY uid. It then prints the visible texts and
 * renders the main window to target/run/main.png. Each stage prints a line, so the output shows
 * how far startup got. The finally block stops the session and both servers even when a stage
 * fails.
 */
package com.bravatro.assemble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.g.gysdk.heartbeat.HeartbeatScheduler;
import com.g.gysdk.heartbeat.HeartbeatTask;
import com.g.gysdk.startup.GYBootstrap;
import com.g.gysdk.startup.SdkPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.session.SessionManager;
import params.Params;
import server.BackendServer;
import server.GySdkServer;
import testsupport.AppFixture;

/** The run command, left out of the default test run by its name: mvn -B test -Dtest=RunHost */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunHost {

    @Test
    public void run() throws Exception {
        BackendServer server = AppFixture.startBackend();
        GySdkServer gy = new GySdkServer();
        Application app = RuntimeEnvironment.getApplication();
        // The GY_SERVER metadata is written into the package info before the activity is built, so
        // SDK startup reads the local server's URL.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("GY_SERVER", gy.url());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Params user = AppFixture.login("demo");
            int id = user.getIntValue("user_id");
            // Login alone is not enough: the wait lasts until the backend's push side sees this
            // user online.
            AppFixture.await(() -> server.sessionPush.isOnline(id));
            System.out.println("backend: " + server.url());
            System.out.println("screen: " + RuntimeData.getInstance().getCurrentActivity().getClass().getName());
            System.out.println("user: " + id + " logged in, session connected");
            // Each SDK init thread still alive is joined, so setup has finished before the
            // heartbeat runs; threads that have already ended do not appear in this scan.
            for (Thread started : Thread.getAllStackTraces().keySet()) {
                if (started instanceof GYBootstrap.InitThread) started.join();
            }
            // One heartbeat is run by hand instead of waiting for the scheduler, and the next line
            // waits until it has stored a non-empty GY uid.
            new HeartbeatTask(HeartbeatScheduler.getInstance()).run();
            AppFixture.await(() -> !SdkPrefs.getGyUid().isEmpty());
            System.out.println("gy sdk: " + gy.url() + " gave gy uid " + SdkPrefs.getGyUid());
            View decor = main.getWindow().getDecorView();
            printTexts(decor);
            DisplayMetrics size = main.getResources().getDisplayMetrics();
            // The decor view is never attached to a real screen, so it is measured and laid out at
            // the full display size with EXACTLY specs before drawing; otherwise its views would
            // have no size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, size.widthPixels, size.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and mkdirs creates
            // target/run if it is missing.
            File png = new File("target/run/main.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            SessionManager.getInstance().stop();
            server.stop();
            gy.stop();
        }
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, so nothing inside a
     * hidden or gone container is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
