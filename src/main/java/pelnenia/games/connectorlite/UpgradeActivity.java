/*
 * Upgrade screen whose single button opens a market page; both the button's listener and the back
 * action take effect only after 300 ms delays through one handler, and menu music is started on
 * resume when idle and paused on stop.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.ui.GameAssets;

/**
 * Shows the advantages of the full version and links to its market page.
 */
public class UpgradeActivity extends Activity implements View.OnClickListener{

	private Handler handler;

	private GameAssets assets;

	private SoundManager musicPlayer;
	
	@Override
	public void onBackPressed(){
		// The default back handling runs 300 ms later, reached through UpgradeActivity.super from
		// the posted runnable.
		handler.postDelayed(new Runnable(){public void run(){UpgradeActivity.super.onBackPressed();}}, 300);
	}

	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.btn_upgrade_now:
			// The market URI is the string resource with the package id appended; with no app to
			// handle it the tap does nothing.
			try{
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.market_address_without_package)+"examplestudio.games.connector")));
			}catch(ActivityNotFoundException e){}
			break;

		default:
			//nothing to do here
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		if(Integer.valueOf(android.os.Build.VERSION.SDK)>=android.os.Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(android.os.Build.VERSION.SDK)<=android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			this.setTheme(android.R.style.Theme);
		}

		setContentView(R.layout.ui_advantages);

		assets = GameAssets.getInstance();
		
		musicPlayer = SoundManager.getInstance();

		handler = new Handler();
		// Until this runs, 300 ms after creation, taps on the button do nothing.
		handler.postDelayed(new Runnable(){
			public void run(){findViewById(R.id.btn_upgrade_now).setOnClickListener(UpgradeActivity.this);}
		},300);
	}

	@Override
	protected void onResume(){
		super.onResume();

		if(!musicPlayer.isMenuMusicPlaying())musicPlayer.playMenuMusic();
	}


	@Override
	protected void onStart(){
		super.onStart();
		musicPlayer.suppressNextPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Every stop pauses the menu music, including when the market page covers this screen.
		musicPlayer.pauseMenuMusic();
	}
}
