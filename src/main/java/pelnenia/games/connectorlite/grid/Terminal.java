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
	private PositionedBitmap leftHandle;
	private PositionedBitmap rightHandle;
	
	private Bitmap bitmapBase;
	private Bitmap bitmapTop;
	private int offsetX;
	private int offsetY;
	private int drawX;
	private int drawY;
	
	private boolean active = true;
	
	public Terminal(int anX) {
		 
		float bs = 0.0f;
		GameAssets assets = GameAssets.getInstance();
		
		boolean smallScreen = assets.isSmallScreen();
		
		bitmapBase = assets.getPanelLevelCompleted();
		Bitmap bt = assets.getBtnLevelList();
		Bitmap tt = assets.getBtnNextLevel();
		bitmapTop = assets.getResultNote();
		
		// bs is the layout unit: screen width divided by 32 on small screens, otherwise by 16. A
		// 480 px wide normal screen gives 30.
		bs = assets.getScreenWidth() / (smallScreen ? 32.0f : 16.0f);
		
		offsetX = 0;
		offsetY = 0;
		
        // Centres the note on anX. It sits 4 units below the panel plus one button height, which
        // is 2 units below the bottom of the left button.
        drawX = anX - bitmapTop.getWidth()/2;
		drawY = offsetY + bitmapBase.getHeight() + (int)(4.0f * bs) + bt.getHeight();
		
		leftHandle = new PositionedBitmap(bt, offsetX, offsetY + bitmapBase.getHeight() + (int)(2.0f * bs));
		// Right-aligns the second button with the panel's right edge.
		rightHandle = new PositionedBitmap(tt, offsetX + bitmapBase.getWidth() - tt.getWidth(), (int)(2.0f * bs) + offsetY + bitmapBase.getHeight());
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
			
			if(leftHandle.containsPoint(x, y)){
				gameStateMachine.setFinished();
			}
			else if(rightHandle.containsPoint(x, y)){
				gameStateMachine.setDisabled();
			}
		}
	}

	public final void draw(Canvas g) {
		
		if(active){
			
			g.drawBitmap(bitmapBase, offsetX, offsetY, null);
			leftHandle.draw(g);
			rightHandle.draw(g);
			g.drawBitmap(bitmapTop, drawX, drawY, null);
		}
	}
	
}
