/*
 * On confirmation wipes progress: clears and commits the settings editor, deletes the easy and
 * medium save files, asks the main menu to exit and closes settings.
 */
package pelnenia.games.connectorlite;

import android.content.DialogInterface;

final class ResetProgressListener implements DialogInterface.OnClickListener{

	private SettingsActivity activity;
	
	ResetProgressListener(final SettingsActivity settingsActivity){activity = settingsActivity;}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.editor.clear();
		activity.editor.commit();
		activity.deleteFile("easy.dat");
		activity.deleteFile("medium.dat");
		MainMenuActivity.requestExit();
		activity.finish();
	}
}
