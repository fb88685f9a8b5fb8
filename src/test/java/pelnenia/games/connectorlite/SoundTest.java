/*
 * Checks the SoundManager from getInstance while Robolectric activities run. Menu music must keep
 * playing while the player moves from the main menu to the next screen, and must stop once that
 * screen has stopped too. In-game music must follow the chosen difficulty, and effect volumes must
 * follow the effects switch. The test reads the effect playbacks from the shadow of the manager's
 * private soundPool field and reads the track from its ingamePlayer field. It fetches both by name
 * through Device.field.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnenia.games.connectorlite.Device.tap;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import pelnenia.games.connectorlite.sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private final SoundManager sound = SoundManager.getInstance();

    @Before
    public void load() throws Exception {
        // Runs before every test, so each one starts with the music stream at volume 10. The flags
        // argument 0 asks for no volume UI and no sound.
        Device.load().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
    }

    @Test
    public void menuMusicGoesOnAcrossMenuScreensAndPausesInTheBackground() throws Exception {
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertTrue(sound.isMenuMusicPlaying());
        Device.click(menu.get(), R.id.btn_start);
        // Device.started gives the intent the menu started, and Device.open runs that screen, so
        // the next menu screen is up before the main menu stops. The music must therefore outlive
        // the main menu's stop.
        ActivityController<? extends Activity> difficulty = Device.open(Device.started(menu.get()));
        menu.pause().stop();
        assertTrue(sound.isMenuMusicPlaying());
        // The music stops only once the last menu screen has also stopped.
        difficulty.pause().stop();
        assertFalse(sound.isMenuMusicPlaying());
    }

    /**
     * Gives the volume of the latest play of an effect resource, reading only the left channel.
     * The test fails here if the resource was never played at all.
     */
    private static float lastVolume(int sound) throws Exception {
        ShadowSoundPool pool = shadowOf((SoundPool) Device.field(SoundManager.getInstance(), "soundPool"));
        List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(sound);
        assertFalse(plays.isEmpty());
        return plays.get(plays.size() - 1).leftVolume;
    }

    @Test
    public void gameMusicFollowsTheDifficultyAndEffectsAreSilentWhenOff() throws Exception {
        // The first argument is the difficulty: 1 must load the medium track, and the later call
        // with 0 must load the easy one.
        ActivityController<? extends Activity> game = Device.play(1, 0);
        MediaPlayer music = (MediaPlayer) Device.field(sound, "ingamePlayer");
        assertEquals(R.raw.sound_ingame_medium, shadowOf(music).getSourceResId());
        assertTrue(music.isPlaying() && !sound.isMenuMusicPlaying());
        tap(game.get(), 2, 2, 0);
        assertTrue(lastVolume(R.raw.sound_rotate_piece) > 0);
        tap(game.get(), 2, 1, 600);
        assertTrue(lastVolume(R.raw.sound_select_piece) > 0);
        // With effects off, the switch effect still reaches the pool, but at volume 0. lastVolume
        // would fail if the effect were not played at all.
        sound.setFxEnabled(false);
        tap(game.get(), 4, 1, 0);
        assertEquals(0f, lastVolume(R.raw.sound_switch_piece), 0f);
        Device.close(game);
        game = Device.play(0, 0);
        // The ingamePlayer field is read again here rather than reusing the earlier player object.
        assertEquals(R.raw.sound_ingame_easy, shadowOf((MediaPlayer) Device.field(sound, "ingamePlayer")).getSourceResId());
        Device.close(game);
    }
}
