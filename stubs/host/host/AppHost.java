/*
 * Stand-in for an Android device: the app's host for the README's start command (not a test).
 * Starts the replacement server, points the app at it (system property acl.server), then runs the app in
 * Robolectric: the App and the manifest's launcher activity are created as Android would, each activity
 * the launcher path starts is started in turn, the main looper runs until idle, a PNG of the screen is
 * written to target/screen-N.png and the screen's visible texts are printed. The app is started twice: the
 * first start shows the guide, the second the home tab. Then the server stops.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ReplacementServer;

public class AppHost {

    public static void main(String[] args) {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("acl.server", server.baseUrl());
        System.out.println("replacement server on " + server.baseUrl());
        Result result;
        try {
            result = JUnitCore.runClasses(Device.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void start() throws Exception {
            System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0);
            if (found.isEmpty()) {
                System.out.println("no launcher activity is declared yet");
                return;
            }
            for (int run = 1; run <= 2; run++) {
                launch(new Intent(launch).setClassName(RuntimeEnvironment.getApplication(),
                        found.get(0).activityInfo.name), "target/screen-" + run + ".png");
            }
        }

        private static void launch(Intent intent, String png) throws Exception {
            Activity activity = null;
            for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
                System.out.println("start " + intent.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                idle();
                intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
            }
            idle();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen of " + activity.getClass().getName() + " written to " + png + "; its texts:");
            printTexts(decor);
        }

        /** Runs the main looper, its clock moving on, giving the app's requests to the server time to come back. */
        private static void idle() throws InterruptedException {
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    System.out.println("  " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
