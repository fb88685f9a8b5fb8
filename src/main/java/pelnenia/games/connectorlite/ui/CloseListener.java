/*
 * Close button handler for the about dialog. It does nothing, because an AlertDialog button
 * dismisses the dialog after its listener runs.
 */
package pelnenia.games.connectorlite.ui;

import android.content.DialogInterface;

final class CloseListener implements DialogInterface.OnClickListener {

    private GameAssets assets;

    CloseListener(GameAssets assets) {
        this.assets = assets;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
