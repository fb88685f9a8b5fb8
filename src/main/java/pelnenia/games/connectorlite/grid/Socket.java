package pelnenia.games.connectorlite.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import pelnenia.games.connectorlite.game.GameStateMachine;
import pelnenia.games.connectorlite.ui.GameAssets;
import pelnenia.games.connectorlite.ui.PositionedBitmap;

/**
 * Pause panel with quit and resume buttons below it.
 */
public final class Socket
{
	private PositionedBitmap leftHandle;
	private PositionedBitmap rightHandle;
	
	private Bitmap bitmapBase;
	private int offsetX;
	private int offsetY;
	
	private boolean active = true;
	
	public Socket() {
		 
		float bs = 0.0f;
		
		GameAssets assets = GameAssets.getInstance();
		
		boolean smallScreen = assets.isSmallScreen();
		
		bitmapBase = assets.getPanelPause();
		Bitmap bl = assets.getBtnQuit();
		Bitmap br = assets.getBtnResume();	
		
		bs = assets.getScreenWidth() / (smallScreen ? 32.0f : 16.0f);
		
		offsetX = 0;
		// The panel is pushed down 6 units; with bs of 30 that is 180 px.
		offsetY = (int)(bs * 6.0f);
		
		leftHandle = new PositionedBitmap(bl, offsetX, offsetY + bitmapBase.getHeight() + (int)(bs * 2.0f));
		rightHandle = new PositionedBitmap(br, offsetX + bitmapBase.getWidth() - br.getWidth(), (int)(2.0f * bs) + offsetY + bitmapBase.getHeight());
	}

	public final void activate() {
		active = true;
	}
	
	public final void handleTouch(int x, int y, GameStateMachine gameStateMachine){
		
		// Reacts only while the state machine reports paused. Resume hides the panel before
		// resuming, and activate must be called to show it again.
		if(active && gameStateMachine.isPaused()) {
			
			if(leftHandle.containsPoint(x, y)){
				gameStateMachine.setFinished();
			}
			else if(rightHandle.containsPoint(x, y)){
				active = false;
				gameStateMachine.resume();
			}
		}
	}

	public final void draw(Canvas g) {
		
		if(active){
			g.drawBitmap(bitmapBase, offsetX, offsetY, null);
			leftHandle.draw(g);
			rightHandle.draw(g);
		}
	}
}
