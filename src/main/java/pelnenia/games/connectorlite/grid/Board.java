/*
 * Holds a fixed rows-by-cols grid of Cell objects, draws it, checks that every linked port meets a
 * matching neighbour, and turns touches into rotations and swaps. The cells are created empty once
 * and are filled for each level through placeCell. buildBounds and buildWires then turn the
 * occupied cells into frame rectangles and edge line segments, which each call to draw replays.
 * reset clears those cached shapes and empties each cell so the next level can be placed. The
 * current selection is a row/column pair where -1 means none, and handleTouch and releaseSelection
 * both read and change it.
 */
package pelnenia.games.connectorlite.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import pelnenia.games.connectorlite.sound.SoundEffects;
import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.game.GameStateMachine;
import pelnenia.games.connectorlite.ui.GameAssets;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class Board
{
	private SoundManager soundPlayer;
	private GameAssets assets;

	/**
	 * Scratch flags used only inside isSolved: cellValid holds the result for one cell, allValid
	 * the result for the whole grid.
	 */
	private boolean cellValid, allValid;
	
	/**
	 * Piece background bitmap; its width and height set the cell size in pixels used for positions
	 * and frames.
	 */
	private Bitmap background = null;
	private int boardWidth;
	private int boardHeight;
	private int cellWidth;
	private int cellHeight;
	private int boardX;
	private int boardY;
	/**
	 * Coordinates of the selected cell; -1 in both means no selection, as hasSelection checks.
	 */
	private short selRow = -1;
	private short selCol = -1;
	private Paint wirePaint;
	private Paint linePaint;
	private Paint framePaint;
	/**
	 * Frame rectangles, one per occupied cell, built by buildBounds and drawn with framePaint.
	 */
	private ArrayList cellRects;
	/**
	 * Segment endpoints as boxed floats, four per segment (x0, y0, x1, y1). tickCoords holds the
	 * short extension ticks of top edges, and buildWires copies both lists into the buffers below.
	 */
	private ArrayList lineCoords;
	private ArrayList tickCoords;
	/**
	 * Heap buffers sized exactly to their lists; their backing arrays go straight to
	 * Canvas.drawLines. They stay null until buildWires runs.
	 */
	private FloatBuffer lineBuffer;
	private FloatBuffer borderBuffer;
	private Cell[][] cells;
	/**
	 * Grid size shared by all boards; the cells array is sized from these at construction, so
	 * changing them later leaves existing boards at the old size.
	 */
	public static short rows = 6;
	public static short cols = 6;

	public Board(){

		this.soundPlayer = SoundManager.getInstance();
		this.assets = GameAssets.getInstance();
		
		this.background = this.assets.getPieceBackground();
		
		cells = new Cell[rows][cols];
		
		cellWidth = background.getWidth();
		cellHeight = background.getHeight();
	
		boardWidth = this.assets.getBoardWidth();
		boardHeight = this.assets.getBoardHeight();
		boardX = this.assets.getLeftOffset();
		boardY = this.assets.getLeftOffset();
		
		// create cells
		for(int row = 0; row < rows; row++)
			for(int col = 0; col < cols; col++)
				cells[row][col] = new Cell();

		// The frame stroke is mostly opaque black and as wide as the edge spacing; the wire and
		// tick strokes are white and as wide as the side margin.
		framePaint = new Paint();
		framePaint.setColor(Color.argb(230, 0, 0, 0));
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(this.assets.getEdgeSpacing());

		wirePaint = new Paint();
		wirePaint.setColor(Color.WHITE);
		wirePaint.setStrokeWidth(this.assets.getSideMargin());

		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(this.assets.getSideMargin());

		cellRects = new ArrayList();
		lineCoords = new ArrayList();
		tickCoords = new ArrayList();
	}

	/**
	 * Unlights the selected cell, if there is one, and clears the selection. After a swap the
	 * stored coordinates hold the other cell, so that is the cell that gets unlit.
	 */
	private void releaseSelection(){
		
		if(this.hasSelection())
			cells[selRow][selCol].unlight();
			
		selRow = -1;
		selCol = -1;
	}

	private boolean hasSelection(){
		return selRow != -1 && selCol != -1;
	}

	/**
	 * Draws in layers: edge segments, ticks, cell backgrounds, frames, and finally ports and the
	 * axis bitmap on top. buildWires must have run first, because the two buffers are created
	 * there.
	 */
	public final void draw(Canvas g){	

		// drawLines reads four floats per segment; capacity equals the float count because each
		// buffer was allocated to the exact list size.
		g.drawLines(lineBuffer.array(), 0, lineBuffer.capacity(), wirePaint);
		g.drawLines(borderBuffer.array(), 0, borderBuffer.capacity(), linePaint);

		for(int row = 0; row < rows; row++){
			for(int col = 0; col < cols; col++){ 
				if(!cells[row][col].empty)
					cells[row][col].drawWire(g);
		 }
	 }
		
		Iterator itr = cellRects.iterator();
		Rect r;
		
		while(itr.hasNext()){
			r = (Rect)itr.next();
			g.drawRect(r, framePaint);
		}

		for(int row = 0; row < rows; row++)
		{
			for(int col = 0; col < cols; col++)
			{
				if(!cells[row][col].empty)
					cells[row][col].drawContent(g);
			}
		}
	}

	/**
	 * Copies the given cell's ports and flags into the existing cell at (row, col), places it in
	 * pixels and loads its bitmaps; out-of-range positions are ignored. Pixel x is cell.getRow()
	 * times cellWidth and y is cell.getCol() times cellHeight, so with 80 px cells and offsets of
	 * 20, getRow 2 and getCol 1 give (180, 100).
	 */
	public final void placeCell(Cell cell, int row, int col){
		
		if (row >= 0 && col >= 0 && row < rows && col < cols){
			
			this.cells[row][col].copyFrom(cell);
			this.cells[row][col].setPosition(cellWidth * cell.getRow() + boardX, cellHeight * cell.getCol() + boardY);
			this.cells[row][col].loadAssets();
		}
	}

	/**
	 * Highlights each cell whose linked ports all face an in-bounds neighbour with a linked,
	 * matching port, and returns true only if no cell fails. Unlinked ports are not checked, so a
	 * cell with no linked ports passes.
	 */
	public final boolean isSolved(){
		
		this.allValid = true;

		for(int row = 0; row < rows; row++){
			for(int col = 0; col < cols; col++){
				this.cellValid = true;
				
				if(this.cells[row][col] != null){
		 			        
					// a linked port needs a linked, matching port on the neighbour
					if(this.cells[row][col].isTopLinked()){    
						// The bounds test comes first so the short-circuit OR stops before
						// indexing row - 1 on the top row; a linked top port in row 0 therefore
						// fails the cell.
						if(!(row - 1 >= 0 && this.cells[row - 1][col] != null)||
						   !(this.cells[row - 1][col].isBottomLinked()) ||
						   !this.cells[row - 1][col].getBottomPort().matches(this.cells[row][col].getTopPort().getKind()))
							 this.cellValid = false; // no matching port
					}  
				    if(this.cells[row][col].isBottomLinked()){
				    	if(!(row + 1 < rows && this.cells[row + 1][col] != null)||
								 !(this.cells[row + 1][col].isTopLinked()) ||
								 !this.cells[row + 1][col].getTopPort().matches(this.cells[row][col].getBottomPort().getKind()))
								 this.cellValid = false;
				    }
				    if(this.cells[row][col].isRightLinked()){
				    	if(!(col + 1 < cols && this.cells[row][col + 1] != null)||
				    			!(this.cells[row][col + 1].isLeftLinked()) ||
				    			!this.cells[row][col + 1].getLeftPort().matches(this.cells[row][col].getRightPort().getKind()))
				    			this.cellValid = false;
				    }
				    if(this.cells[row][col].isLeftLinked()){
				    	if(!(col - 1 >= 0 && this.cells[row][col - 1] != null)|| 
				    			!this.cells[row][col - 1].isRightLinked() ||
				    			!this.cells[row][col - 1].getRightPort().matches(this.cells[row][col].getLeftPort().getKind()))
				    			this.cellValid = false;
				    }
					
				    // The highlight is refreshed on every call, so a cell that stops matching
				    // loses it at the next check.
				    if(this.cellValid){
				    	cells[row][col].showHighlight();
					} 
				    else{
				    	cells[row][col].hideHighlight();
				    	this.allValid = false;
				    }
				} 
			}
		}
		
		return this.allValid; 
	}

	/**
	 * Maps a touch to a cell and acts on it according to the state machine; returns true only when
	 * a rotation or swap happened. Touches outside the board or on empty cells do nothing.
	 */
	public final boolean handleTouch(int x, int y, GameStateMachine gameStateMachine){
		
		short row = 0;
		// col stays -1 when the touch is outside the board, and the check below then skips all
		// handling.
		short col = -1;
		Cell temp;

		if(x > this.boardX && y > this.boardY && x < this.boardX + this.boardWidth && 
		   y < this.boardY + this.boardHeight &&x - this.boardX > 0 && y - this.boardY > 0){
			// The index is the offset divided by the size of one cell: with boardWidth 480 and 6
			// columns, x = boardX + 170 gives 170 / 80 = 2.
			col = (short)((x - this.boardX)/(boardWidth/cols));
			row = (short)((y - this.boardY)/(boardHeight/rows));
		}

		if(col != -1 && row != -1 && cells[row][col] != null && !cells[row][col].empty){

			// In idle state, a tap with no selection turns a movable cell's ports. With a
			// selection, a tap either drops it or swaps the selected cell with a rotatable target.
			if (gameStateMachine.isIdle())
			{
				if (!this.hasSelection()){
					
					if (!this.cells[row][col].isMovable())
						return false;

					this.cells[row][col].rotatePorts();				
					return true;
				}
				else{
					if (row == selRow && col == selCol)
					{
						this.cells[row][col].unlight();
						this.releaseSelection();
					}
					else{						
						if(this.cells[row][col].isRotatable()){
							// The array entries are exchanged first so that indices follow the
							// cells; swapWith then exchanges their pixel positions so each cell
							// draws at its new slot.
							temp = cells[row][col];
							cells[row][col] = this.cells[selRow][selCol];
							cells[selRow][selCol] = temp;
							this.cells[row][col].swapWith(this.cells[selRow][selCol]);
							this.cells[row][col].unlight();
							this.releaseSelection();
							soundPlayer.playEffect(SoundEffects.SOUND_SWITCH.intValue());
							return true;
						}
						else 
							this.releaseSelection();
					}		
				}
				
				// Reached after a selection is dropped, which does not count as a change.
				return false;
			}
			
			  // In selecting state, a tap on a rotatable cell with no selection lights and selects
			  // it, or releases it if it is already lit. With a selection, tapping the same cell
			  // releases it, and tapping another rotatable cell swaps the two.
			  if(gameStateMachine.isSelecting()){
					
					if(this.hasSelection()) {
						if (row == this.selRow && col == this.selCol){
							this.releaseSelection();
						}
						else{
							if(this.cells[row][col].isRotatable()){
								temp = cells[row][col];
								cells[row][col] = cells[selRow][selCol];
								cells[selRow][selCol] = temp;
								cells[row][col].swapWith(cells[selRow][selCol]);
								this.cells[row][col].unlight();
								this.releaseSelection();
								soundPlayer.playEffect(SoundEffects.SOUND_SWITCH.intValue());
								return true;
							}
						}
					}
					else {
						if(this.cells[row][col].isRotatable()){
							if(!this.cells[row][col].isLit()){
								this.cells[row][col].light();
				    			this.selRow = row;
				    			this.selCol = col;
							}
							else{
								this.cells[row][col].unlight();
				    			this.releaseSelection();
							}
						}
					}
			   }
			}
			return false;
	   }
	
	/**
	 * Clears the cached shapes and empties every cell for the next level. buildWires must have run
	 * first, since it creates the buffers cleared here; FloatBuffer.clear only resets their
	 * position, and the next buildWires allocates new ones.
	 */
	public final void reset(){

		// clear collections
		lineCoords.clear();
		tickCoords.clear();
		lineBuffer.clear();
		borderBuffer.clear();
		cellRects.clear();
		
		for(int row = 0; row < rows; row++){
			for(int col = 0; col < cols; col++){
				cells[row][col].reset();
			}
		}
	}
	
	/**
	 * Adds one frame rectangle per occupied cell from its pixel position. Rectangles accumulate,
	 * so reset must run before a second call or frames are duplicated.
	 */
	public final void buildBounds() {
	
		for(int row = 0; row < rows; row++)
			for(int col = 0; col < cols; col++)
				if(!cells[row][col].empty)
					cellRects.add(new Rect(cells[row][col].posX, cells[row][col].posY, cells[row][col].posX + cellWidth, cells[row][col].posY + cellHeight));
	}
	
	/**
	 * Outlines the occupied cells in four passes: top edges scanning each column downward, bottom
	 * edges scanning upward, left edges scanning each row rightward, right edges leftward.
	 * needsLine turns false at the first occupied cell of a run and true again at an empty cell,
	 * so each run yields one segment at its first cell in scan direction.
	 */
	public final void buildWires(){
		
		int horizontalEdgeOffset = this.assets.getSideMargin();
		int verticalEdgeOffset = this.assets.getEdgeSpacing();
		
		boolean needsLine = false;
		
		for (short col = 0; col < cols; col++){
			
			needsLine = true;
			
			for (short row = 0; row < rows; row++){
				
				if(!cells[row][col].empty) {
					
					if(needsLine){
						lineCoords.add((float)cells[row][col].posX);
						lineCoords.add((float)cells[row][col].posY - horizontalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posX + (float)cellWidth + verticalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posY - horizontalEdgeOffset/2);
						
						// A tick extends the top edge leftward only when neither the left nor the
						// upper neighbour is occupied.
						if((col - 1 < 0 || cells[row][col - 1].empty) && 
						   (row - 1 < 0 || cells[row - 1][col].empty)){
					
							tickCoords.add((float)cells[row][col].posX - horizontalEdgeOffset);
							tickCoords.add((float)cells[row][col].posY - horizontalEdgeOffset/2);
							tickCoords.add((float)cells[row][col].posX);
							tickCoords.add((float)cells[row][col].posY - horizontalEdgeOffset/2);
						}
					
						// When the right neighbour is occupied no right tick is added; otherwise a
						// tick extends the edge rightward by the side margin. Either way the run's
						// line is done.
						if((col + 1 < cols && !cells[row][col + 1].empty) || 
						   (row - 1 >= 0 && !cells[row - 1][col].empty))
							needsLine = false;
						else{
							tickCoords.add((float)cells[row][col].posX + (float)cellWidth);
							tickCoords.add((float)cells[row][col].posY - horizontalEdgeOffset/2);
							tickCoords.add((float)cells[row][col].posX + cellWidth + (float)horizontalEdgeOffset);
							tickCoords.add((float)cells[row][col].posY - horizontalEdgeOffset/2);
							
							needsLine = false;
						}
					}
				}	
				else 
					if(!needsLine)
						needsLine = true;
			}		
		}
		
		for (short col = 0; col < cols; col++){
			
			needsLine = true;
			
			for (short row = (short)(rows - 1); row >= 0; row--){
				
				if(!cells[row][col].empty)
				{
					if(needsLine)
					{
						lineCoords.add((float)cells[row][col].posX);
						lineCoords.add((float)cells[row][col].posY + (float)cellHeight + horizontalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posX + (float)cellWidth);
						lineCoords.add((float)cells[row][col].posY + (float)cellHeight + horizontalEdgeOffset/2);
						
						// Bottom edge extensions go into lineCoords rather than tickCoords, so
						// they are drawn with wirePaint.
						if((col - 1 < 0 || cells[row][col - 1].empty) && 
						   (row + 1 >= rows || cells[row + 1][col].empty)){
					
							lineCoords.add((float)cells[row][col].posX - horizontalEdgeOffset);
							lineCoords.add((float)cells[row][col].posY + (float)cellHeight + horizontalEdgeOffset/2);
							lineCoords.add((float)cells[row][col].posX);
							lineCoords.add((float)cells[row][col].posY + (float)cellHeight + horizontalEdgeOffset/2);
						}
					
						if((col + 1 < cols && !cells[row][col + 1].empty) || 
						   (row + 1 < rows && !cells[row + 1][col].empty))
							needsLine = false;
						else{
							lineCoords.add((float)cells[row][col].posX + (float)cellWidth);
							lineCoords.add((float)cells[row][col].posY + (float)cellHeight + horizontalEdgeOffset/2);
							lineCoords.add((float)cells[row][col].posX + (float)cellWidth + horizontalEdgeOffset);
							lineCoords.add((float)cells[row][col].posY + (float)cellHeight + horizontalEdgeOffset/2);
							
							needsLine = false;
						}
					}
				}	
				else 
					if(!needsLine)
						needsLine = true;
			}		
		}
		
		// Left and right edges are vertical segments half a side margin outside the cell, and they
		// get no ticks.
		for (short row = 0; row < rows; row++){
			
			needsLine = true;
			
			for (short col = 0; col < cols; col++){
				
				if(!cells[row][col].empty)
				{
					if(needsLine)
					{
						lineCoords.add((float)cells[row][col].posX - horizontalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posY);
						lineCoords.add((float)cells[row][col].posX - horizontalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posY + (float)cellHeight);
						needsLine = false;
					}
				}	
				else 
					if(!needsLine)
						needsLine = true;
			}		
		}
		
		for (short row = 0; row < rows; row++){
			
			needsLine = true;
			
			for (short col = (short)(cols -1); col >= 0; col--){
				
				if(!cells[row][col].empty)
				{
					if(needsLine)
					{
						lineCoords.add((float)cells[row][col].posX + (float)cellWidth + horizontalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posY);
						lineCoords.add((float)cells[row][col].posX + (float)cellWidth + horizontalEdgeOffset/2);
						lineCoords.add((float)cells[row][col].posY + (float)cellHeight);
						needsLine = false;
					}
				}	
				else 
					if(!needsLine)
						needsLine = true;
			}		
		}
		
		// create line buffer
		lineBuffer = FloatBuffer.allocate(lineCoords.size());
		
		// create marker buffer
		borderBuffer = FloatBuffer.allocate(tickCoords.size());
		
		// copy border coordinates to buffer for drawing
		
		for(Iterator iterator = lineCoords.iterator(); iterator.hasNext();){
			// put advances the position, but draw reads the backing array from index 0, so the
			// buffers are not rewound.
			float coord = ((Float)iterator.next()).floatValue();
			lineBuffer.put(coord);
		}
		
		for(Iterator iterator = tickCoords.iterator(); iterator.hasNext();){
			float coord = ((Float)iterator.next()).floatValue();
			borderBuffer.put(coord);
		}
		
	}

}
