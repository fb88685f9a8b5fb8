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
	private PositionedBitmap quitButton;
	private PositionedBitmap resumeButton;
	
	private Bitmap bitmapPanel;
	private int offsetX;
	private int offsetY;
	
	private boolean active = true;
	
	public Socket() {
		 
		float unit = 0.0f;
		
		GameAssets assets = GameAssets.getInstance();
		
		boolean smallScreen = assets.isSmallScreen();
		
		bitmapPanel = assets.getPanelPause();
		Bitmap quitBitmap = assets.getBtnQuit();
		Bitmap resumeBitmap = assets.getBtnResume();	
		
		unit = assets.getScreenWidth() / (smallScreen ? 32.0f : 16.0f);
		
		offsetX = 0;
		// The panel is pushed down 6 units; with a unit of 30 that is 180 px.
		offsetY = (int)(unit * 6.0f);
		
		quitButton = new PositionedBitmap(quitBitmap, offsetX, offsetY + bitmapPanel.getHeight() + (int)(unit * 2.0f));
		resumeButton = new PositionedBitmap(resumeBitmap, offsetX + bitmapPanel.getWidth() - resumeBitmap.getWidth(), (int)(2.0f * unit) + offsetY + bitmapPanel.getHeight());
	}

	public final void activate() {
		active = true;
	}
	
	public final void handleTouch(int x, int y, GameStateMachine gameStateMachine){
		
		// Reacts only while the state machine reports paused. Resume hides the panel before
		// resuming, and activate must be called to show it again.
		if(active && gameStateMachine.isPaused()) {
			
			if(quitButton.containsPoint(x, y)){
				gameStateMachine.setFinished();
			}
			else if(resumeButton.containsPoint(x, y)){
				active = false;
				gameStateMachine.resume();
			}
		}
	}

	public final void draw(Canvas g) {
		
		if(active){
			g.drawBitmap(bitmapPanel, offsetX, offsetY, null);
			quitButton.draw(g);
			resumeButton.draw(g);
		}
	}
}
