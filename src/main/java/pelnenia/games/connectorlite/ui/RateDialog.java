/*
 * Decides when to ask the player to rate the game and shows that request. shouldPrompt allows it
 * only if the player has not declined or already rated, eight hours have passed since the last
 * Later press, and thirty minutes of use have been counted. show builds the dialog once and wires
 * its three buttons to listeners that write to the preferences through editor.
 */
package pelnenia.games.connectorlite.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import pelnenia.games.connectorlite.R;

public final class RateDialog  {

    private AlertDialog rateDialog;

    /**
     * Package-private so the Rate listeners can read and update these fields.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private int usageMinutes;
    boolean dontShowAgain;

    public RateDialog(Context context) {
        usageMinutes = 0;
        prefs = context.getSharedPreferences("pelnenia.games.connectorlite.settings", 
                                             Context.MODE_PRIVATE);
        editor = prefs.edit();
        dontShowAgain = prefs.getBoolean("dontshowagain", false);
    }

    public final void show(Context context) {
        if (rateDialog == null) {
            rateDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_rate_title)
                                                   .setMessage(R.string.dialog_rate_message)
                                                   .setPositiveButton(R.string.dialog_rate_button_yes,
                                                                      new RateYesListener(this, context))
                                                   .setNeutralButton(R.string.dialog_rate_button_later,
                                                                     new RateLaterListener(this))
                                                   .setNegativeButton(R.string.dialog_rate_button_no,
                                                                      new RateNoListener(this))
                                                   .setCancelable(false).create();

        }
        // The dialog cannot be cancelled, so it closes only through one of its three buttons.
        rateDialog.show();
    }

    public final boolean shouldPrompt(long timeStart) {
        // Counts whole minutes only: a 90-second span adds 1 and a 59-second span adds 0. The
        // total lives in this object and starts at zero.
        usageMinutes += (int) ((System.currentTimeMillis() - timeStart) / 60000f);
        long laterTime = prefs.getLong("lasttick", 0);
        // 28800000 ms is eight hours. lasttick defaults to 0, so before any Later press only the
        // other two conditions count.
        return !dontShowAgain && System.currentTimeMillis() >= laterTime + 28800000
                && usageMinutes >= 30;
    }
}
