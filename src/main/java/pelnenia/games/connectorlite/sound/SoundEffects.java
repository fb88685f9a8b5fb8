/*
 * Keys under which SoundManager stores and plays its loaded effect sounds.
 */
package pelnenia.games.connectorlite.sound;

public interface SoundEffects {

	public static final Integer SOUND_ROTATE = 1;
	public static final Integer SOUND_SWITCH = 2;
	public static final Integer SOUND_SELECT = 3;
}
