/*
 * Preference screen for the music and effects toggles, data clearing and the about dialog.
 * onCreate opens a private preference file, inflates the preference XML, attaches this activity as
 * the change and click listener, and sets both checkboxes from the file. Toggle changes go
 * straight to SoundManager. Clearing data asks for confirmation and passes a Yes to
 * ResetProgressListener. Music follows the same start, resume and stop pattern as the other menu
 * screens.
 */
package pelnenia.games.connectorlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
   private SharedPreferences prefs;
   SharedPreferences.Editor editor;
   private AlertDialog dialog;

   private SoundManager soundManager;
   private GameAssets assets;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) setTheme(android.R.style.Theme);
      // The checkbox states below are taken from this private named file, with both defaulting
      // to on.
      this.prefs = getSharedPreferences("pelnenia.games.connectorlite.settings", Context.MODE_PRIVATE);
      this.editor = this.prefs.edit();

      this.assets = GameAssets.getInstance();
      addPreferencesFromResource(R.xml.preferences);
      // findPreference returns null for a key that is not in the XML, so these keys must match the
      // ones in preferences.xml.
      findPreference("music").setOnPreferenceChangeListener(this);
      findPreference("fx").setOnPreferenceChangeListener(this);
      findPreference("clear_data").setOnPreferenceClickListener(this);
      findPreference("about").setOnPreferenceClickListener(this);

      soundManager = SoundManager.getInstance();

      ((CheckBoxPreference) findPreference("music")).setChecked(prefs.getBoolean("music", true));
      ((CheckBoxPreference) findPreference("fx")).setChecked(prefs.getBoolean("fx", true));
   }

   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue)
   {
      // For music or fx the new value is passed on and true is returned, so the checkbox shows the
      // change. Any other key commits the editor and returns false, which leaves the preference
      // unchanged.
      boolean apply = true;
      if(preference.getKey().equals("music")) {
         // The value is read through toString and parseBoolean, so only text equal to true,
         // ignoring case, enables the sound.
         soundManager.setMusicEnabled(Boolean.parseBoolean(newValue.toString()));
         apply = false;
      }
      else if(preference.getKey().equals("fx")) {
         soundManager.setFxEnabled(Boolean.parseBoolean(newValue.toString()));
         apply = false;
      }
      if(apply) {
         editor.commit();
         return false;
      }
      else return true;
   }

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
      // No has a null listener, so it only dismisses the dialog.
      if(preference.getKey().equals("clear_data")) dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Eraser!")
               .setMessage("Clear all saved data and close the game?").setPositiveButton("Yes", new ResetProgressListener(this)).setNegativeButton("No", null).show();
      else if(preference.getKey().equals("about")) {
         dialog = assets.createAboutDialog(this);
         dialog.show();
      }
      // Returning false keeps the default click handling for every key.
      return false;
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      if(!soundManager.isMenuMusicPlaying()) soundManager.playMenuMusic();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      soundManager.suppressNextPause();
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      soundManager.pauseMenuMusic();
   }
}
