/*
 * Difficulty menu. Each button opens the level list with a difficulty extra, opens the upgrade
 * screen, shares the app or shows the about dialog. One Handler, created in onCreate, runs two
 * delayed jobs: a MenuButtonBinder 300 ms after creation and a MenuRefreshRunnable 300 ms after
 * Back. This class registers no click listeners itself. Menu music follows the screen: onStart
 * calls suppressNextPause, onResume starts music if it is silent, and onStop pauses it.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;

public class DifficultyActivity extends Activity implements View.OnClickListener
{
   GameAssets assets;
   private SoundManager soundManager;
   private AlertDialog aboutDialog;
   private Handler handler;

   /**
    * LevelSelectActivity reads only the "difficulty" int extra, so key must be "difficulty" for
    * the difficulty to be set.
    */
   private void startLevel(String key, int value)
   {
      Intent intent = new Intent(getBaseContext(), LevelSelectActivity.class);
      intent.putExtra(key, value);
      startActivity(intent);
   }

   @Override
   public void onBackPressed()
   {
      // Back is deferred rather than consumed, so the screen stays up for about 300 ms after the
      // press; the handler must already exist from onCreate.
      handler.postDelayed(new MenuRefreshRunnable(this), 300);
   }

   /**
    * Run by MenuRefreshRunnable 300 ms after Back: leaves the screen as Back would.
    */
   public void goBack()
   {
      super.onBackPressed();
   }

   @Override
   public void onClick(View view)
   {
      // Easy sends 0 and medium sends 1. Hard and insane skip level selection and open the upgrade
      // screen, so no difficulty above 1 is chosen here.
      switch(view.getId()) {
         case R.id.btn_easy:
            startLevel("difficulty", 0);
            break;
         case R.id.btn_medium:
            startLevel("difficulty", 1);
            break;
         case R.id.btn_hard:
            startActivity(new Intent(getBaseContext(), UpgradeActivity.class));
            break;
         case R.id.btn_insane:
            startActivity(new Intent(getBaseContext(), UpgradeActivity.class));
            break;
         case R.id.btn_share:
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.msg_share_subject));
            // The shared text is the message resource, a space, the store address resource and
            // then this package name.
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share_text) + " " + getResources().getString(R.string.market_address_url_without_package) + "pelnenia.games.connectorlite");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.msg_share_title)));
            break;
         case R.id.btn_about:
            // A new dialog is built on every press, and the field keeps only the latest one.
            aboutDialog = assets.createAboutDialog(this);
            aboutDialog.show();
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Build.VERSION.SDK is a string parsed to an int. On API levels 11 to 13 the classic theme
      // is set before setContentView, so the layout uses it.
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) setTheme(android.R.style.Theme);
      this.setContentView(R.layout.ui_difficulty);
      assets = GameAssets.getInstance();
      this.soundManager = SoundManager.getInstance();
      this.handler = new Handler();
      handler.postDelayed(new MenuButtonBinder(this), 300);

   }
   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Checking first keeps a track that is already playing from restarting when this screen
      // returns.
      if (!soundManager.isMenuMusicPlaying()) {
         soundManager.playMenuMusic();
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      soundManager.suppressNextPause();
   }

   @Override
   protected void onStop() {
      super.onStop();
      soundManager.pauseMenuMusic();
   }
}
