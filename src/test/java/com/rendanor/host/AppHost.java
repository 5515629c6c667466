/*
 * Starts the stub server before Robolectric makes the application and passes its base URL as the
 * rendanor.api system property. It then builds the launcher activity and, in turn, each activity
 * the previous one started, stopping at the first that starts none. After three seconds of
 * main-looper idling, it prints that last screen's visible text and draws its decor view into a
 * PNG.
 */
package com.rendanor.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rendanor.StubServerTest;
import com.rendanor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (run by `mvn test -Dtest=AppHost`): starts the stub server, has
 * Robolectric create MyApp and launch the manifest's launcher activity, follows it to the screen it reaches,
 * prints that screen's visible text and saves a picture of it as target/start.png, on a phone-sized display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // The property is set in @BeforeClass, before Robolectric creates the application for the
        // test.
        System.setProperty("rendanor.api", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // Each built activity's next started intent becomes the next screen, so a screen that
        // forwards to another is followed; the loop ends at an activity that starts nothing.
        while (intent != null) {
            // asSubclass throws ClassCastException if the intent names a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        // Idling the main looper every 50 ms for 3 s lets work posted to the main thread, such as
        // server answers, reach the views before they are read.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(StubServerTest.visibleText(root));
        // The decor view's size comes from the w360dp-h640dp qualifiers, so the picture is
        // phone-sized.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
