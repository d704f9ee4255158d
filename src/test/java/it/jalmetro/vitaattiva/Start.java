/*
 * Takes the launch intent from the package manager, builds that activity with Robolectric,
 * advances the clock 600 ms so it starts its successor, and builds that activity from the recorded
 * intent, since Robolectric does not launch it by itself. It then walks Home's view tree printing
 * the views worth naming, and renders the decor view into a bitmap saved as PNG.
 */
package it.jalmetro.vitaattiva;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app as its host would. The store has delivered the main
 * expansion file; the manifest's launcher starts, Home opens, and what Home shows is printed
 * and drawn to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device.placeExpansionFile(Device.MAIN_EXP_SIZE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Splash's delay before it starts Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(launcher.getClass().getSimpleName() + " opened " + home.getClass().getSimpleName() + ":");
        View root = home.getWindow().getDecorView();
        print(root, "  ");
        // The decor view has its size from the layout that setup() ran; NATIVE graphics mode makes
        // draw() fill the bitmap with real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/home.png");
    }

    private static void print(View v, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own package range get a name: 0x7f0a0012 >>> 24 is 0x7f, while
        // framework and generated ids fail the test, and getResourceEntryName is never asked about
        // them.
        String name = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // A view with neither a name nor text is not printed, but its children still are, one
        // level deeper in indent.
        if (name != null || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + (name != null ? " " + name : "")
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + (v.hasOnClickListeners() ? " (tap)" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
