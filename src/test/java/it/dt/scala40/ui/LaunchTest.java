/*
 * Starts MainActivity from the launcher intent that the package manager derives from the manifest,
 * then picks a points game in PlayModeDialog. It runs the animated deal frame by frame for 60 s of
 * clock, then measures, lays out and draws the window's decor view at 1280×720 into an ARGB_8888
 * bitmap. The bitmap is written as a PNG under target/screenshots. NATIVE graphics mode makes the
 * drawing produce real pixels. closeBoard destroys the activity afterwards.
 */
package it.dt.scala40.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the program from the manifest's launcher intent and saves a picture of its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-mdpi")
public class LaunchTest {

    /**
     * The field lets closeBoard release the board after the test, even when the test fails.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @After
    public void closeBoard() {
        // The card views are the process's own: the next test's board takes them once this one lets them go.
        controller.pause().stop().destroy();
    }

    @Test
    public void launcherStartsMainActivityAndShowsItsScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity for the package, and the
        // assertion below then fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The board's hints blink for ever: frames follow the clock only, so the looper can go idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // Building with the launch intent follows the same path a tap on the launcher icon would.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Activity activity = controller.get();
        // No game in progress: PlayModeDialog opens, and the person picks a points game.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.partitaAPuntiButton).performClick();
        // The deal is animated: let it run before the picture is taken.
        // Frame by frame: one 60 s jump runs a single frame, and an animator needs two to end.
        for (int frame = 0; frame < 60 * 1000 / 16; frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        View screen = activity.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so the explicit measure and layout at 1280×720 match the
        // configured screen and the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1280, 720);
        Bitmap picture = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screenshots/main.png");
        // mkdirs creates target/screenshots when it is missing, and the path is relative to the
        // working directory of the test run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that the PNG was written.
        assertTrue(file.length() > 0);
    }
}
