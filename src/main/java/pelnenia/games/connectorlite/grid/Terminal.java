package pelnenia.games.connectorlite.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import pelnenia.games.connectorlite.game.GameStateMachine;
import pelnenia.games.connectorlite.ui.GameAssets;
import pelnenia.games.connectorlite.ui.PositionedBitmap;

/**
 * Level-completed panel with two buttons below it and a result note under the buttons.
 */
public final class Terminal
{
	private PositionedBitmap levelListButton;
	private PositionedBitmap nextLevelButton;
	
	private Bitmap bitmapPanel;
	private Bitmap bitmapNote;
	private int offsetX;
	private int offsetY;
	private int drawX;
	private int drawY;
	
	private boolean active = true;
	
	public Terminal(int centerX) {
		 
		float unit = 0.0f;
		GameAssets assets = GameAssets.getInstance();
		
		boolean smallScreen = assets.isSmallScreen();
		
		bitmapPanel = assets.getPanelLevelCompleted();
		Bitmap levelListBitmap = assets.getBtnLevelList();
		Bitmap nextLevelBitmap = assets.getBtnNextLevel();
		bitmapNote = assets.getResultNote();
		
		// The layout unit is the screen width divided by 32 on small screens, otherwise by 16. A
		// 480 px wide normal screen gives 30.
		unit = assets.getScreenWidth() / (smallScreen ? 32.0f : 16.0f);
		
		offsetX = 0;
		offsetY = 0;
		
        // Centres the note on centerX. It sits 4 units below the panel plus one button height,
        // which is 2 units below the bottom of the level list button.
        drawX = centerX - bitmapNote.getWidth()/2;
		drawY = offsetY + bitmapPanel.getHeight() + (int)(4.0f * unit) + levelListBitmap.getHeight();
		
		levelListButton = new PositionedBitmap(levelListBitmap, offsetX, offsetY + bitmapPanel.getHeight() + (int)(2.0f * unit));
		// Right-aligns the second button with the panel's right edge.
		nextLevelButton = new PositionedBitmap(nextLevelBitmap, offsetX + bitmapPanel.getWidth() - nextLevelBitmap.getWidth(), (int)(2.0f * unit) + offsetY + bitmapPanel.getHeight());
	}
	
	public final void deactivate() {
		active = false;
	}
	
	public final void activate() {
		active = true;
	}
	
	public final void handleTouch(int x, int y, GameStateMachine gameStateMachine) {
		
		// Touches are ignored unless the panel is active and the state machine reports done.
		if(active && gameStateMachine.isDone()) {
			
			if(levelListButton.containsPoint(x, y)){
				gameStateMachine.setFinished();
			}
			else if(nextLevelButton.containsPoint(x, y)){
				gameStateMachine.setDisabled();
			}
		}
	}

	public final void draw(Canvas g) {
		
		if(active){
			
			g.drawBitmap(bitmapPanel, offsetX, offsetY, null);
			levelListButton.draw(g);
			nextLevelButton.draw(g);
			g.drawBitmap(bitmapNote, drawX, drawY, null);
		}
	}
	
}
