/*
 * Drives the preferences screen by list position. It checks that the switches reach SoundManager
 * and the settings file at once, and that clear data erases preferences and progress files before
 * ending the app. Each open builds a new SettingsActivity, so a reopened screen shows what was
 * stored rather than what an earlier instance holds.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void load() throws Exception {
        app = Device.load();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the preference at this place in the list: music, sound effects, clear data, about. */
    private static void tap(SettingsActivity settings, int position) {
        ListView list = settings.getListView();
        // The row view comes fresh from the adapter, and performItemClick on the ListView is how a
        // preference row's click reaches the screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Device.idle();
    }

    private static boolean checked(SettingsActivity settings, String key) {
        return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
    }

    @Test
    public void switchesChangeTheSoundAtOnceAndAreShownOnReopening() throws Exception {
        SettingsActivity settings = open();
        assertTrue(checked(settings, "music") && checked(settings, "fx"));
        tap(settings, 0);
        tap(settings, 1);
        assertFalse(checked(settings, "music") || checked(settings, "fx"));
        // SoundManager's private flags change at the tap, without any screen being reopened.
        assertEquals(false, Device.field(SoundManager.getInstance(), "musicEnabled"));
        assertEquals(false, Device.field(SoundManager.getInstance(), "fxEnabled"));
        SettingsActivity reopened = open();
        assertFalse(checked(reopened, "music") || checked(reopened, "fx"));
        // The toggle is made on the second screen, and a third screen opened afterwards shows
        // music on again.
        tap(reopened, 0);
        assertTrue(checked(open(), "music"));
        // Position 3, about, opens a dialog.
        tap(reopened, 3);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void clearDataAsksThenNoKeepsAllAndYesErasesAndEndsTheGame() throws Exception {
        // Saving progress makes sure easy.dat exists, so its deletion can be seen.
        SaveManager.getInstance().markCompleted((short) 0, 1);
        SaveManager.getInstance().save((short) 0);
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The main menu stays behind, stopped, to be restarted after the data is cleared.
        menu.pause().stop();
        SettingsActivity settings = open();
        // Music is toggled first so the settings file holds a music key for the check after No.
        tap(settings, 0);
        tap(settings, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear all saved data and close the game?", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        // No leaves both the settings and the progress file in place.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        SharedPreferences prefs = app.getSharedPreferences(Device.SETTINGS, 0);
        assertTrue(prefs.contains("music") && app.getFileStreamPath("easy.dat").exists());
        tap(settings, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(prefs.contains("music"));
        assertFalse(app.getFileStreamPath("easy.dat").exists() || app.getFileStreamPath("medium.dat").exists());
        assertTrue(settings.isFinishing());
        // exitRequested is a static flag of MainMenuActivity; after Yes, restarting the menu ends
        // the process with status 0.
        Field exit = MainMenuActivity.class.getDeclaredField("exitRequested");
        exit.setAccessible(true);
        try {
            Device.expectExit(() -> menu.restart());
        } finally {
            // The flag is reset even when the check fails, since a static flag outlives this test
            // and would end later menus.
            exit.set(null, false);
        }
    }
}
