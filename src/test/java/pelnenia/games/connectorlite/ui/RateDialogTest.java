/*
 * Checks when RateDialog asks for a rating. shouldPrompt takes a start time and must say yes once
 * the use it is told about adds up to thirty minutes. After the neutral answer, a fresh RateDialog
 * reading the settings must hold off, and the lasttick preference delays the prompt. After the
 * negative answer, no instance may prompt again.
 */
package pelnenia.games.connectorlite.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pelnenia.games.connectorlite.Device;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void load() throws Exception {
        app = Device.load();
        // The preferences file named by Device.SETTINGS is where RateDialog's state is set and
        // checked; mode 0 is MODE_PRIVATE.
        prefs = app.getSharedPreferences(Device.SETTINGS, 0);
    }

    /**
     * Gives epoch milliseconds for a moment the given number of minutes ago, at 60000 ms per
     * minute.
     */
    private static long minutesAgo(long minutes) {
        return System.currentTimeMillis() - minutes * 60000L;
    }

    /**
     * Presses a button of the newest AlertDialog, then runs Device.idle so that the click's work
     * has finished before the next check.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Device.idle();
    }

    @Test
    public void promptsOnceThirtyMinutesOfUseAddUp() {
        RateDialog rate = new RateDialog(app);
        // The same instance is asked twice. Twenty minutes falls short of thirty, but the next 11
        // bring the total to 31, so the second call says yes.
        assertFalse(rate.shouldPrompt(minutesAgo(20)));
        assertTrue(rate.shouldPrompt(minutesAgo(11)));
    }

    @Test
    public void laterWaitsEightHoursAndNoNeverAsksAgain() {
        // With lasttick seven hours back, 31 minutes of use is not enough; with it nine hours
        // back, it is. The wait therefore lies between the two.
        prefs.edit().putLong("lasttick", minutesAgo(7 * 60)).commit();
        assertFalse(new RateDialog(app).shouldPrompt(minutesAgo(31)));
        prefs.edit().putLong("lasttick", minutesAgo(9 * 60)).commit();
        RateDialog rate = new RateDialog(app);
        assertTrue(rate.shouldPrompt(minutesAgo(31)));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        rate.show(screen);
        click(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(new RateDialog(app).shouldPrompt(minutesAgo(31)));
        // lasttick is removed so that the earlier wait cannot be what blocks the next prompt. The
        // negative answer must then stop both this instance and a new one.
        prefs.edit().remove("lasttick").commit();
        rate.show(screen);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(rate.shouldPrompt(minutesAgo(31)));
        assertFalse(new RateDialog(app).shouldPrompt(minutesAgo(31)));
    }
}
