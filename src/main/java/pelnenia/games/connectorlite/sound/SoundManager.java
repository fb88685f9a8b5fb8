/*
 * Plays looping menu and in-game music through two MediaPlayer instances and short effects through
 * a SoundPool. The music and effects switches are kept in SharedPreferences and default to on.
 * init must run first. prepareMenuMusic or prepareIngameMusic must create a player before its play
 * or pause calls, and prepareIngameMusic also loads the effects that playEffect needs. Music
 * volume follows the device's music stream level when music is enabled and is 0 when it is
 * disabled.
 */
package pelnenia.games.connectorlite.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import pelnenia.games.connectorlite.R;
import pelnenia.games.connectorlite.ui.GameAssets;

import java.util.HashMap;

public final class SoundManager {

	private boolean musicEnabled;
	private boolean fxEnabled;
	private static SoundManager instance;
	
	private Context context;
	
	/**
	 * When set, the next pauseMenuMusic call leaves the music playing and clears the flag, so it
	 * covers exactly one pause.
	 */
	private boolean pauseSuppressed;
	
	private GameAssets assets;
	
	private SoundPool soundPool;
	private HashMap soundIds;
	private HashMap streamIds;
	
	private MediaPlayer menuPlayer;
	private MediaPlayer ingamePlayer;
	
	private SharedPreferences.Editor prefsEditor;
	
	private AudioManager audioManager;
	
	private SoundManager() {
		pauseSuppressed = false;
	}
	
	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}
	
	/**
	 * Gives the ratio of the music stream's current level to its maximum; for example, 6 of 15
	 * gives 0.4. It is 0 when music is off.
	 */
	private float currentVolume() {
		float volume;
		if (musicEnabled) {
			volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
			/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		} else {
			volume = 0F;
		}
		return volume;
	}
	
	public final void init(Context context, GameAssets assets, 
			SharedPreferences prefs) {
		musicEnabled = prefs.getBoolean("music", true);
		fxEnabled = prefs.getBoolean("fx", true);
		
		prefsEditor = prefs.edit();
		
		this.context = context;
		this.assets = assets;
		
		// Up to four effect streams can play at once, on the music audio stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);		
		soundIds = new HashMap();
		streamIds = new HashMap();
	
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Each call replaces the in-game player, picking the medium track for difficulty 1 and the
	 * easy track otherwise. It also loads the three effects again, overwriting their stored pool
	 * ids.
	 */
	public final void prepareIngameMusic(short difficulty) {
		if (ingamePlayer != null && ingamePlayer.isPlaying())
			ingamePlayer.stop();
		if (ingamePlayer != null)
			ingamePlayer.release();
        ingamePlayer = MediaPlayer.create(context, 
        		(difficulty == 1)?
        			R.raw.sound_ingame_medium:
        			R.raw.sound_ingame_easy);
        
        soundIds.put(SoundEffects.SOUND_ROTATE, 
        		soundPool.load(context, R.raw.sound_rotate_piece, 1));
        soundIds.put(SoundEffects.SOUND_SELECT, 
        		soundPool.load(context, R.raw.sound_select_piece, 1));        
        soundIds.put(SoundEffects.SOUND_SWITCH, 
        		soundPool.load(context, R.raw.sound_switch_piece, 1));
	}
	
	public final void suppressNextPause() {
		pauseSuppressed = true;
	}
	
	/**
	 * The choice is saved. Only players that are playing right now get the new volume; a paused
	 * player receives it on its next play call.
	 */
	public final void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		
		prefsEditor.putBoolean("music", enabled);
		prefsEditor.commit();
		
		float volume = currentVolume();
		
		if (isMenuMusicPlaying()) {
			menuPlayer.setVolume(volume, volume);
		}
		
		boolean ingameMusicPlaying = false;
		if (ingamePlayer != null) {
			ingameMusicPlaying = ingamePlayer.isPlaying();
		}
		if (ingameMusicPlaying) {
			ingamePlayer.setVolume(volume, volume);
		}
	}
	
	public final void prepareMenuMusic() {
		if (menuPlayer != null && menuPlayer.isPlaying()) {
			menuPlayer.stop();
		}
		if (menuPlayer != null) {
			menuPlayer.release();
		}
		menuPlayer = MediaPlayer.create(context, R.raw.sound_main_menu);
	}
	
	public final void setFxEnabled(boolean enabled) {
		fxEnabled = enabled;
		
		prefsEditor.putBoolean("fx", enabled);
		prefsEditor.commit();
	}
	
	/**
	 * With effects off the sound still plays, at volume 0. The stream id of each effect's latest
	 * play is kept until release.
	 */
	public final void playEffect(int effect) {
		float volume = 0;
		if (fxEnabled)
			volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
		/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamIds.put(effect, 
				soundPool.play((Integer) soundIds.get(effect), 
						volume, volume, 1, 0, 1F));
	}
	
	public final void playMenuMusic() {
		menuPlayer.setLooping(true);
		float volume = currentVolume();
		menuPlayer.setVolume(volume, volume);
		menuPlayer.start();		
	}
	
	public final void pauseMenuMusic() {
		if (!pauseSuppressed)
			menuPlayer.pause();
		else
			pauseSuppressed = false;
	}
	
	public final boolean isMenuMusicPlaying() {
		if (menuPlayer != null)
			return menuPlayer.isPlaying();
		return false;
	}
	
	public final void stopMenuMusic() {
		menuPlayer.stop();
	}
	
	public final void playIngameMusic() {
		ingamePlayer.setLooping(true);
		float volume = currentVolume();		
		ingamePlayer.setVolume(volume, volume);
		ingamePlayer.start();
	}
	
	public final void pauseIngameMusic() {
		ingamePlayer.pause();
	}
	
	/**
	 * After release the pool is gone and its ids are cleared, so init must run again before
	 * effects can load or play.
	 */
	public final void release() {
		if (menuPlayer != null)
			menuPlayer.reset();
		if (ingamePlayer != null)
			ingamePlayer.reset();
		
		soundPool.release();
		soundPool = null;
		soundIds.clear();
		streamIds.clear();
		audioManager.unloadSoundEffects();
	}
}
