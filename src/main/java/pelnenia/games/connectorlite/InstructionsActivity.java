/*
 * Shows the second how-to-play page from its layout and, each time the page comes to the front,
 * pauses menu music through the shared SoundManager instance that onCreate stores. onResume
 * therefore needs onCreate to have run first.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import pelnenia.games.connectorlite.sound.SoundManager;

/**
 * Second page of how to play: selecting and switching pieces.
 */
public class InstructionsActivity extends Activity
{
   private SoundManager soundManager;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Only on API levels from Honeycomb through Honeycomb MR2 is the plain platform theme
      // applied, and it has to be set before setContentView for the layout to be inflated with it.
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) setTheme(android.R.style.Theme);
      this.setContentView(R.layout.ui_instructions);
      this.soundManager = SoundManager.getInstance();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Like the first page, this one keeps menu music paused.
      soundManager.pauseMenuMusic();
   }
}
