/*
 * Keeps per-level completion flags for easy and medium play as Hashtables of level id to Boolean,
 * saved with Java object serialization in the private app files easy.dat and medium.dat. init must
 * come first, then load, which must succeed before markCompleted, isCompleted or save touch the
 * tables. On a first run, load builds all-false tables from LevelParser, so that difficulty's
 * levels should be parsed beforehand.
 */
package pelnenia.games.connectorlite.game;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public final class SaveManager {

	private Context context;
	private static SaveManager instance;
	private Hashtable easyProgress;
	private Hashtable mediumProgress;
	
	private LevelParser levelParser;
	
	private SaveManager() {	
	}
	
	public static SaveManager getInstance() {
		if (instance == null)
			instance = new SaveManager();
		return instance;
	}
	
	/**
	 * The finally block closes the file stream even when readObject fails, as on a corrupt file or
	 * an unknown class.
	 */
	private Hashtable readProgress(String filename) 
			throws IOException, ClassNotFoundException {
		FileInputStream fileInput = context.openFileInput(filename);
		try {
			ObjectInputStream fileStream = new ObjectInputStream(fileInput);
			Hashtable progressTable = (Hashtable) fileStream.readObject();
			fileStream.close();
			return progressTable;
		} finally {
			fileInput.close();
		}
	}
	
	/**
	 * Returns false instead of throwing on any IO failure, so load can report it as a plain
	 * result.
	 */
	private boolean writeProgress(String filename, Hashtable progressTable) {
		try {
			FileOutputStream fileStream = context.openFileOutput(filename, 
					Context.MODE_PRIVATE);
			try {
				ObjectOutputStream objStream = new ObjectOutputStream(fileStream);
				objStream.writeObject(progressTable);
				objStream.close();
			} finally {
				fileStream.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	public final void init(Context context) {
		this.context = context;
		levelParser = LevelParser.getInstance();
	}
	
	/**
	 * Writes only the given difficulty's table, replacing the file's earlier contents.
	 */
	public final void save(short difficulty) throws IOException {
		FileOutputStream fileStream = null;
		Hashtable progressTable = null;
		switch (difficulty) {
		case 0:
			fileStream = context.openFileOutput("easy.dat", Context.MODE_PRIVATE);
			progressTable = easyProgress;
			break;
		case 1:
			fileStream = context.openFileOutput("medium.dat", Context.MODE_PRIVATE);
			progressTable = mediumProgress;
			break;
		}
		try {
			ObjectOutputStream objStream = new ObjectOutputStream(fileStream);
			objStream.writeObject(progressTable);
			objStream.close();
		} finally {
			fileStream.close();
		}
	}
	
	public final void markCompleted(short difficulty, int levelId) {
		switch (difficulty) {
		case 0:
			easyProgress.put(levelId, true);
			break;
		case 1:
			mediumProgress.put(levelId, true);
			break;		
		}
	}
	
	/**
	 * A missing file counts as a first run: a fresh table is created and written. Any other read
	 * failure returns false. A failure on easy.dat means medium.dat is never read.
	 */
	public final boolean load() {
		try {
			easyProgress = readProgress("easy.dat");
		} catch (FileNotFoundException e) {
			easyProgress = levelParser.createCompletionMap((short) 0);
			if (!writeProgress("easy.dat", easyProgress)) {
				return false;
			}
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		}
		try {
			mediumProgress = readProgress("medium.dat");
			return true;
		} catch (FileNotFoundException e) {
			mediumProgress = levelParser.createCompletionMap((short) 1);
			if (!writeProgress("medium.dat", mediumProgress)) {
				return false;
			}
			return true;
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * A level missing from the table counts as not completed, as does an unknown difficulty.
	 */
	public final boolean isCompleted(short difficulty, int levelId) {
		Boolean completed = null;
		switch (difficulty) {
		case 0:
			completed = (Boolean) easyProgress.get(levelId);
			break;
		case 1:
			completed = (Boolean) mediumProgress.get(levelId);
			break;
		}
		return (completed == null)? false: completed;
	}
}
