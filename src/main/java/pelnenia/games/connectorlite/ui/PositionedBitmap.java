/*
 * A bitmap fixed at a screen position that can draw itself and test whether a touch point falls on
 * it.
 */
package pelnenia.games.connectorlite.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class PositionedBitmap {

    private Bitmap bitmap;
    private int left;
    private int top;

    public PositionedBitmap(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.left = x;
        this.top = y;
    }

    public final void draw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, this.left, this.top, null);
    }

    /**
     * Both edges count as inside: with left at 10 and a 100-pixel-wide bitmap, x from 10 to 110
     * matches.
     */
    public final boolean containsPoint(int x, int y) {
        return (x >= left)
            && (x <= left + this.bitmap.getWidth())
            && (y >= this.top)
            && (y <= this.top + this.bitmap.getHeight());
    }
}
