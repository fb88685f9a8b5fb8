/*
 * Runs the launcher screen as a device does and checks what its background loading leaves behind:
 * parsed levels, progress files, sound settings and a prepared menu player. launch drives the
 * focus changes and polls the looper in real time until LogoActivity starts the menu, then returns
 * the elapsed time. The second test writes progress through Device.load first, so the launch that
 * follows reads it back from storage.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.io.ObjectInputStream;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelnenia.games.connectorlite.game.LevelParser;
import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Starts the launcher screen, gives it focus (twice, when the notification shade is pulled down
     * meanwhile) and waits for LoadTask to open the next screen.
     */
    private static long launch(boolean shadePulled) throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TextView loading = logo.findViewById(R.id.ui_logo_txt_loading);
        assertEquals("loading.", loading.getText().toString());
        long start = System.currentTimeMillis();
        logo.onWindowFocusChanged(true);
        if (shadePulled) {
            logo.onWindowFocusChanged(false);
            logo.onWindowFocusChanged(true);
        }
        // The loading label starts animating once the window gains focus.
        assertNotNull(loading.getAnimation());
        Thread.sleep(100);
        // startTime is LogoActivity's record of when loading began; it is read after a short wait
        // so that loading has set it.
        long loadStart = logo.startTime;
        Intent next = null;
        // Polls every 50 ms and drains the looper each time so the posted start can run. The wait
        // is bounded at 30 seconds, after which next stays null and the assertion below fails.
        while (next == null && System.currentTimeMillis() - start < 30000) {
            Thread.sleep(50);
            Device.idle();
            next = Device.started(logo);
        }
        assertEquals(".MainMenuActivity", Device.target(next));
        assertTrue(logo.isFinishing());
        // One loading only: a second one would start anew.
        Thread.sleep(200);
        assertEquals(loadStart, logo.startTime);
        // Measured from the first focus change, which lets the first test require at least 5000
        // ms.
        return System.currentTimeMillis() - start;
    }

    @SuppressWarnings("unchecked")
    private static Hashtable<Integer, Boolean> progress(Application app, String file) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput(file))) {
            // Progress files are Java-serialised Hashtables from level number to completion flag.
            return (Hashtable<Integer, Boolean>) in.readObject();
        }
    }

    @Test
    public void firstLaunchLoadsEverythingCreatesProgressAndOpensTheMenuAfterFiveSeconds() throws Exception {
        Application app = Device.media();
        app.deleteFile("easy.dat");
        app.deleteFile("medium.dat");
        // Music is switched off beforehand so the test can check that the stored setting reaches
        // SoundManager.
        app.getSharedPreferences(Device.SETTINGS, 0).edit().putBoolean("music", false).commit();
        assertTrue(launch(false) >= 5000);
        assertEquals(3, LevelParser.getInstance().countLevels((short) 0));
        assertEquals(3, LevelParser.getInstance().countLevels((short) 1));
        for (String file : new String[] {"easy.dat", "medium.dat"})
            assertEquals("{3=false, 2=false, 1=false}", progress(app, file).toString());
        assertEquals(false, Device.field(SoundManager.getInstance(), "musicEnabled"));
        assertNotNull(Device.field(SoundManager.getInstance(), "menuPlayer"));
    }

    @Test
    public void completedLevelsAreReadBackAtTheNextLaunch() throws Exception {
        Device.load();
        SaveManager.getInstance().markCompleted((short) 1, 2);
        SaveManager.getInstance().save((short) 1);
        // Level 3 is marked only in memory after the save, so it must be gone once the next launch
        // reloads the file.
        SaveManager.getInstance().markCompleted((short) 1, 3);
        // The pulled shade adds a focus loss and regain, which must not start loading a second
        // time.
        launch(true);
        assertTrue(SaveManager.getInstance().isCompleted((short) 1, 2));
        assertTrue(!SaveManager.getInstance().isCompleted((short) 1, 3));
    }
}
