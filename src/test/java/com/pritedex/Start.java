/*
 * Starts the app the way a launcher would and records what ends up on screen. It starts the REST
 * server replacement, finds the launcher activity, and checks that the application class and that
 * activity exist. It then follows each screen the current one starts, up to ten. Finally it prints
 * the front activity's texts and saves a PNG of its window.
 */
package com.pritedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as Android would do it: Robolectric creates the application class of the manifest,
 * this launches the launcher activity, runs the main looper until no new screen is started,
 * then prints the activity in front with the texts it shows and saves it as target/start.png.
 * It plays the host's part only. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        server.ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // When the manifest names no application class, Robolectric uses plain Application. The
        // test then skips, as it also does when no launcher activity resolves or its class can't
        // be loaded.
        if (app.getClass() == Application.class || found.isEmpty() || !compiled(found.get(0).activityInfo.name)) {
            System.out.println("START: the application class and the launcher activity don't compile yet; nothing to start.");
            return;
        }
        Intent intent = launch.setClassName(app, found.get(0).activityInfo.name);
        Activity front = null;
        // Every screen is built up to resumed, then its successor is looked for. At most ten
        // screens are followed, so two screens that keep starting each other cannot loop forever.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // Each screen gets up to ten one-second steps of looper time. A screen that starts the
            // next one after a 3-second delay is caught on the third step; a screen that starts
            // nothing leaves intent null and ends the outer loop.
            for (int second = 0; second < 10 && intent == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("START: in front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero width or height, so a window that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("START: screen saved to " + out.getAbsolutePath());
    }

    /**
     * Reports whether the class can be loaded; a ClassNotFoundException means it is absent.
     */
    private static boolean compiled(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited
        // either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START: text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
