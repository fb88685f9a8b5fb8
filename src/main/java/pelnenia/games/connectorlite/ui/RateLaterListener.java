/*
 * Handles Later in the rate dialog: storing the current time as lasttick makes shouldPrompt wait
 * another eight hours.
 */
package pelnenia.games.connectorlite.ui;

import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

    private RateDialog owner;

    RateLaterListener(RateDialog rateDialog) {
        owner = rateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.editor.putLong("lasttick", System.currentTimeMillis());
        owner.editor.commit();
    }
}
