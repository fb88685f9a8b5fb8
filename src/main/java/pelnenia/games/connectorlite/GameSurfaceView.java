/*
 * Surface view that turns touches into GameController calls and starts the level when its drawing
 * surface is created. Both constructors register the view as its own holder callback and make it
 * focusable.
 */
package pelnenia.games.connectorlite;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Our custom surface view to listen to touch and surface changes */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
   /**
    * setController must be called before the first touch or surface creation, because both
    * handlers dereference this without a check.
    */
   private GameController controller;

   public GameSurfaceView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      getHolder().addCallback(this);
      setFocusable(true);
   }

   public GameSurfaceView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      getHolder().addCallback(this);
      setFocusable(true);
   }

   public final void setController(GameController controller)
   {
      this.controller = controller;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      // Only press and release are forwarded: a press stores its time and point as a pending
      // touch, and a release sends its point. Coordinates are truncated to whole pixels, and every
      // event, moves included, is reported as handled.
      if(event.getAction() == MotionEvent.ACTION_DOWN)
         controller.setPendingTouch(System.currentTimeMillis(), new Point((int) event.getX(), (int) event.getY()));
      else if(event.getAction() == MotionEvent.ACTION_UP)
         controller.onTouchUp(new Point((int) event.getX(), (int) event.getY()));
      return true;
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

   @Override
   public void surfaceCreated(SurfaceHolder holder)
   {
      // A new surface starts the level only if the controller is stopped, so a surface recreated
      // in the middle of a level does not restart it.
      if(controller.isStopped()) controller.startLevel();
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {}
}
