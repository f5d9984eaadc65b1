package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.renvavan.theme.AppStartTest;

import standin.StandInServer;

/**
 * The start command (README): the host's part only. With the stand-in server up, it starts the
 * launcher activity of the manifest in the app that the manifest names, lets the splash pass into
 * the screen that it opens, prints what each screen shows and writes screenshots to target/screens/.
 * Run with mvn -B test -Dtest=StartApp; the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = TestHost.serve();
        try {
            Activity splash = AppStartTest.launch().visible().get();
            TestHost.await(() -> server.themes.requests > 0);
            show("1-splash", splash);
            // Moves the looper clock 2.1 s ahead, running every delayed post due in that span,
            // which is what lets the splash start its next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            // Robolectric records started activities instead of launching them; this takes the
            // recorded intent, null when none was started.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(type, next).setup().visible().get();
            // 100 rounds of 20 ms looper time plus 20 ms real sleep give posted tasks and
            // background threads about 2 s each before the capture.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            show("2-main", main);
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        print(root);
        // Each side is at least 1 because createBitmap rejects a zero size, which a view not yet
        // laid out reports.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot target/screens/" + name + ".png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    /**
     * Walks the tree depth first and stops at any view isShown calls hidden, so its whole subtree
     * is skipped; each text view with text prints as entry name and text.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() != View.NO_ID ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("   " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
