/*
 * Reads the easy and medium level definitions from compiled XML resources into per-difficulty
 * tables of LevelLayout keyed by level id, and later replays a chosen layout onto a Board. init
 * must run before parseLevels, because parsing reads resources through the stored Context.
 * parseLevels must run for a difficulty before playLevel, createCompletionMap or countLevels use
 * that difficulty's table. Difficulty 0 selects the easy table and 1 the medium table; other
 * values select neither.
 */
package pelnenia.games.connectorlite.game;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import pelnenia.games.connectorlite.R;
import pelnenia.games.connectorlite.grid.Board;
import pelnenia.games.connectorlite.grid.Cell;
import pelnenia.games.connectorlite.kind.BlueKind;
import pelnenia.games.connectorlite.kind.GreenKind;
import pelnenia.games.connectorlite.kind.RedKind;
import pelnenia.games.connectorlite.kind.TileKind;
import pelnenia.games.connectorlite.kind.YellowKind;
import pelnenia.games.connectorlite.sprite.AxisSprite;
import pelnenia.games.connectorlite.sprite.ConnectorSprite;
import pelnenia.games.connectorlite.sprite.EmptySprite;
import pelnenia.games.connectorlite.sprite.PieceSprite;
import pelnenia.games.connectorlite.sprite.Sprite;
import pelnenia.games.connectorlite.ui.GameAssets;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LevelParser {

	private static LevelParser instance;
	private Context context;
	private short difficulty;
	private GameAssets assets;
	
	/**
	 * Holds the id of the first level element read by any parse. It is set only while still 0, so
	 * a level whose id attribute is 0 or missing never fills it.
	 */
	private int firstLevelId;
	
	private Hashtable easyLevels;
	private Hashtable mediumLevels;
	
	private XmlResourceParser xmlParser;
	
	private final String levelTag = "level";
	private final String rowTag = "row";
	private final String columnTag = "column";
	private final String northTag = "north";
	private final String southTag = "south";
	private final String eastTag = "east";
	private final String westTag = "west";
	private final String idTag = "id";
	private final String numberTag = "number";
	private final String switchableTag = "switchable";
	private final String greenTag = "green";
	private final String redTag = "red";
	private final String yellowTag = "yellow";
	private final String blueTag = "blue";
	
	private LevelParser() {
		firstLevelId = 0;
	}
	
	public static LevelParser getInstance() {
		if (instance == null)
			instance = new LevelParser();
		return instance;
	}
	
	public final int playLevel(short difficulty, int levelId, Board board) {
		this.difficulty = difficulty;
		Integer requestedId = levelId;
		
		LevelLayout layout = null;
		switch (this.difficulty) {
		case 0:
			layout = (LevelLayout) easyLevels.get((requestedId == null)? firstLevelId: requestedId);
			break;
		case 1:
			layout = (LevelLayout) mediumLevels.get((requestedId == null)? firstLevelId: requestedId);
			break;
		}
		if (layout != null) {
			// Rewinds the cursor that all layouts share, so the loop below places every cell of
			// this layout, starting from its first.
			layout.resetIndex();
			while (layout.placeNextCell(board)) {}
		}
		
		// A result of 0 also means no layout was found, for an unknown difficulty or level id.
		return (layout != null)? layout.getId(): 0;
	}
	
	/**
	 * Builds a fresh map from every parsed level id of the difficulty to false. An unknown
	 * difficulty, or one not parsed yet, gives an empty map.
	 */
	public final Hashtable createCompletionMap(short difficulty) {
		Hashtable completionMap = new Hashtable();

		Hashtable levels = null;
		switch (difficulty) {
		case 0:
			levels = easyLevels;
			break;
		case 1:
			levels = mediumLevels;
			break;
		}
		
		if (levels != null) {
			Enumeration keys = levels.keys();
			Integer key;
			while (keys.hasMoreElements()) {
				key = (Integer) keys.nextElement();
				completionMap.put(key, false);
			}
		}
		
		return completionMap;
	}
	
	public final void init(Context context, GameAssets assets) {
		this.assets = assets;
		this.context = context;
	}
	
	/**
	 * Reparsing a difficulty reuses its existing table, so levels with the same id are replaced
	 * and all others are kept.
	 */
	public final void parseLevels(short difficulty) throws IOException, 
			XmlPullParserException {
		this.difficulty = difficulty;
		
		Hashtable levels = null;
		
		switch (this.difficulty) {
		case 0:
			if (easyLevels == null)
				easyLevels = new Hashtable();			
			levels = easyLevels;
			break;
		case 1:
			if (mediumLevels == null)
				mediumLevels = new Hashtable();
			levels = mediumLevels;
			break;
		}
		
		Resources res = context.getResources();
		
		int id = 0;
		
		switch (difficulty) {
		case 0:
			id = R.xml.levels_easy;
			break;
		case 1:
			id = R.xml.levels_medium;
			break;
		}
		
		xmlParser = res.getXml(id);
		// Moves past the start-of-document event, which the loop also ignores.
		xmlParser.next();
		int eventType = xmlParser.getEventType();
		
		// Holds the name of the most recent start or end tag. Text events are read against it, so
		// text inside a north element is taken as that side's colour name.
		String name = "";
		int rowIndex = 0;
		int columnIndex = 0;
		Cell cell = null;
		TileKind tileKind = null;
		Sprite sprite = null;
		LevelLayout layout = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType != XmlPullParser.START_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					name = xmlParser.getName();
					// A level start tag opens a new layout, whose id defaults to 0 when the
					// attribute is missing.
					if (name.equalsIgnoreCase(levelTag)) {
						layout = new LevelLayout(xmlParser.getAttributeIntValue(null, idTag, 0));
						if (firstLevelId == 0)
							firstLevelId = xmlParser.getAttributeIntValue(null, idTag, 0);
					} else if (name.equalsIgnoreCase(rowTag)) {
						// Row and column numbers carry over between elements: each column element
						// makes a fresh Cell using the last row number seen.
						rowIndex = xmlParser.getAttributeIntValue(null, numberTag, 0);						
					} else if (name.equalsIgnoreCase(columnTag)) {
						columnIndex = xmlParser.getAttributeIntValue(null, numberTag, 0);
						boolean switchable = xmlParser.getAttributeBooleanValue(null, switchableTag, false);
						cell = new Cell((short) rowIndex, (short) columnIndex, switchable);						
					}						
				} else if (eventType == XmlPullParser.TEXT) {
					if (name.equalsIgnoreCase(northTag) ||
							name.equalsIgnoreCase(southTag) ||
								name.equalsIgnoreCase(eastTag) ||
										name.equalsIgnoreCase(westTag)) {
						String colorName = xmlParser.getText();
						// A colour name other than the four known ones leaves tileKind as it was
						// from the previous side element.
						if (colorName.equalsIgnoreCase(greenTag)) {
							tileKind = new GreenKind();
						} else if (colorName.equalsIgnoreCase(redTag)) {
							tileKind = new RedKind();
						} else if (colorName.equalsIgnoreCase(blueTag)) {
							tileKind = new BlueKind();
						} else if (colorName.equalsIgnoreCase(yellowTag)) {
							tileKind = new YellowKind();
						}
						if (name.equalsIgnoreCase(northTag)) {
							sprite = new PieceSprite(tileKind);
						} else if (name.equalsIgnoreCase(southTag)) {
							sprite = new EmptySprite(tileKind);
						} else if (name.equalsIgnoreCase(eastTag)) {
							sprite = new ConnectorSprite(tileKind);
						} else if (name.equalsIgnoreCase(westTag)) {
							sprite = new AxisSprite(tileKind);
						}
						cell.attachPort(sprite);
					}					
				} else if (eventType == XmlPullParser.END_TAG) {					
					name = xmlParser.getName();
					if (name.equalsIgnoreCase(columnTag)) {
						// Ports are built only after all of the cell's side elements have attached
						// their sprites. The finished cell is then stored under its row and
						// column.
						cell.createPorts();
						layout.addCell(cell, rowIndex, columnIndex);
					} else if (name.equalsIgnoreCase(levelTag)) {
						// A layout enters the table only at its closing tag, keyed by its id.
						levels.put(layout.getId(), layout);
					}
				}	
			}
			eventType = xmlParser.next();
		}
		xmlParser.close();
	}
	
	/**
	 * Needs the difficulty's table to exist already; an unknown difficulty gives 0.
	 */
	public final int countLevels(short difficulty) {
		int numLevels = 0;
		
		switch (difficulty) {
		case 0:
			numLevels = easyLevels.size();
			break;
		case 1:
			numLevels = mediumLevels.size();
			break;
		}
		
		return numLevels;
	}
}
