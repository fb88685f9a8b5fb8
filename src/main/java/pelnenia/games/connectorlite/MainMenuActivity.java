/*
 * Main menu hub. Its buttons open the difficulty, instructions, settings and upgrade screens,
 * share the app, show the about dialog or end the process. This activity owns menu music: it
 * starts the music on create and stops and releases it on destroy, while the other menu screens
 * only resume or pause it. The rate prompt is decided in onRestart from the last recorded start
 * time and shown in the next onResume. A static flag set through requestExit makes the next
 * onStart end the process.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;
import pelnenia.games.connectorlite.ui.RateDialog;

public class MainMenuActivity extends Activity implements View.OnClickListener
{
   private SoundManager soundManager;
   private GameAssets assets;
   private AlertDialog aboutDialog;
   private boolean firstStart = true;
   private RateDialog rateDialog;
   private boolean promptPending = false;

   /**
    * The flag is static, so any code can set it without a reference to this activity. Nothing here
    * resets it, so once it is set every later start exits.
    */
   private static boolean exitRequested = false;

   public static void requestExit()
   {
      MainMenuActivity.exitRequested = true;
   }

   @Override
   public void onClick(View view)
   {
      switch(view.getId()) {
         case R.id.btn_start:
            startActivity(new Intent(getBaseContext(), DifficultyActivity.class));
            break;
         case R.id.btn_how_to_play:
            startActivity(new Intent(getBaseContext(), HowToPlayActivity.class));
            break;
         case R.id.btn_settings:
            startActivity(new Intent(getBaseContext(), SettingsActivity.class));
            break;
         case R.id.btn_upgrade:
            // The upgrade listener is not attached on small screens, and this check repeats that
            // rule.
            if(!assets.isSmallScreen()) startActivity(new Intent(getBaseContext(), UpgradeActivity.class));
            break;
         case R.id.btn_exit:
            // System.exit ends the process at once, so onDestroy and its music release do not run.
            System.exit(0);
            break;
         case R.id.btn_share:
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.msg_share_subject));
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share_text) + " " + getResources().getString(R.string.market_address_url_without_package) + "pelnenia.games.connectorlite");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.msg_share_title)));
            break;
         case R.id.btn_about:
            aboutDialog = assets.createAboutDialog(this);
            aboutDialog.show();
            break;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.assets = GameAssets.getInstance();
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) setTheme(android.R.style.Theme);
      this.setContentView(R.layout.ui_main_menu);
      findViewById(R.id.btn_start).setOnClickListener(this);
      findViewById(R.id.btn_how_to_play).setOnClickListener(this);
      findViewById(R.id.btn_settings).setOnClickListener(this);
      if(!assets.isSmallScreen()) { findViewById(R.id.btn_upgrade).setOnClickListener(this); }
      findViewById(R.id.btn_exit).setOnClickListener(this);
      findViewById(R.id.btn_share).setOnClickListener(this);
      findViewById(R.id.btn_about).setOnClickListener(this);

      this.soundManager = SoundManager.getInstance();
      this.soundManager.playMenuMusic();

      this.rateDialog = new RateDialog(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      this.soundManager.stopMenuMusic();
      this.soundManager.release();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // Lifecycle order is onRestart, onStart, onResume. The last update is read here before
      // onStart overwrites it with the current time, so the decision uses the previous start. For
      // example, a start at T and a return five minutes later passes T, not T plus five minutes.
      promptPending = rateDialog.shouldPrompt(assets.getLastUpdate());
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.assets.loadBitmaps();
      if (!soundManager.isMenuMusicPlaying()) {
         soundManager.playMenuMusic();
      }
      // The flag is cleared once shown, so a resume without a restart does not prompt again.
      if(promptPending) { rateDialog.show(this); promptPending = false; }
   }

   @Override
   protected void onStart() {
      super.onStart();
      if(exitRequested) { System.exit(0); }
      // The first start of this instance skips suppressNextPause, and every later start calls it.
      if(!this.firstStart) { this.soundManager.suppressNextPause(); }
      else {this.firstStart = false;}
      this.assets.setLastUpdate(System.currentTimeMillis());
   }

   @Override
   protected void onStop() {
      super.onStop();
      soundManager.pauseMenuMusic();
   }
}
