/*
 * Checks LevelParser against the level files loaded by Device.load. Difficulties 0 and 1 must each
 * have three levels, and any other difficulty none.
 */
package pelnenia.games.connectorlite.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnenia.games.connectorlite.Device;
import pelnenia.games.connectorlite.grid.Board;

@RunWith(RobolectricTestRunner.class)
public class LevelParserTest {

    private final LevelParser levels = LevelParser.getInstance();

    @Before
    public void load() throws Exception {
        Device.load();
    }

    @Test
    public void levelsAreKeptByIdAndCountedPerDifficulty() throws Exception {
        // Parsing difficulty 0 again must still leave difficulty 1 with its three levels counted.
        levels.parseLevels((short) 0);
        assertEquals(3, levels.countLevels((short) 0));
        assertEquals(3, levels.countLevels((short) 1));
        // The expected string fixes the map's iteration order too: ids 3, 2, 1, each not yet
        // completed.
        assertEquals("{3=false, 2=false, 1=false}", levels.createCompletionMap((short) 1).toString());
        // playLevel returns the id of the level it laid onto the board, and 0 when that id does
        // not exist, as level 4 of difficulty 0 shows.
        assertEquals(2, levels.playLevel((short) 1, 2, new Board()));
        assertEquals(0, levels.playLevel((short) 0, 4, new Board()));
    }

    @Test
    public void anUnknownDifficultyHasNoLevels() {
        assertEquals(0, levels.countLevels((short) 2));
        assertTrue(levels.createCompletionMap((short) 2).isEmpty());
        assertEquals(0, levels.playLevel((short) 2, 1, new Board()));
    }
}
