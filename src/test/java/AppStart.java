/*
 * Drives a single Robolectric test that brings the app up as a user would, then dumps what is on
 * screen. start builds the first Intent and hands it to launch, and the timed loop feeds each
 * newly started activity back through launch, so the screen printed is the last one in the chain.
 * print walks the final decor view recursively, and the evalString log lines and the drawn bitmap
 * are read only after the loop ends.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowLog;

/**
 * Starts one program under Robolectric, the host here: builds the activity named by -Dstart=
 * (default: the launcher) with any -Durl= as its "url" extra, runs the main looper for -Dseconds=
 * (default 5), following the activities it starts, then prints the visible views with their texts,
 * what each WebView loaded and what the engine was handed, and saves target/screen.png.
 * Run: mvn -q -B test -Dtest=AppStart [-Dstart=...] [-Durl=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty -Dstart picks the package's launcher intent; otherwise the value must be a
        // fully qualified activity class name, since launch resolves it with Class.forName.
        String start = System.getProperty("start", "");
        Intent intent = start.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, start);
        // The extra is added only when -Durl is present, so an unset property leaves the intent
        // without a url extra rather than with a null one.
        if (System.getProperty("url") != null) {
            intent.putExtra("url", System.getProperty("url"));
        }
        Activity activity = launch(intent);
        // Long.getLong reads -Dseconds as whole seconds; with the default 5 the loop ends 5000 ms
        // after this line.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 5);
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 100 ms of posted work, and the short real
            // sleep lets background threads such as downloads make progress between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // At most one started activity is taken per pass; an intent without a component is
            // skipped because launch needs a class name.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                // From here the loop watches the new activity; the earlier one is left as it is,
                // neither finished nor destroyed.
                activity = launch(next);
            }
        }
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only log lines tagged evalString are printed, as what the engine was handed; all
            // other tags are ignored.
            if ("evalString".equals(item.tag)) {
                System.out.println("engine: " + item.msg);
            }
        }
        // A decor that was never laid out has width or height 0, and createBitmap rejects sizes
        // below 1, so each is clamped to at least 1 pixel.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative path: the file lands under target in the directory the test runs from.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out.getPath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name from the intent's component; a class that is not an Activity
        // fails asSubclass with ClassCastException, and setup() takes it through create, start and
        // resume before it is returned.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Unset or non-positive ids get no label, and a positive id with no resource entry falls
        // back to its number.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        // Only non-empty texts are shown, in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            // The shadow's record of the last URL the WebView loaded; when there is none, append
            // writes the word null.
            line.append(" loaded ").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // Children go two spaces deeper, so the indentation mirrors the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
