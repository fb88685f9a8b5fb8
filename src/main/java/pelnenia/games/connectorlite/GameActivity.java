/*
 * Hosts one level of play: onCreate stores the launching intent's level id in the shared
 * GameAssets, builds a GameController on the surface view's holder, gives it the level and
 * difficulty labels, prepares in-game music for the difficulty and adds a banner ad. Lifecycle
 * callbacks then drive the controller and music, with onStop suspending the controller and
 * onResume resuming it only while it is suspended. Menu and back keys are forwarded to the
 * controller.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.AdRequest;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;

public class GameActivity extends Activity{

	private GameController controller;

	private SoundManager music;

	private GameAssets assets;
	
	private AdView adView;
	
	private LinearLayout adContainer;

	/**
	 * Called through runnables the controller posts to the main thread; the null check covers a
	 * call before onCreate sets the container.
	 */
	public final void hideAdContainer(){
		if(adContainer!=null)adContainer.setVisibility(View.INVISIBLE);
	}

	public final void showAdContainer(){
		if(adContainer!=null)adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed(){/* Back press ignored. */}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The plain Theme is applied only from Honeycomb through Honeycomb MR2, and before
		// setContentView so the layout uses it.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>=android.os.Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(android.os.Build.VERSION.SDK)<=android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			this.setTheme(android.R.style.Theme);
		}

		assets = GameAssets.getInstance();

		// level_id is one-based (position+1 from LevelClickListener) and is stored unchanged;
		// getExtras() must not be null here.
		assets.setLevelId(getIntent().getExtras().getInt("level_id"));

		setContentView(R.layout.ui_game);

		GameSurfaceView gameSurface = (GameSurfaceView) findViewById(R.id.drawablepanel);

		// The controller keeps this activity as its context and casts it back to reach the ad
		// container and to finish.
		controller = new GameController(gameSurface.getHolder(), this);

		gameSurface.setController(controller);

		TextView txtView = (TextView) findViewById(R.id.txtLevel);

		controller.setLevelText(txtView);

		txtView = (TextView)findViewById(R.id.txtDifficulty);

		controller.setDifficultyText(txtView);

		music = SoundManager.getInstance();

		music.prepareIngameMusic(assets.getDifficulty());
		
		adContainer= (LinearLayout)findViewById(R.id.ui_game_llAd);
		adView = new AdView(this, assets.getScreenSizeCategory(), "YOUR_ADMOB_PUBLISHER_ID");
		adContainer.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy(){

		if(adView!=null)adView.destroy();
		super.onDestroy();
		// release joins the game thread before clearing the controller's references.
		controller.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			controller.togglePause();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.onBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause(){
		super.onPause();

		music.pauseIngameMusic();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		music.pauseMenuMusic();
		music.playIngameMusic();

		// isInPlay is true only in the suspended state set by onStop's pause, so resume then
		// starts a fresh game thread.
		if(controller.isInPlay())controller.resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
	}

	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();

		music.pauseIngameMusic();

		controller.pause();
	}

}
