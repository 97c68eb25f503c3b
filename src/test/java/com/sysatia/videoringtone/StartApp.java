/*
 * Runs the app's launch as a Robolectric test. launch turns a component intent into a set-up
 * activity by class name, and the test feeds it first the manifest's launcher intent, then the
 * intent the splash started. screenshot draws an activity's decor view into a bitmap; NATIVE
 * graphics mode is what makes that drawing produce real pixels.
 */
package com.sysatia.videoringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start in Robolectric, its host here (README): launches the manifest's launcher
 * activity, lets the splash run out and writes a PNG of the splash and of the screen it opens
 * under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(launch);
        screenshot(splash, "target/splash.png");
        // Without this idle the splash's delayed start never runs, next is null and launch fails
        // on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity opened = launch(next);
        screenshot(opened, "target/start-screen.png");
        System.out.println("Opened " + next.getComponent().getShortClassName() + " after the splash");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity; passing the
        // intent on gives the built activity the action and extras it was started with.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The size is that of the decor view as laid out by setup; createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Fails with an IOException when target/ does not exist; PNG is lossless, so the quality
        // of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
