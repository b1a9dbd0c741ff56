/*
 * Follows the app's activity chain one step at a time. start() builds each activity from the
 * intent the previous one started and lets its main looper run. It then hands the window's decor
 * view to printTexts, which walks the tree depth first, and to screenshot, which draws the same
 * tree into a bitmap. Only the intent carries over from one step to the next, and the step number
 * prefixes both the printed heading and the file name.
 */
package com.welralia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StandInServer;

/**
 * The start command (README), not part of the test run: starts the manifest's launcher activity
 * under Robolectric as a launcher would, follows each activity the app starts, and prints for each
 * its class and the texts it shows; a PNG screenshot of each goes to target/start/. The local
 * HTTPS stand-in server (S3 and the survey SDK's server) is started first, as those servers would
 * already run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start(new File("target/stand-in-s3"));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Stops when the activity just shown started nothing, or after eight steps, so activities
        // that keep starting each other still end; for example, a splash that opens one main
        // screen gives steps 1 and 2.
        for (int step = 1; intent != null && step <= 8; step++) {
            // Only explicit intents can be followed, because the class name comes from the
            // intent's component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the tasks the activity posted that fall due within five seconds, delayed ones
            // included, so a timed hand-off to the next screen happens before the next intent is
            // read.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            System.out.println("== " + step + ". " + type.getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            screenshot(root, step + "-" + type.getSimpleName());
            // Takes the oldest intent this activity started, or null; any later intents it started
            // are never followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children's texts are
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void screenshot(View root, String name) {
        try {
            // A view not yet laid out has a width or height of 0, which createBitmap rejects, so
            // each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start/" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (screenshot " + file + ")");
        } catch (Throwable e) {
            System.out.println("   (no screenshot: " + e + ")");
        }
    }
}
