/*
 * Launches the app on Robolectric as a launcher would and prints what each screen shows. It
 * resolves the package's launcher activity, opens it and gives it window focus. It then waits
 * until that screen has started another activity, and opens that one too. Each screen's visible
 * text is printed by a depth-first walk of its view tree.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on Robolectric, which stands in for the Android device: the launcher's part and no
 * more. Run it with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // A device plays media; Robolectric's media player needs to be told what a file holds.
        Application app = Device.media();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the one activity in this package that answers MAIN with the LAUNCHER category.
        // Its class name then becomes the explicit target of the intent.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        Activity screen = Device.open(launch.setClassName(app, launcher.name)).get();
        print(screen);
        screen.onWindowFocusChanged(true);
        Intent next = null;
        // Waits in real time, in steps of 100 ms and for 30 s at most. Device.idle runs between
        // checks, and the loop stops as soon as Device.started reports an intent from the screen.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            Device.idle();
            next = Device.started(screen);
        }
        if (next == null) throw new IllegalStateException("the launcher screen opened nothing");
        print(Device.open(next).get());
    }

    private static void print(Activity activity) {
        System.out.println("Showing " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view returns before the recursion, so its children are skipped too. Any
        // TextView, buttons included, prints its text as one bracketed line with no indentation
        // for depth.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
