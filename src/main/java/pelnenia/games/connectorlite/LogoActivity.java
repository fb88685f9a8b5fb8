/*
 * Loading screen shown at launch. onCreate loads a fade-in and a fade-out animation for the
 * loading text, and each gets its own listener that receives this activity. Each window focus gain
 * starts the fade-in, and the first one also runs a LoadTask. goToMenu ends the screen by clearing
 * the text animation, opening the main menu and finishing, so Back does not return here.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.game.LevelParser;
import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.ui.GameAssets;

public class LogoActivity extends Activity
{
   long startTime = 0, lastTickTime = 0;
   short frame = 0;
   GameAssets assets;
   LevelParser levelParser;
   long pauseTime;
   TextView loadingText;
   SoundManager soundManager;
   SaveManager saveManager;
   Animation fadeInAnim, fadeOutAnim;
   LoadTask loadTask;

   public final void goToMenu()
   {
      // Clearing the animation first stops the fade on the loading text before the text is emptied
      // and the activity leaves.
      loadingText.clearAnimation();
      loadingText.setText("");
      startActivity(new Intent(this, MainMenuActivity.class));
      // finish removes the loading screen from the back stack once the menu has been started.
      finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) {
          setTheme(android.R.style.Theme);
      }
      this.setContentView(R.layout.ui_logo_screen);
      this.assets = GameAssets.getInstance();
      this.levelParser = LevelParser.getInstance();
      this.saveManager = SaveManager.getInstance();

      this.loadingText = (TextView) findViewById(R.id.ui_logo_txt_loading);
      this.loadingText.setText("loading.");

        this.fadeInAnim = AnimationUtils.loadAnimation(this,
                R.anim.animation_loading_in);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.animation_loading_out);
      // Both listeners get the activity itself, which lets them reach its package-private fields
      // such as loadingText and the two animations.
      this.fadeInAnim.setAnimationListener(new DotsAnimationListener(this));
      this.fadeOutAnim.setAnimationListener(new PulseAnimationListener(this));

   }


   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
      super.onWindowFocusChanged(hasFocus);
      // Loading begins on focus gain rather than in onCreate, so the screen is visible first.
      // Every focus gain starts the fade; only the first starts the LoadTask.
      if(hasFocus) {
         this.loadingText.startAnimation(fadeInAnim);
         if(loadTask == null) {
            loadTask = new LoadTask(this);
            loadTask.execute();
         }
      }
   }
}
