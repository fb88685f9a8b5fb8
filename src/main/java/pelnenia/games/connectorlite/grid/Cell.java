/*
 * Represents one grid square: four port sprites, a pixel position, and the flags that drive
 * selection, rotation and highlight. Board fills a preallocated empty cell through copyFrom, then
 * calls setPosition to lay out the ports and loadAssets to pick bitmaps from the shared assets.
 * The Sprite subclass decides the side in both layout and attachPort: PieceSprite is top,
 * EmptySprite bottom, ConnectorSprite right and AxisSprite left. Rotation moves port kinds, not
 * sprites, so each side keeps its own sprite and position.
 */
package pelnenia.games.connectorlite.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import pelnenia.games.connectorlite.sound.SoundEffects;
import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.kind.EmptyKind;
import pelnenia.games.connectorlite.kind.TileKind;
import pelnenia.games.connectorlite.sprite.AxisSprite;
import pelnenia.games.connectorlite.sprite.ConnectorSprite;
import pelnenia.games.connectorlite.sprite.EmptySprite;
import pelnenia.games.connectorlite.sprite.PieceSprite;
import pelnenia.games.connectorlite.sprite.Sprite;
import pelnenia.games.connectorlite.ui.GameAssets;

public final class Cell
{
	private SoundManager sound;
	private GameAssets assets;
	
	/**
	 * Backgrounds for the unlit and lit states; loadAssets sets the lit one only for rotatable
	 * cells.
	 */
	private Bitmap bitmapWire;
	private Bitmap bitmapWireLit;
	private Bitmap bitmapIdle;
	private Bitmap bitmapLit;

	/**
	 * Top-left pixel corner of the cell, which Board reads directly for frames and outlines.
	 */
	public int posX;
	public int posY;
	
	/**
	 * Axis bitmap position, one margin inside posX/posY.
	 */
	private int drawX;
	private int drawY;
	/**
	 * Port offset in pixels, taken from the cell size in the assets.
	 */
	private int margin;
	
	private Sprite topPort = null;
	private Sprite bottomPort = null;
	private Sprite rightPort = null;
	private Sprite leftPort = null;
	
	/**
	 * True for a cell with no content; Board skips empty cells when drawing and handling touches.
	 */
	public boolean empty;

	private short gridCol;
	private short gridRow;
	
	private boolean lit = false;
	private boolean rotatable = false;
	private boolean movable = true;
	private boolean highlighted = false;

	public Cell(){
		
		this.assets = GameAssets.getInstance();
		this.sound = SoundManager.getInstance();
		
		this.empty = true;
		
		this.margin = assets.getCellSize();
		
		// attach empty ports
		this.createPorts();
	}
	
	/**
	 * Builds a non-empty cell with no ports; attachPort has to supply all four before loadAssets,
	 * drawing or rotation can use them.
	 */
	public Cell(short col, short row, boolean canRotate){
		
		this.assets = GameAssets.getInstance();
		this.sound = SoundManager.getInstance();
		
		this.empty = false;
		this.gridCol = col;
		this.gridRow = row;
		this.rotatable = canRotate;
		this.margin = assets.getCellSize();
	}

	/**
	 * Places a port by its sprite type. With posX 100, posY 50 and margin 10, top goes to (110,
	 * 50), bottom to (110, 70), right to (120, 60) and left to (100, 60). The bottom port reads
	 * drawY, so drawY must be current before layout.
	 */
	private void layoutPort(Sprite port){
		
		if (port instanceof PieceSprite) {
			port.left = posX + margin;
			port.top = posY;
		}
		else if (port instanceof EmptySprite) {
			port.left = posX + margin;
			port.top = drawY + margin;
		}
		else if (port instanceof ConnectorSprite){
			port.left = posX + margin * 2;
			port.top = posY + margin;
		}
		else if (port instanceof AxisSprite){
			port.left = posX;
			port.top = posY + margin;
		}
	}

	private void layoutAll(){	
		layoutPort(topPort);
		layoutPort(bottomPort);
		layoutPort(rightPort);
		layoutPort(leftPort);	
	}

	/**
	 * Picks the background according to rotatable, then refreshes each port's bitmap for its
	 * current kind; Board calls this after copyFrom, so the kinds are already set.
	 */
	public final void loadAssets(){
		
		bitmapIdle = assets.getAxisOff();
		bitmapLit = assets.getAxisOn();
		
		if (rotatable) {
			bitmapWire = assets.getPieceBackgroundSwitchable();
			bitmapWireLit = assets.getPieceSelection();
		}
		else
			bitmapWire = assets.getPieceBackground();
		
		topPort.updateBitmap(assets);
		bottomPort.updateBitmap(assets);
		rightPort.updateBitmap(assets);
		leftPort.updateBitmap(assets);
	}

	public final void drawWire(Canvas g){
		
		if(!empty){
			
			if(lit)
				g.drawBitmap(bitmapWireLit, posX, posY, null);
			else
				g.drawBitmap(bitmapWire, posX, posY, null);
		}
	}

	/**
	 * Exchanges only the pixel and axis positions with the other cell, then lays out both cells'
	 * ports again; ports, kinds and flags stay with their cells.
	 */
	public final void swapWith(Cell cell){
		
		int ox = this.posX;
		int oy = this.posY;
		
		int dx = this.drawX;
		int dy = this.drawY;

		this.posX = cell.posX;
		this.posY = cell.posY;
		this.drawX = cell.drawX;
		this.drawY = cell.drawY;
		
		cell.posX = ox;
		cell.posY = oy;
		cell.drawX = dx;
		cell.drawY = dy;
		
		// re-position ports
		layoutAll();
		cell.layoutAll();
		}

	/**
	 * Sets the corner and the axis position one margin inside it before layoutAll, because the
	 * bottom port reads drawY.
	 */
	public final void setPosition(int x, int y){
		
		this.posX = x;
		this.posY = y;
		this.drawX = margin + x;
		this.drawY = margin + y;

		layoutAll();
	}

	/**
	 * Lays the port out at the current position, then stores it in the slot for its sprite type. A
	 * sprite of any other type is laid out but not stored, and a second sprite of the same type
	 * replaces the first.
	 */
	public final void attachPort(Sprite p){

		layoutPort(p);

		if (p instanceof PieceSprite)
			topPort = p;
		else if (p instanceof EmptySprite)
			bottomPort = p;
		else if (p instanceof ConnectorSprite)
			rightPort = p;
		else if (p instanceof AxisSprite)
			leftPort = p;
	}

	/**
	 * Turns the port kinds one step clockwise: left's kind goes to top, bottom's to left, right's
	 * to bottom, and the old top to right. When top's kind matches all three others the turn would
	 * change nothing, so no sound plays and no kinds change.
	 */
	public final void rotatePorts(){
		
		if (!(topPort.matches(bottomPort.getKind()) && 
			  topPort.matches(rightPort.getKind()) &&
			  topPort.matches(leftPort.getKind())))
    	{
			sound.playEffect(SoundEffects.SOUND_ROTATE.intValue());
			
			TileKind tmp;
			
			tmp = topPort.getKind();	
			
			topPort.setKind(this.leftPort.getKind());
			topPort.updateBitmap(assets);
			
			leftPort.setKind(this.bottomPort.getKind());
			leftPort.updateBitmap(assets);
			
			bottomPort.setKind(rightPort.getKind());
			bottomPort.updateBitmap(assets);
			
			rightPort.setKind(tmp); 
			rightPort.updateBitmap(assets);
    	}			
	}

	/**
	 * Draws the four ports, then the axis bitmap in its highlighted or idle form at drawX/drawY.
	 */
	public final void drawContent(Canvas g){
		
		if(!empty){
			
			topPort.draw(g);
			bottomPort.draw(g);
			rightPort.draw(g);
			leftPort.draw(g);

			if(this.highlighted)
				g.drawBitmap(bitmapLit, drawX, drawY, null);
			else
				g.drawBitmap(bitmapIdle, drawX, drawY, null);
		}
	}
	
	/**
	 * Copies the flags and has each existing port sprite copy from the source's port, then marks
	 * the cell non-empty. Position, highlight and bitmaps are not copied, so Board calls
	 * setPosition and loadAssets next. A null source leaves the cell unchanged.
	 */
	public final void copyFrom(Cell cell) {
		
		if(cell != null) {
				this.gridCol = cell.gridCol;
				this.gridRow = cell.gridRow;
				this.rotatable = cell.rotatable;
				this.lit = cell.lit;
				this.movable = cell.movable;
				topPort.copyFrom(cell.topPort);
				bottomPort.copyFrom(cell.bottomPort);
				rightPort.copyFrom(cell.rightPort);
				leftPort.copyFrom(cell.leftPort);
				empty = false;
		}
	}

	/**
	 * A side counts as linked when its port sprite reports itself filled; Board.isSolved checks
	 * only linked sides.
	 */
	public final boolean isTopLinked(){
		return topPort.isFilled();
	}

	public final boolean isBottomLinked(){
		return bottomPort.isFilled();
	}

	public final boolean isRightLinked(){
		return rightPort.isFilled();
	}

	public final boolean isLeftLinked(){
		return leftPort.isFilled();
	}

	public final boolean isLit(){
		return lit;
	}

	public final boolean isRotatable(){
		return rotatable;
	}

	public final boolean isMovable(){
		return movable;
	}

	/**
	 * Plays the select sound only on the change from unlit to lit, so repeated calls stay silent.
	 */
	public final void light(){
		
		if (!lit){
			sound.playEffect(SoundEffects.SOUND_SELECT.intValue());
			lit = true;
		}
	}

	public final void unlight(){
		
		if (lit)
			lit = false;
	}

	/**
	 * Creates an empty-kind sprite only for slots that are still null, keeping any port already
	 * attached.
	 */
	public final void createPorts(){	
		
		if(topPort == null)
			topPort = new PieceSprite(new EmptyKind());

		if(bottomPort == null)
			bottomPort = new EmptySprite(new EmptyKind());

		if(rightPort == null)
			rightPort = new ConnectorSprite(new EmptyKind());

		if(leftPort == null)
			leftPort = new AxisSprite(new EmptyKind());
	}

	public final Sprite getTopPort(){
		return topPort;
	}

	public final Sprite getBottomPort(){
		return bottomPort;
	}

	public final Sprite getRightPort(){
		return rightPort;
	}

	public final Sprite getLeftPort(){
		return leftPort;
	}
	
	public final void showHighlight(){
		highlighted = true;
	}
	
	public final void hideHighlight(){
		highlighted = false;
	}

	public final short getCol(){
		return gridCol;
	}

	public final short getRow(){
		return gridRow;
	}

	/**
	 * Returns the cell to the state of a new empty cell with fresh empty ports. The position is
	 * kept, and the new ports are laid out only by the next setPosition.
	 */
	public final void reset(){
		
		this.lit = false;
		this.rotatable = false;
		this.movable = true;
		this.highlighted = false;
		this.empty = true;
		
		topPort = new PieceSprite(new EmptyKind());
		bottomPort = new EmptySprite(new EmptyKind());
		rightPort = new ConnectorSprite(new EmptyKind());
		leftPort = new AxisSprite(new EmptyKind());
	}
}
