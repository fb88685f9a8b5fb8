package pelnenia.games.connectorlite;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import pelnenia.games.connectorlite.ui.FpsCounter;
import pelnenia.games.connectorlite.ui.GameAssets;

/**
 * This is the core game loop.<br>
 * On every frame it advances the controller's state, applies the pending input
 * and draws onto a canvas locked from the surface, then sleeps for the rest of the frame.
 * 
 * @see GameController
 *
 */
public final class GameThread extends Thread {

	private long frameTime;
	
	private FpsCounter timer;

	private GameAssets assets;

	private GameController controller;

	private SurfaceHolder holder;

	private volatile boolean running;

	public GameThread(final SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
	}
	
	public final void initTimer(){
		assets = GameAssets.getInstance();
		
		timer = new FpsCounter(assets);
	}

	public final void setRunning(final boolean shouldRun) {running = shouldRun;}

	public final void setController(final GameController gController) {controller = gController;}

	@Override
	public final void run(){

		int sleepTime=0 , framesSkipped;
		
		timer.reset();
		
		while(running){
			if(!controller.isStopped()){
				framesSkipped=0;
				
				frameTime = System.currentTimeMillis();

				Canvas canvas=null;

				try{
					canvas = holder.lockCanvas(null);
					// Advance, update and draw run as one unit under the holder's lock.
					synchronized(holder){
						final long start = System.currentTimeMillis();
						controller.advanceState();
						controller.update(frameTime);
						controller.draw(canvas);					

						final long elapsed = System.currentTimeMillis() - start;
						// Frame budget minus work time; a 33 ms budget with 10 ms of work sleeps
						// 23 ms.
						sleepTime = (int)(timer.getFrameMs() - elapsed);

						if(sleepTime > 0) try{
							Thread.sleep(sleepTime);
						}catch(InterruptedException e){}

						// Late frames are counted as skipped, up to getMaxFrameSkips; 80 ms of work
						// at 33 ms gives -47, -14, then 19, so two are skipped.
						while(sleepTime < 0 && framesSkipped < timer.getMaxFrameSkips()){
							frameTime = System.currentTimeMillis();
							sleepTime += timer.getFrameMs();
							framesSkipped++;
						}
						timer.setPendingTicks(framesSkipped+timer.getPendingTicks());
						timer.tick();
					}
				}catch(NullPointerException e){
					// the surface or its canvas is not available; this frame is skipped
				}finally{
					// The unlock sits in finally so the canvas is posted even when the frame
					// throws.
					if(canvas!=null)
						holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
