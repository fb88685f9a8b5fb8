/*
 * Test helpers that bring the app's process-wide singletons to a loaded state and then drive
 * screens the way a player and the system would under Robolectric. load runs before each test
 * because SoundManager, GameAssets, LevelParser and SaveManager are shared instances that every
 * screen reads. The other helpers build activities through ActivityController, click or touch
 * views, and then drain the main looper so posted work runs before assertions. The touch helpers
 * also sleep in real time because input is taken on a GameThread. close checks that this thread
 * has ended.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import pelnenia.games.connectorlite.game.LevelParser;
import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;

/** What the device does and Robolectric does not, and the loading that tests start behind. */
public final class Device {

    /**
     * Name of the shared preferences file that holds the sound switches and the rate prompt's
     * flags; tests read it and clear it directly.
     */
    public static final String SETTINGS = "pelnenia.games.connectorlite.settings";

    private Device() {}

    /** A device plays media: Robolectric's player is told each file lasts a second. */
    static Application media() {
        // Every data source gets the same info, so any asset SoundManager opens can be prepared;
        // the second argument is a preparation delay of zero, so preparing completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return RuntimeEnvironment.getApplication();
    }

    /** The steps of LoadTask, without its five-second logo wait. */
    public static Application load() throws Exception {
        Application app = media();
        // Follows the loading order: sound first with the settings file, then assets, parser and
        // save manager, with levels parsed for difficulties 0 and 1 before progress is loaded.
        SoundManager.getInstance().init(app, GameAssets.getInstance(), app.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE));
        SoundManager.getInstance().prepareMenuMusic();
        GameAssets.getInstance().init(app);
        GameAssets.getInstance().resume();
        LevelParser.getInstance().init(app, GameAssets.getInstance());
        SaveManager.getInstance().init(app);
        LevelParser.getInstance().parseLevels((short) 0);
        LevelParser.getInstance().parseLevels((short) 1);
        // A failed load fails the setup itself, so every test starts from readable progress.
        assertTrue(SaveManager.getInstance().load());
        return app;
    }

    public static void idle() {
        // Runs every task already due on the paused main looper, such as handler posts made by
        // clicks; tasks posted with a delay wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper clock, which releases tasks posted with a delay of up to that many
     * milliseconds; the 300 ms button and back delays rely on it.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously, and idle then drains anything it posted.
        activity.findViewById(id).performClick();
        idle();
    }

    static Intent started(Activity activity) {
        // Consumes the next recorded start, so a second call returns the following intent, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Gives the class name relative to the package, such as ".MainMenuActivity", or null when
        // nothing was started or the intent names no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    /** Opens the screen an intent names, as the system does for the app's startActivity. */
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The class named by the intent's component is built through setup with that same intent,
        // so extras such as level_id reach it.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A finger down at (x, y), held, then lifted; the game thread is given time to take it. */
    static void touch(View view, float x, float y, long holdMillis) throws InterruptedException {
        // Both events share downTime and eventTime 0, so the hold exists only as real sleep time;
        // the 150 ms after lifting gives the game thread time to take the up event before the
        // looper is drained.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Thread.sleep(150);
        idle();
    }

    /** Opens level select for a difficulty and taps the cell at this position, as the player does. */
    static ActivityController<LevelSelectActivity> levelSelect(int difficulty) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelSelectActivity.class).putExtra("difficulty", difficulty);
        return Robolectric.buildActivity(LevelSelectActivity.class, intent).setup();
    }

    static void pick(LevelSelectActivity levels, int position) {
        GridView grid = levels.findViewById(R.id.gridview_levels);
        // The cell view comes from the grid's current children, so the position must already be
        // laid out, which setup does.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    static ActivityController<? extends Activity> play(int difficulty, int position) throws Exception {
        return play(levelSelect(difficulty), position);
    }

    /** Opens the game on a level from level select, which goes to the background, and creates its surface. */
    static ActivityController<? extends Activity> play(ActivityController<LevelSelectActivity> select, int position) throws Exception {
        pick(select.get(), position);
        // Pausing level select before opening the game and stopping it afterwards follows the
        // order in which one activity covers another.
        select.pause();
        ActivityController<? extends Activity> game = open(started(select.get()));
        select.stop();
        GameSurfaceView view = game.get().findViewById(R.id.drawablepanel);
        // Robolectric's fake surface does not report creation on its own, so every registered
        // callback is called by hand, as a device would do.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(view.getHolder());
        // Gives the game thread time to start before the looper is drained.
        Thread.sleep(100);
        idle();
        return game;
    }

    static View board(Activity game) {
        return game.findViewById(R.id.drawablepanel);
    }

    /** Touches the piece at this row and column of the 6x6 board. */
    static void tap(Activity game, int row, int column, long holdMillis) throws InterruptedException {
        GameAssets assets = GameAssets.getInstance();
        // The board is split into six equal cells. For a 600-pixel board, size is 100, so row 2,
        // column 3 is touched at offset + 350 across and offset + 250 down.
        int size = assets.getBoardWidth() / 6;
        touch(board(game), assets.getLeftOffset() + column * size + size / 2, assets.getLeftOffset() + row * size + size / 2, holdMillis);
    }

    /** Touches a button of the completed panel, or of the pause panel: left or right. */
    static void press(Activity game, boolean pausePanel, boolean right) throws InterruptedException {
        GameAssets assets = GameAssets.getInstance();
        // Positions are in sixteenths of the screen width. The completed panel is taken at the top
        // and the pause panel 6 units lower, and buttons sit 2 units below the panel's bottom
        // edge. The quit bitmap sizes every button; with unit 30, a panel 200 high and a button 60
        // high, the pause-panel y is 180 + 200 + 60 + 30 = 470.
        float unit = assets.getScreenWidth() / 16f;
        Bitmap panel = pausePanel ? assets.getPanelPause() : assets.getPanelLevelCompleted();
        Bitmap button = assets.getBtnQuit();
        float x = right ? panel.getWidth() - button.getWidth() / 2f : button.getWidth() / 2f;
        touch(board(game), x, (pausePanel ? 6 * unit : 0) + panel.getHeight() + 2 * unit + button.getHeight() / 2f, 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Leaves and destroys the game screen, which ends its game thread. */
    static void close(ActivityController<? extends Activity> game) {
        game.pause().stop().destroy();
        // Destroying the screen must leave no live GameThread behind, so later tests do not meet
        // one that is still running.
        assertFalse(gameThreadRuns());
    }

    static boolean gameThreadRuns() {
        // Scans every thread in the JVM and recognises the game's thread only by its being a
        // GameThread instance.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof GameThread && thread.isAlive()) return true;
        return false;
    }

    /** Reads a private field, for what the device holds: players and the sound pool. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs code that must end the process, and keeps the test JVM alive. */
    static void expectExit(Runnable code) {
        SecurityManager previous = System.getSecurityManager();
        // The replacement permits everything, including being reset in the finally block, and
        // turns System.exit into a SecurityException that unwinds out of code.run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {}

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
            // fail raises an AssertionError, which the RuntimeException catch below lets through.
            fail("the process was not ended");
        } catch (RuntimeException e) {
            // Walks the cause chain because the exit may arrive wrapped by whatever called it;
            // only status 0 counts, and any other exception is rethrown.
            for (Throwable t = e; t != null; t = t.getCause())
                if (t instanceof SecurityException && "exit 0".equals(t.getMessage())) return;
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
