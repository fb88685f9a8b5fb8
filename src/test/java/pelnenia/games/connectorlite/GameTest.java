/*
 * Plays levels end to end on the game screen. Taps, long presses, keys and panel buttons go
 * through Device. Results are checked in SaveManager progress, the level and difficulty labels,
 * the ad row and the in-game music player. Each test starts from Device.load and closes its game
 * screen, so no game thread outlives it.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pelnenia.games.connectorlite.Device.press;
import static pelnenia.games.connectorlite.Device.tap;
import static pelnenia.games.connectorlite.Device.text;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The same singleton the game writes to, so isCompleted sees progress as soon as the game
     * records it.
     */
    private final SaveManager saves = SaveManager.getInstance();

    @Before
    public void load() throws Exception {
        Device.load();
    }

    private static void key(Activity game, int code) throws InterruptedException {
        // Calls onKeyDown directly rather than dispatching the event, then waits and drains the
        // looper as touch does.
        game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Thread.sleep(100);
        Device.idle();
    }

    @Test
    public void tapsTurnPiecesUntilTheLevelIsSavedAndNextLevelLoadsTheFollowingOne() throws Exception {
        ActivityController<? extends Activity> game = Device.play(0, 0);
        Activity screen = game.get();
        assertEquals("Level: 1 / 3", text(screen, R.id.txtLevel));
        assertEquals("EASY", text(screen, R.id.txtDifficulty));
        // On easy level 1, turning the pieces at (2, 2) and (2, 3) once each solves the level; the
        // first turn alone does not.
        tap(screen, 2, 2, 0);
        assertFalse(saves.isCompleted((short) 0, 1));
        tap(screen, 2, 3, 0);
        // Reloading before the check shows that the completion survives SaveManager.load.
        assertTrue(saves.load() && saves.isCompleted((short) 0, 1));
        // The right button of the completed panel moves to the next level on the same screen.
        press(screen, false, true);
        assertEquals("Level: 2 / 3", text(screen, R.id.txtLevel));
        // The middle level, reached in one run, offers the full version.
        assertEquals(".UpgradeActivity", Device.target(Device.started(screen)));
        Device.close(game);
    }

    @Test
    public void aLevelWhoseProgressCannotBeSavedClosesItsScreen() throws Exception {
        File easy = RuntimeEnvironment.getApplication().getFileStreamPath("easy.dat");
        // The load in setup created the file; replacing it with a directory of the same name makes
        // saving progress fail.
        assertTrue(easy.delete() && easy.mkdir());
        ActivityController<? extends Activity> game = Device.play(0, 0);
        tap(game.get(), 2, 2, 0);
        tap(game.get(), 2, 3, 0);
        // Completing the level triggers the failing save, and the screen is expected to finish
        // then.
        assertTrue(game.get().isFinishing());
        Device.close(game);
    }

    @Test
    public void longPressSelectsASwitchablePieceAndATapOnAnotherSwapsThem() throws Exception {
        ActivityController<? extends Activity> game = Device.play(1, 0);
        Activity screen = game.get();
        assertEquals("MEDIUM", text(screen, R.id.txtDifficulty));
        // A 600 ms hold selects the switchable piece at (2, 1), and a tap on (4, 1) swaps the two
        // pieces, which completes medium level 1.
        tap(screen, 2, 1, 600);
        assertFalse(saves.isCompleted((short) 1, 1));
        tap(screen, 4, 1, 0);
        assertTrue(saves.isCompleted((short) 1, 1));
        Device.close(game);
    }

    @Test
    public void backPausesMenuKeyTogglesTheCompletedPanelAndTheAdHidesMeanwhile() throws Exception {
        ActivityController<? extends Activity> game = Device.play(0, 0);
        Activity screen = game.get();
        ViewGroup ads = screen.findViewById(R.id.ui_game_llAd);
        // The ad row's first child is the AdView, and visibility is checked on the row itself.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // Back opens the pause panel and hides the ads; the panel's right button resumes play and
        // shows them again.
        key(screen, KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, ads.getVisibility());
        press(screen, true, true);
        assertEquals(View.VISIBLE, ads.getVisibility());
        tap(screen, 2, 2, 0);
        tap(screen, 2, 3, 0);
        assertEquals(View.INVISIBLE, ads.getVisibility());
        // With the level completed, Menu hides the completed panel, so pressing where its right
        // button was leaves the level unchanged; a second Menu brings the panel back.
        key(screen, KeyEvent.KEYCODE_MENU);
        press(screen, false, true);
        assertEquals("Level: 1 / 3", text(screen, R.id.txtLevel));
        key(screen, KeyEvent.KEYCODE_MENU);
        press(screen, false, true);
        assertEquals("Level: 2 / 3", text(screen, R.id.txtLevel));
        assertEquals(View.VISIBLE, ads.getVisibility());
        key(screen, KeyEvent.KEYCODE_BACK);
        // The pause panel's left button quits the screen.
        press(screen, true, false);
        assertTrue(screen.isFinishing());
        Device.close(game);
    }

    @Test
    public void leavingSuspendsTheGameAndItsMusicAndComingBackResumesThem() throws Exception {
        ActivityController<? extends Activity> game = Device.play(0, 0);
        // The in-game MediaPlayer is read from SoundManager's private field, and the same
        // reference is checked across pause and resume.
        MediaPlayer music = (MediaPlayer) Device.field(SoundManager.getInstance(), "ingamePlayer");
        assertTrue(music.isPlaying());
        game.pause().stop();
        Thread.sleep(100);
        assertFalse(music.isPlaying());
        // Stopping the screen ends the game thread; after restart the taps below still complete
        // the level, so play must have resumed.
        assertFalse(Device.gameThreadRuns());
        game.restart().start().resume();
        assertTrue(music.isPlaying());
        tap(game.get(), 2, 2, 0);
        tap(game.get(), 2, 3, 0);
        assertTrue(saves.isCompleted((short) 0, 1));
        Device.close(game);
    }
}
