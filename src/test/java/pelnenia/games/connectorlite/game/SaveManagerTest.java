/*
 * Checks SaveManager's progress files, easy.dat and medium.dat, in the app's private file storage.
 * After Device.load both files must exist with no level completed. save writes one difficulty, and
 * load rereads both files, replacing any marks made since the last save. A file whose content is
 * not progress must make load return false.
 */
package pelnenia.games.connectorlite.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnenia.games.connectorlite.Device;

@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {

    private final SaveManager saves = SaveManager.getInstance();
    private Application app;

    @Before
    public void load() throws Exception {
        app = Device.load();
    }

    @Test
    public void aFirstRunWritesAllFalseProgressThatSaveAndLoadCarryOver() throws Exception {
        assertTrue(app.getFileStreamPath("easy.dat").exists() && app.getFileStreamPath("medium.dat").exists());
        for (int level = 1; level <= 3; level++)
            assertFalse(saves.isCompleted((short) 0, level) || saves.isCompleted((short) 1, level));
        saves.markCompleted((short) 1, 3);
        saves.save((short) 1);
        // Level 1 of difficulty 0 is marked but never saved, so load must drop it while keeping
        // the saved level 3 of difficulty 1.
        saves.markCompleted((short) 0, 1);
        assertTrue(saves.load());
        assertTrue(saves.isCompleted((short) 1, 3));
        assertFalse(saves.isCompleted((short) 0, 1));
        // An unknown difficulty reads as not completed rather than failing.
        assertFalse(saves.isCompleted((short) 5, 1));
    }

    @Test
    public void anUnreadableProgressFileFailsTheLoad() throws Exception {
        // Mode 0 is MODE_PRIVATE, which overwrites the file, so medium.dat holds only these bytes.
        try (FileOutputStream out = app.openFileOutput("medium.dat", 0)) {
            out.write("not progress".getBytes());
        }
        assertFalse(saves.load());
    }
}
