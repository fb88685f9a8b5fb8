/*
 * Handles Yes in the rate dialog. It marks the prompt as done, both in memory and in preferences,
 * then opens a view intent whose address is a string resource followed by the app's package name.
 */
package pelnenia.games.connectorlite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import pelnenia.games.connectorlite.R;

final class RateYesListener implements DialogInterface.OnClickListener {

    private RateDialog owner;
    private final Context context;

    RateYesListener(RateDialog rateDialog, Context context) {
        owner = rateDialog;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.dontShowAgain = true;
        owner.editor.putBoolean("dontshowagain", true);
        owner.editor.commit();

        // commit writes synchronously, so the flag is saved before the new activity starts.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(this.context.getString(R.string.market_address_url_without_package)
                        + "pelnenia.games.connectorlite"));
        this.context.startActivity(intent);
    }
}
