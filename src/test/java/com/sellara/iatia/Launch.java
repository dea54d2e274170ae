/*
 * main brings up the local server and sets its URL property before JUnitCore runs Screens and the
 * app is first created. It then prints each failure's trace and exits with a code that reflects
 * the run. Screens.launch opens the launcher activity and runs the main looper 3 s so the splash
 * can ask for its next screen, then opens that screen. The shared start helper builds each
 * activity, prints its visible texts and saves a picture of it.
 */
package com.sellara.iatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user would, under Robolectric: the launcher activity from the manifest,
 * then, 3 s later, the screen the splash opens. For each it prints the texts on the screen and
 * writes a picture of it to target/screen-N.png. The server stand-in runs on 127.0.0.1.
 */
public class Launch {

    public static void main(String[] args) {
        System.out.println("Server stand-in: " + TestServer.start());
        Result result = JUnitCore.runClasses(Screens.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code is 0 only when every test passed, so a calling script can check the
        // result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screens {

        @Test
        public void launch() throws Exception {
            // Android starts the Facebook SDK through the manifest's provider; Robolectric doesn't.
            TestFacebook.start();
            // The same query a launcher makes: MAIN plus LAUNCHER, limited to this package, so the
            // manifest, not the test, decides which activity opens first.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // resolveActivity returns null when nothing matches, and the next line then throws,
            // which fails the test.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            Activity splash = start(launcher.activityInfo.name, main, 1);

            // Runs every main-looper task due within the next 3 s; the splash must start its next
            // activity inside that window.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // getNextStartedActivity only returns the recorded Intent and launches nothing, so the
            // test starts that activity itself. If the splash started nothing, this is null and
            // the next line throws.
            Intent next = shadowOf(splash).getNextStartedActivity();
            start(next.getComponent().getClassName(), next, 2);
        }

        private static Activity start(String name, Intent intent, int n) throws ClassNotFoundException, IOException {
            // setup() drives the activity through create, start, postCreate, resume and visible,
            // so layout has run and the decor view has a size before it is drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== Screen " + n + ": " + name);
            printTexts(screen);
            // The picture takes the laid-out size of the decor view; a zero width or height would
            // make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The relative path resolves against the working directory, so the target folder must
            // already exist. The quality value 100 has no effect on lossless PNG.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: target/screen-" + n + ".png");
            return activity;
        }

        private static void printTexts(View view) {
            // Subtrees that are invisible or gone are skipped whole, so text hidden on screen is
            // not printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                // A TextView's text is never null, only empty. Text wins over hint, and an empty
                // field prints its hint in brackets: a hint X prints as "[X]".
                if (text.length() > 0) {
                    System.out.println("   " + text);
                } else if (hint != null) {
                    System.out.println("   [" + hint + "]");
                }
            }
            // Walks depth-first, visiting children in index order, so a parent's text prints
            // before the texts of its children.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
