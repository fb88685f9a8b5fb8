/*
 * Handles No in the rate dialog by setting dontShowAgain both in memory and in preferences, so
 * shouldPrompt returns false from then on.
 */
package pelnenia.games.connectorlite.ui;

import android.content.DialogInterface;

final class RateNoListener implements DialogInterface.OnClickListener {

    private RateDialog owner;

    RateNoListener(RateDialog rateDialog) {
        owner = rateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.dontShowAgain = true;
        owner.editor.putBoolean("dontshowagain", true);
        owner.editor.commit();
    }
}
