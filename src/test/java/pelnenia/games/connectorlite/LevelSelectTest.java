/*
 * Checks the level grid: what each cell shows from SaveManager progress, which levels can be
 * opened, and how the screen reacts when a game played from it ends. Progress is set in memory
 * with markCompleted before the screen is built. Games are opened through Device.play, so level
 * select is paused and stopped underneath and is later restarted, as on a return.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pelnenia.games.connectorlite.Device.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.ui.GameAssets;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    private final GameAssets assets = GameAssets.getInstance();
    private final SaveManager saves = SaveManager.getInstance();

    @Before
    public void load() throws Exception {
        Device.load();
    }

    /** The icon each cell shows, after checking that cell n reads n + 1. */
    private static Drawable[] icons(LevelSelectActivity levels) {
        GridView grid = levels.findViewById(R.id.gridview_levels);
        // getView is called with no recycled view for every position, so each cell is built fresh
        // from the adapter rather than taken from the laid-out children.
        Drawable[] icons = new Drawable[grid.getAdapter().getCount()];
        for (int position = 0; position < icons.length; position++) {
            View cell = grid.getAdapter().getView(position, null, grid);
            assertEquals(String.valueOf(position + 1), ((TextView) cell.findViewById(R.id.icon_text)).getText().toString());
            icons[position] = cell.findViewById(R.id.img_background_level_item).getBackground();
        }
        return icons;
    }

    @Test
    public void cellsShowStarsAndLocksOpenOnlyOpenLevelsAndRedrawOnReturn() throws Exception {
        ActivityController<LevelSelectActivity> select = Device.levelSelect(0);
        LevelSelectActivity levels = select.get();
        Drawable[] icons = icons(levels);
        assertEquals(3, icons.length);
        // Icons are compared by identity with the shared GameAssets drawables: a red star marks a
        // playable level that is not completed, a padlock a blocked one and a green star a
        // completed one.
        assertSame(assets.getRedStar(), icons[0]);
        assertSame(assets.getPadlock(), icons[1]);
        Device.pick(levels, 1);
        assertEquals("Level blocked!", ShadowToast.getTextOfLatestToast());
        // A blocked level only shows the toast and starts nothing.
        assertNull(Device.started(levels));
        Device.pick(levels, 0);
        Intent intent = Device.started(levels);
        assertEquals(".GameActivity", Device.target(intent));
        // level_id is the 1-based level number, one more than the grid position.
        assertEquals(1, intent.getIntExtra("level_id", 0));

        ActivityController<? extends Activity> game = Device.play(select, 0);
        tap(game.get(), 2, 2, 0);
        tap(game.get(), 2, 3, 0);
        // The completed panel's left button finishes the game screen instead of moving on.
        Device.press(game.get(), false, false);
        assertTrue(game.get().isFinishing());
        Device.close(game);
        // Coming back must redraw the cells, so level 1 turns green and level 2 unlocks.
        select.restart().start().resume();
        Device.idle();
        GridView grid = levels.findViewById(R.id.gridview_levels);
        assertSame(assets.getGreenStar(), grid.getChildAt(0).findViewById(R.id.img_background_level_item).getBackground());
        assertSame(assets.getRedStar(), grid.getChildAt(1).findViewById(R.id.img_background_level_item).getBackground());
    }

    @Test
    public void aLevelIsLockedOnlyByThePreviousOneAndShowsCompletedWhateverCameBefore() {
        // Only level 2 is completed. Level 1 stays open as the first level, and level 3 opens
        // because level 2 is done. Level 2 shows green yet stays blocked, because level 1 is not
        // done.
        saves.markCompleted((short) 1, 2);
        LevelSelectActivity levels = Device.levelSelect(1).get();
        Drawable[] icons = icons(levels);
        assertSame(assets.getRedStar(), icons[0]);
        assertSame(assets.getGreenStar(), icons[1]);
        assertSame(assets.getRedStar(), icons[2]);
        Device.pick(levels, 2);
        assertEquals(3, Device.started(levels).getIntExtra("level_id", 0));
        // Clearing earlier toasts makes sure the message checked next comes from picking level 2.
        ShadowToast.reset();
        Device.pick(levels, 1);
        assertEquals("Level blocked!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingThroughTheLastLevelEndsTheGameAndOpensTheUpgradeScreen() throws Exception {
        saves.markCompleted((short) 0, 2);
        ActivityController<LevelSelectActivity> select = Device.levelSelect(0);
        ActivityController<? extends Activity> game = Device.play(select, 2);
        Activity screen = game.get();
        // Each triple is row, column and tap count; easy level 3 is solved after 1 + 2 + 1 + 3 = 7
        // taps.
        int[][] turns = {{2, 2, 1}, {2, 3, 2}, {3, 2, 1}, {3, 3, 3}};
        for (int[] turn : turns)
            for (int times = 0; times < turn[2]; times++) tap(screen, turn[0], turn[1], 0);
        assertTrue(saves.isCompleted((short) 0, 3));
        Device.press(screen, false, true);
        assertTrue(screen.isFinishing());
        Device.close(game);
        select.restart().start().resume();
        // The upgrade screen is started by level select once it comes back, not by the game
        // screen.
        assertEquals(".UpgradeActivity", Device.target(Device.started(select.get())));
    }
}
