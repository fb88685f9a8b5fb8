/*
 * Runs one game session on a surface: a GameThread calls advanceState, update and draw each frame,
 * while UI callbacks store touches and act on keys and lifecycle events for the next frame to
 * consume. A GameStateMachine sequences play: holding checks whether the board is solved, idle and
 * selecting pass taps and long presses to the board, done and paused route taps to their panels,
 * and disabled loads the next level. startLevel builds the board, panels and parser and starts the
 * thread, so it must run before any frame; release stops the thread and drops them.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.TextView;

import pelnenia.games.connectorlite.game.GameStateMachine;
import pelnenia.games.connectorlite.game.LevelParser;
import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.grid.Board;
import pelnenia.games.connectorlite.grid.Socket;
import pelnenia.games.connectorlite.grid.Terminal;
import pelnenia.games.connectorlite.ui.GameAssets;

import java.io.IOException;

public final class GameController{ 

	/**
	 * Level total for the current difficulty, shown in the level label and used to place the
	 * upgrade prompt.
	 */
	int levelCount;

	Context context;

	TextView levelText,difficultyText;
	
	private Handler handler;

	private SurfaceHolder holder;

	private GameThread thread;

	private LevelParser levelLoader;

	private GameStateMachine stateMachine;
	
	private SaveManager saveStore;

	private Board board;

	private Terminal completedPanel;

	private Socket pausePanel;

	/**
	 * True before startLevel and after release; GameThread skips frames while it is set.
	 */
	private boolean stopped = true;

	/**
	 * Set by onTouchUp on the UI side and read and cleared by update on the game thread.
	 */
	private Point touchUp;

	private Point touchDown;

	GameAssets assets;

	/**
	 * Press start time from setPendingTouch, or 0 when no hold is pending.
	 */
	private long holdStart;
	
	/**
	 * Mirrors the ad container's visibility so hide and show post a runnable only on a change.
	 */
	private boolean overlayShown = true;
	
	private int levelsAdvanced;

	public GameController(final SurfaceHolder surfaceHolder, final Context gameContext){

		holder = surfaceHolder;

		context = gameContext;

		thread = new GameThread(surfaceHolder);

		assets = GameAssets.getInstance();

		stateMachine = new GameStateMachine();

		saveStore = SaveManager.getInstance();
		
		handler = new Handler();
	}

	/**
	 * Posted through the handler, which belongs to the thread that built the controller, so the
	 * views are not touched from the game thread; difficulties other than 0 and 1 leave the label
	 * empty.
	 */
	private void updateLevelLabels(){
		handler.post(new Runnable(){
			public void run(){
				try{
					levelText.setText("Level: "+assets.getLevelId()+" / "+levelCount);				
					difficultyText.setText((assets.getDifficulty()==0)?"EASY":(assets.getDifficulty()==1)?"MEDIUM":"");						
				}catch(final Exception e){}
			}
		});

	}
	
	private void hideOverlay(){
		if(overlayShown && context!=null){
			overlayShown=false;
			handler.post(new Runnable(){
				public void run(){
					((GameActivity)context).hideAdContainer();
				}
			});
		}
	}
	
	private void showOverlay(){
		if(!overlayShown && context!=null){
			overlayShown=true;
			handler.post(new Runnable(){
				public void run(){
					((GameActivity)context).showAdContainer();
				}
			});
		}
	}

	public final void startLevel(){
		stopped = false;
		holdStart = 0;
		levelsAdvanced=0;

		stateMachine.reset();

		board = new Board();
		completedPanel = new Terminal(context.getResources().getDisplayMetrics().widthPixels/2);
		pausePanel = new Socket();
		levelLoader = LevelParser.getInstance();
		try {
			levelCount = levelLoader.countLevels(assets.getDifficulty());
			// playLevel loads into the board and returns a level id that replaces the stored one.
			assets.setLevelId(levelLoader.playLevel(assets.getDifficulty(),assets.getLevelId(),board));
			board.buildWires();
			board.buildBounds();
			updateLevelLabels();
		} catch (Exception e) {}

		// Starting in holding makes the first advanceState check the fresh board and then switch
		// to idle or done.
		stateMachine.hold();
		thread.setController(this);
		thread.initTimer();
		thread.setRunning(true);
		// A Thread can be started only once, so startLevel runs once per controller and resume
		// builds a new thread.
		thread.start();
	}

	public final void setPendingTouch(final long touchStart, final Point touchDownLoc){
		holdStart = touchStart;
		touchDown = touchDownLoc;
	}

	public final void update(final long start){
		if(stateMachine.isIdle()){			
			if(holdStart != 0){
				// A hold turns into selection once it lasts getHoldMs; with 500 ms, a hold
				// from 1000 is selecting at a frame time of 1500.
				if (start - holdStart >= assets.getHoldMs()){
					stateMachine.setSelecting();				
				}
			}else if(touchUp != null){
				// A tap reaches the board only with a recorded down; if the board reports a
				// change, holding makes the next frame check for a solution. The up is dropped
				// either way.
				if(touchDown!= null){					
					if(board.handleTouch(touchUp.x, touchUp.y,stateMachine))stateMachine.hold();
				}
				touchDown = null;
				touchUp = null;
			}			
		}else if(stateMachine.isSelecting()){
			// Uses the touchDown stored by setPendingTouch together with the holdStart that led to
			// selecting.
			board.handleTouch(touchDown.x, touchDown.y,stateMachine);
			stateMachine.hold();
			holdStart=0;
			touchDown = null;
		}else if(stateMachine.isDone()){
			if(touchUp != null)completedPanel.handleTouch(touchUp.x, touchUp.y,stateMachine);
		}else if(stateMachine.isPaused() && touchUp != null){
			pausePanel.handleTouch(touchUp.x, touchUp.y,stateMachine);
			touchUp = null;
			// The ad returns only when the pause panel has put the game back into play.
			if(stateMachine.isIdle() || stateMachine.isSelecting())
				showOverlay();
		}
	}

	public final void draw(final Canvas canvas){
		if(!stateMachine.isFinished() && !stateMachine.isDisabled()){//draw board
			canvas.drawColor(Color.BLACK);
			board.draw(canvas);
			if(stateMachine.isDone()){
				// Alpha 204 of 255 dims the board to about a fifth of its brightness under the
				// panel.
				canvas.drawARGB(204, 0, 0, 0);
				completedPanel.draw(canvas);				
			}else if(stateMachine.isPaused()){
				canvas.drawARGB(204, 0, 0, 0);
				pausePanel.draw(canvas);
			}
		}
	}

	public final void onTouchUp(final Point upLocation){
		// Touches are kept only in these states; an up also cancels any pending hold.
		if(stateMachine.isSuspended() || stateMachine.isIdle() || stateMachine.isSelecting()
				|| stateMachine.isStarting() || stateMachine.isDone() || stateMachine.isPaused()){
			touchUp = upLocation;
			holdStart = 0;
		}
	}

	public final void setLevelText(final TextView levelTxt){levelText = levelTxt;}

	public final void pause() {
		stateMachine.suspend();		
		thread.setRunning(false);
	}
	
	public final void setDifficultyText(final TextView diffTxt){difficultyText = diffTxt;}

	public final void resume() {
		if(stateMachine.isSuspended()){
			stateMachine.resume();						
			thread = new GameThread(holder);
			thread.setController(this);
			thread.initTimer();
			thread.setRunning(true);
			thread.start();
		}
	}

	/**
	 * Joins the game thread, retrying on interruption, before clearing references, so no frame
	 * runs after they are nulled.
	 */
	public final void release(){
		thread.setRunning(false);
		boolean retry = true;
		while(retry){
			try{thread.join();retry=false;}catch(InterruptedException e){}
		}
		stopped = true;
		touchUp = null;
		holder = null;
		context = null;
		stateMachine = null;
		board=null;
		completedPanel=null;
		pausePanel=null;
	}

	public final boolean isStopped(){return stopped;}

	public final boolean isInPlay() {
		return stateMachine.isSuspended();
	}

	/**
	 * Menu key on the completion screen: done and cancelled swap, hiding or showing the panel;
	 * other states ignore it.
	 */
	public final void togglePause(){
		if(stateMachine.isDone()){
			completedPanel.deactivate();
			stateMachine.setCancelled();
		}else if(stateMachine.isCancelled()){
			completedPanel.activate();
			stateMachine.setDone();
		}
	}

	public final void onBackKey(){
		// Back opens the pause panel only during play, idle or selecting, and hides the ad.
		if(stateMachine.isIdle() || stateMachine.isSelecting()){
			pausePanel.activate();
			stateMachine.setPaused();
			hideOverlay();
		}
	}

	public final void advanceState(){
		if(stateMachine.isHolding()){
			if(board.isSolved()){
				try{
					// If saving fails the thread stops and the activity finishes, though done is
					// still set.
					saveStore.markCompleted(assets.getDifficulty(),assets.getLevelId());
					saveStore.save(assets.getDifficulty());
				}catch(final IOException e){
					thread.setRunning(false);
					((Activity)context).finish();					
				}
				stateMachine.setDone();
				hideOverlay();
			}else{
				stateMachine.setIdle();
			}			
		}else if(stateMachine.isDisabled()){
			// Disabled moves on: the board is cleared, pending input dropped and the next id
			// loaded; 0 from playLevel means no further level, so the state becomes finished and a
			// later frame closes the activity.
			levelsAdvanced++;
			board.reset();
			touchUp = null;				
			touchDown = null;
			holdStart = 0;
			int nextLevelId = levelLoader.playLevel(assets.getDifficulty(),assets.getLevelId()+1,board);
			if(nextLevelId == 0){
				assets.pause();
				stateMachine.setFinished();
			}else{
				board.buildWires();
				board.buildBounds();
				assets.setLevelId(nextLevelId);				
				updateLevelLabels();
				stateMachine.reset();
				stateMachine.hold();				
				showOverlay();
				// levelsAdvanced counts the levels advanced in this controller, so this fires only
				// for an unbroken run from level 1. With 20 levels it fires on reaching level 11
				// after 10 advances, and never on small screens.
				if(!assets.isSmallScreen() && levelsAdvanced==nextLevelId-1 && nextLevelId==(levelCount/2)+1){
					((Activity)context).startActivity(new Intent(((Activity)context).getBaseContext(), UpgradeActivity.class));
				}
			}			
		}else if(stateMachine.isFinished()){
			((Activity)context).finish();
		}
	}

}
