/*
 * Checks the menu-side screens: the main menu, difficulty, how to play with its second page, and
 * upgrade. Buttons are clicked through Device, and what they start is read from Robolectric's
 * record of started intents, so each check consumes one intent. Several screens ignore presses for
 * a moment after opening, so the tests advance the looper clock 300 ms before a press must count.
 * The rate prompt tests move GameAssets' last update time back so the menu counts enough use.
 */
package pelnenia.games.connectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnenia.games.connectorlite.Device.click;
import static pelnenia.games.connectorlite.Device.started;
import static pelnenia.games.connectorlite.Device.target;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * The store page address that shared text ends with and that the rate prompt's Yes opens.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=pelnenia.games.connectorlite";

    @Before
    public void load() throws Exception {
        Device.load();
    }

    private static void assertShares(Activity screen) {
        // The share button wraps an ACTION_SEND text intent in a chooser.
        click(screen, R.id.btn_share);
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with a space and then the store address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE));
    }

    private static void assertShowsAbout(Activity screen) {
        click(screen, R.id.btn_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The about dialog's custom view is a ScrollView whose first child holds the text.
        String text = ((TextView) ((ScrollView) org.robolectric.Shadows.shadowOf(about).getView()).getChildAt(0)).getText().toString();
        assertTrue(text, text.startsWith("Connector Lite - version 1.0\n"));
        assertTrue(text, text.contains("Pelnenia Games") && text.contains("www.pelnenia.games") && text.contains("contact@pelnenia.games"));
    }

    private static void assertBackLeavesAfter300Ms(Activity screen) {
        // Back does not finish at once: the finish runs only after the looper clock moves 300 ms.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Device.idleFor(300);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mainMenuOpensEachScreenSharesShowsAboutAndExits() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Creating the main menu starts its music.
        assertTrue(SoundManager.getInstance().isMenuMusicPlaying());
        click(menu, R.id.btn_start);
        assertEquals(".DifficultyActivity", target(started(menu)));
        click(menu, R.id.btn_how_to_play);
        assertEquals(".HowToPlayActivity", target(started(menu)));
        click(menu, R.id.btn_settings);
        assertEquals(".SettingsActivity", target(started(menu)));
        click(menu, R.id.btn_upgrade);
        assertEquals(".UpgradeActivity", target(started(menu)));
        assertShares(menu);
        assertShowsAbout(menu);
        // Exit ends the process with status 0, which expectExit turns into an exception and
        // checks.
        Device.expectExit(() -> menu.findViewById(R.id.btn_exit).performClick());
    }

    /** A menu that comes back after thirty-one minutes of use, so the rate prompt shows. */
    private static ActivityController<MainMenuActivity> promptedMenu() {
        // Clearing the settings file removes any earlier answer to the prompt, such as
        // dontshowagain.
        menuPreferences().edit().clear().commit();
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        menu.pause().stop();
        // Last update is set 31 minutes back, just past the half hour, before the menu resumes and
        // checks it.
        GameAssets.getInstance().setLastUpdate(System.currentTimeMillis() - 31 * 60000L);
        menu.restart().start().resume();
        Device.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return menu;
    }

    @Test
    public void rateDialogAppearsAfterHalfAnHourOfUseAndYesOpensTheStoreForGood() {
        ActivityController<MainMenuActivity> menu = promptedMenu();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent store = started(menu.get());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        // Yes stores dontshowagain, so the prompt is not offered again.
        assertTrue(menuPreferences().getBoolean("dontshowagain", false));
    }

    @Test
    public void laterHoldsWhenTheMenuIsOnlyPausedAndResumed() {
        ActivityController<MainMenuActivity> menu = promptedMenu();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button, Later, dismisses the dialog.
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Device.idle();
        // A plain pause and resume, without stop and restart, must not show the prompt again.
        menu.pause().resume();
        Device.idle();
        assertFalse(rate.isShowing());
    }

    private static SharedPreferences menuPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Device.SETTINGS, 0);
    }

    @Test
    public void difficultyButtonsWorkAfterTheirDelayAndBackLeavesLater() {
        Activity screen = Robolectric.buildActivity(DifficultyActivity.class).setup().get();
        // The first press right after opening is ignored; buttons accept presses only after 300 ms
        // of looper time.
        click(screen, R.id.btn_easy);
        assertNull(started(screen));
        Device.idleFor(300);
        click(screen, R.id.btn_easy);
        Intent easy = started(screen);
        assertEquals(".LevelSelectActivity", target(easy));
        // The difficulty extra is 0 for easy and 1 for medium; hard and insane lead to the upgrade
        // screen instead.
        assertEquals(0, easy.getIntExtra("difficulty", -1));
        click(screen, R.id.btn_medium);
        assertEquals(1, started(screen).getIntExtra("difficulty", -1));
        click(screen, R.id.btn_hard);
        assertEquals(".UpgradeActivity", target(started(screen)));
        click(screen, R.id.btn_insane);
        assertEquals(".UpgradeActivity", target(started(screen)));
        assertShares(screen);
        assertShowsAbout(screen);
        assertBackLeavesAfter300Ms(screen);
    }

    @Test
    public void howToPlayAnimatesAndOpensItsSecondPage() throws Exception {
        Activity screen = Robolectric.buildActivity(HowToPlayActivity.class).setup().get();
        // The rotation animation starts when the window gains focus, so focus is given by hand.
        screen.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) ((ImageView) screen.findViewById(R.id.image_rotate)).getBackground()).isRunning());
        click(screen, R.id.btn_part2_instructions);
        Activity second = Device.open(started(screen)).get();
        assertEquals(InstructionsActivity.class, second.getClass());
        // The second page is read through the first child of the content frame, which is the
        // layout's root TextView.
        TextView page = (TextView) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page.getText().toString().contains("tap another switchable piece to swap"));
    }

    @Test
    public void upgradeButtonOpensTheFullVersionAfterItsDelayAndBackLeavesLater() {
        Activity screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        click(screen, R.id.btn_upgrade_now);
        assertNull(started(screen));
        Device.idleFor(300);
        click(screen, R.id.btn_upgrade_now);
        Intent store = started(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=examplestudio.games.connector", store.getDataString());
        // With no app for the store link, the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(screen, R.id.btn_upgrade_now);
        assertNull(started(screen));
        assertBackLeavesAfter300Ms(screen);
    }
}
