/*
 * Performs startup loading in the background for the logo screen: it sets up sound from the
 * settings preferences, then assets, level parser and save manager, parses the level sets for
 * difficulties 0 and 1, loads saved progress and waits out the logo's minimum time. An IO or XML
 * parse error finishes the logo activity, yet onPostExecute, back on the UI thread, still calls
 * goToMenu.
 */
package pelnenia.games.connectorlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import pelnenia.games.connectorlite.sound.SoundManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class LoadTask extends AsyncTask{

	private LogoActivity owner;

	LoadTask(final LogoActivity logo){
		owner = logo;
	}

	private Void load(){
		try{
			owner.startTime = System.currentTimeMillis();
			SharedPreferences preferences = owner.getSharedPreferences("pelnenia.games.connectorlite.settings", Context.MODE_PRIVATE);
			
			owner.soundManager = SoundManager.getInstance();
			
			owner.soundManager.init(owner.getBaseContext(), owner.assets, preferences);
			owner.soundManager.prepareMenuMusic();
			
			owner.assets.init(owner);
			
			// The parser is handed the assets, so assets are initialised first.
			owner.levelParser.init(owner, owner.assets);
			
			owner.saveManager.init(owner);
			owner.levelParser.parseLevels((short)0);
			owner.levelParser.parseLevels((short)1);
			
			if(!owner.saveManager.load())owner.finish();
			
			// keeps the logo screen up for at least five seconds
			owner.lastTickTime = System.currentTimeMillis();
			owner.pauseTime = owner.lastTickTime - owner.startTime;
			while(owner.pauseTime < 5*1000) {
				owner.lastTickTime = System.currentTimeMillis();
				owner.pauseTime = owner.lastTickTime - owner.startTime;
			}
		}catch(final IOException e){
			owner.finish();
		}catch(final XmlPullParserException xpe){
			owner.finish();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return load();
	}
	
	@Override
	protected final void onPostExecute(final Object result){
		owner.goToMenu();
	}
}
