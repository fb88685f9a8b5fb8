/*
 * Stores one level's cells in the order they were added and places them on a Board one at a time
 * through a cursor. resetIndex rewinds the cursor.
 */
package pelnenia.games.connectorlite.game;

import pelnenia.games.connectorlite.grid.Board;
import pelnenia.games.connectorlite.grid.Cell;

import java.util.ArrayList;
import java.util.Hashtable;

public final class LevelLayout {

	private int id;
	private ArrayList order;
	private Hashtable cells;
	/**
	 * The cursor is static, so every layout shares it. Callers rewind it with resetIndex before
	 * replaying a layout.
	 */
	private static int nextIndex = 0;
	
	public LevelLayout(int id) {
		this.id = id;
		order = new ArrayList();
		cells = new Hashtable();
	}
	
	public final static void resetIndex() {
		nextIndex = 0;
	}
	
	// Cells are keyed by row * 10 + column, kept in insertion order.
	public final void addCell(Cell cell, int row, int column) {
		int index = row * 10 + column;
		cells.put(index, cell);
		order.add(index);
	}
	
	public final boolean placeNextCell(Board board) {
		if (nextIndex < order.size()) {
			int index = (Integer) order.get(nextIndex);
			// Unpacks the key. For example, 37 gives row 3 and column 7, which only round-trips
			// while the column stays below 10.
			int row = index / 10;
			int column = index % 10;
			board.placeCell((Cell) cells.get(index), row, column);
			nextIndex++;
			return true;
		}
		return false;
	}
	
	public final int getId() {
		return id;
	}
}
