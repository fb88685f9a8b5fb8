/*
 * Instructions screen showing a frame animation and one button that opens InstructionsActivity.
 * The animation starts whenever the window gains focus and stops in onPause. Menu music is paused
 * on every resume, and this screen never restarts it.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import pelnenia.games.connectorlite.sound.SoundManager;

public class HowToPlayActivity extends Activity implements View.OnClickListener
{
   private SoundManager soundManager;
   private AnimationDrawable rotate;
   private ImageView rotateImage;

   @Override
   public void onClick(View view)
   {
      switch(view.getId()) {
         case R.id.btn_part2_instructions:
            startActivity(new Intent(getBaseContext(), InstructionsActivity.class));
            break;

      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) setTheme(android.R.style.Theme);
      this.setContentView(R.layout.ui_how_to_play);
      this.soundManager = SoundManager.getInstance();

      this.rotateImage = (ImageView) findViewById(R.id.image_rotate);
      // The animation resource becomes the image background and is read back as an
      // AnimationDrawable; the cast requires that resource to be a frame animation.
      this.rotateImage.setBackgroundResource(R.anim.animation_rotate);
      this.rotate = (AnimationDrawable) this.rotateImage.getBackground();

      findViewById(R.id.btn_part2_instructions).setOnClickListener(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Stopping here pairs with the start on focus gain, so the frames do not run while the
      // screen is paused.
      this.rotate.stop();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
   }

   @Override
   protected void onResume() {
      super.onResume();
      soundManager.pauseMenuMusic();
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
      super.onWindowFocusChanged(hasFocus);
      // Starting here rather than in onCreate waits until the window is shown and focused; losing
      // focus alone does not stop the animation.
      if(hasFocus) this.rotate.start();
   }
}
